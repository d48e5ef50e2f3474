/*
 * Forwards get to a supplier assigned once after construction, so the provider can be handed out
 * before its source exists.
 */
package injection;

import java.util.function.Supplier;

public final class DelegateProvider<T> implements Provider<T> {

  private Supplier<T> delegate;

  public DelegateProvider() {
    super();
  }

  public void setDelegate(Supplier<T> provider) {
    // Once a non-null supplier is set, any further call throws.
    if (delegate != null) {
      throw new IllegalStateException();
    }
    delegate = provider;
  }

  @Override
  public T get() {
    if (delegate == null) {
      throw new IllegalStateException();
    }
    return delegate.get();
  }
}
