/*
 * Unchecked, so ElderAccountManager's link methods can throw it without a throws clause, and their
 * callers compile without a try block.
 */
package account;

/**
 * Unchecked error raised when no elder account is configured, or when linking one fails; in
 * the latter case the cause is the error of the server call (e.g. an ElderApiException).
 */
public class ElderAccountNotConfiguredException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ElderAccountNotConfiguredException(String message) {
		super(message);
	}

	public ElderAccountNotConfiguredException(String message, Throwable cause) {
		super(message, cause);
	}
}
