package backend;

import java.util.Map;

/**
 * Part of the stand-in for the app's backend REST server: an error answered in the API envelope,
 * with its HTTP status and, for 400, the fields that failed validation.
 */
final class ApiError extends RuntimeException {

    final int status;
    final Map<String, String> validationErrors;

    ApiError(int status, String message) {
        this(status, message, Map.of());
    }

    ApiError(int status, String message, Map<String, String> validationErrors) {
        super(message);
        this.status = status;
        this.validationErrors = validationErrors;
    }
}
