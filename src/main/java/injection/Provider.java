/*
 * Supplier subtype adding no methods; the injection providers here implement it.
 */
package injection;

import java.util.function.Supplier;

public interface Provider<T> extends Supplier<T> {}
