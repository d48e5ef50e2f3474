/*
 * Immutable pair that callers read to test for success (code 0) and to show the detail; both
 * values are set once in the constructor.
 */
package app.errors;

/**
 * Result code with its detail text (e.g. a detail number); code 0 means success.
 */
public class ErrorInfo {
    private final int code;
    private final String detail;

    public ErrorInfo(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
