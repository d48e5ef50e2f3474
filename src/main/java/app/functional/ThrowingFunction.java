/*
 * Declares no methods; links an input, a result and a Throwable exception type.
 */
package app.functional;

public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
}
