/*
 * Holds the single current CheckMe session. create stores a new instance over the service binder,
 * connect and onServiceDisconnected pass straight to that binder, and the static read methods send
 * a record-type read through whichever instance is current. Each bind replaces the current
 * instance, and a disconnect clears it only if it is still the current one.
 */
package ble;

import com.viatom.checkmelib.bluetooth.BTUtils;
import com.viatom.checkmelib.bluetooth.a_2;
import com.viatom.checkmelib.bluetooth.f_2;

/**
 * The session with the CheckMe Pro over the bound CheckMe service: one at a time, kept from the
 * last bind so the record readers can reach it.
 */
public class BleSessionFactory {
    /** Record types of the CheckMe files. */
    public static final byte TYPE_TEMPERATURE = 4;
    public static final byte TYPE_SPO2 = 5;
    public static final byte TYPE_DAILY_CHECK = 1;
    public static final byte TYPE_NIBP = 6;
    public static final byte TYPE_PED = 7;

    /**
     * The most recent session from create, which is null before the first bind and after that
     * session's own disconnect.
     */
    private static BleSessionFactory instance;

    private final BTUtils.b_2 binder;

    private BleSessionFactory(BTUtils.b_2 binder) {
        this.binder = binder;
    }

    public static BleSessionFactory create(BTUtils.b_2 binder) {
        // Any earlier session is dropped without its binder being disconnected.
        instance = new BleSessionFactory(binder);
        return instance;
    }

    public void connect(String mac, a_2 callback) {
        binder.connect(mac, callback);
    }

    public void onServiceDisconnected() {
        binder.disconnect();
        // When an older session that was already replaced disconnects, the newer one stays in
        // place.
        if (instance == this) {
            instance = null;
        }
    }

    public static void readTemperature(f_2 listener) {
        read(TYPE_TEMPERATURE, listener);
    }

    public static void readSpo2(f_2 listener) {
        read(TYPE_SPO2, listener);
    }

    public static void readDailyCheck(f_2 listener) {
        read(TYPE_DAILY_CHECK, listener);
    }

    public static void readNibp(f_2 listener) {
        read(TYPE_NIBP, listener);
    }

    public static void readPed(f_2 listener) {
        read(TYPE_PED, listener);
    }

    private static void read(byte type, f_2 listener) {
        if (instance == null) {
            // With no session, the listener is answered at once with a null result, the requested
            // type and code -2, and no read is sent.
            listener.a(null, type, (byte) -2);
        } else {
            instance.binder.read(type, listener);
        }
    }
}
