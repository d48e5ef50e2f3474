package result;

import app.util2.BaseStats;

/**
 * Result codes of the BLE library as BaseStats values; code 0 is success.
 */
public final class ResultCodes {

    private ResultCodes() {
    }

    public static BaseStats of(int code) {
        return new BaseStats(code);
    }

    public static BaseStats create(int code) {
        return of(code);
    }

    public static BaseStats fromCode(int code) {
        return of(code);
    }
}
