/*
 * Immutable; its fields are package-visible and have no getters, so only code in app.errors2 can
 * read them.
 */
package app.errors2;

/**
 * A code and its message, as ServiceException carries them.
 */
public class ErrorStatus {
    final int code;
    final String message;

    public ErrorStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
