/*
 * Static checks for whether a text value is present.
 */
package validation;

/**
 * Checks of user and server text values.
 */
public final class InputValidator {

    private InputValidator() {
    }

    /** True for null or a text of length 0. */
    public static boolean isEmpty(CharSequence value) {
        // Whitespace counts as content: a single space has length 1 and is not empty.
        return value == null || value.length() == 0;
    }

    /** True for a text of length 1 or more. */
    public static boolean isValid(CharSequence value) {
        return !isEmpty(value);
    }

    /** Longest text length allowed (ThrowableMessages reads it); no length is limited. */
    public static final int maxLength = Integer.MAX_VALUE;
}
