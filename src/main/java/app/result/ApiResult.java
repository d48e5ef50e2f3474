/*
 * Wraps a library BaseStats as this app's result type by copying its value into a new object.
 */
package app.result;

import app.util2.BaseStats;

/**
 * Result handed to the app/device2 listeners: the library's BaseStats value.
 */
public class ApiResult extends BaseStats {

    public ApiResult(long value) {
        super(value);
    }

    public static ApiResult of(BaseStats stats) {
        // A null stats gives null rather than a wrapper.
        if (stats == null) {
            return null;
        }
        return new ApiResult(stats.getValue());
    }
}
