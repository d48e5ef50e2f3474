package app.device2;

import app.params.DeviceParams;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.g_2;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.h_2;

/**
 * 设备模块，工厂。
 */
public class DeviceApiFactory {

    /**
     * Returns null when namer is null instead of creating a device.
     */
    public static DeviceApi create(int deviceType, DeviceParams namer ) {

        if (null == namer) {
            return null;
        }

        g_2 device = h_2.a( deviceType  , namer.get() );
        return new DeviceApi( device );
    }
}
