/*
 * Turns the BLE library's integer result codes into BaseStats objects, with a few named codes kept
 * as longs. All the factory methods are aliases that end in of, so they always build a new
 * BaseStats from the same code. The class also holds two reflection helpers and builds the Current
 * Time characteristic bytes from the device clock. It has only static members and cannot be
 * instantiated.
 */
package result;

import app.util2.BaseStats;

/**
 * Result codes of the BLE library as BaseStats values; code 0 is success.
 */
public final class ResultCodes {

    /** Bluetooth is not available on this device (startScan's unsupported result). */
    public static final long BLUETOOTH_UNAVAILABLE = 1;

    /** Bluetooth was switched off (the result that ends the running scans). */
    public static final long BLUETOOTH_POWERED_OFF = 2;

    /** The scan was stopped by stopScan. */
    public static final long SCAN_STOPPED = 14;

    private ResultCodes() {
    }

    /**
     * Every alias below delegates here, so a change to how codes become BaseStats belongs in this
     * method only.
     */
    public static BaseStats of(int code) {
        return new BaseStats(code);
    }

    public static BaseStats create(int code) {
        return of(code);
    }

    public static BaseStats fromCode(int code) {
        return of(code);
    }

    public static BaseStats toResult(int code) {
        return of(code);
    }

    /**
     * Calls a method by name by reflection (hidden platform methods such as createBond's kin).
     */
    public static Object invoke(Object target, String name, Class<?>[] types, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, IllegalArgumentException,
            java.lang.reflect.InvocationTargetException {
        // getMethod searches the runtime class of target and sees only public methods, inherited
        // ones included. A null target throws NullPointerException, and an exception thrown by the
        // called method arrives wrapped in InvocationTargetException.
        java.lang.reflect.Method method = target.getClass().getMethod(name, types);
        return method.invoke(target, args);
    }

    public static Object invokeStatic(Class<?> type, String name, Class<?>[] types, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, IllegalArgumentException,
            java.lang.reflect.InvocationTargetException {
        // The receiver is null, so the method found must be static; an instance method here throws
        // NullPointerException from invoke.
        return type.getMethod(name, types).invoke(null, args);
    }

    public static BaseStats resultOf(int code) {
        return of(code);
    }

    public static BaseStats get(int code) {
        return of(code);
    }

    public static BaseStats getResult(int code) {
        return of(code);
    }

    public static BaseStats errorOf(int code) {
        return of(code);
    }

    /**
     * The Current Time characteristic value (0x2A2B) for now: year (low byte first), month, day,
     * hour, minute, second, day of week (Monday 1 .. Sunday 7), fractions256 0, adjust reason 0.
     */
    public static byte[] defaultBytes() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int year = now.get(java.util.Calendar.YEAR);
        // Calendar numbers days Sunday 1 to Saturday 7, so subtracting 1 gives Monday 1 through
        // Saturday 6 and Sunday 0, which the last byte turns into 7.
        int weekDay = now.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // The year takes two bytes, low byte first: a year value of 515 gives 3 and then 2.
        // Calendar months start at 0, hence the +1.
        return new byte[] { (byte) year, (byte) (year >> 8), (byte) (now.get(java.util.Calendar.MONTH) + 1),
                (byte) now.get(java.util.Calendar.DAY_OF_MONTH), (byte) now.get(java.util.Calendar.HOUR_OF_DAY),
                (byte) now.get(java.util.Calendar.MINUTE), (byte) now.get(java.util.Calendar.SECOND),
                (byte) (weekDay == 0 ? 7 : weekDay), 0, 0 };
    }
}
