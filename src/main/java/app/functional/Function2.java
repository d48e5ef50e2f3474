/*
 * Declares no methods and only links an input type to a result type.
 */
package app.functional;

public interface Function2<TInput, TResult> {
}
