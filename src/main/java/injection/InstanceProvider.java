/*
 * Wraps one fixed non-null value as both a Provider and a Factory; get returns that same reference
 * on every call.
 */
package injection;

import factory.Factory;

import java.util.Objects;

/**
 * Provider implementation that returns a given value instance.
 */
public final class InstanceProvider<T> implements Provider<T>, Factory<T> {

  private final T instance;

  private InstanceProvider(T instance) {
    super();
    this.instance = instance;
  }

  /**
   * This is the only way to build one, since the constructor is private; a null value fails at
   * once with NullPointerException.
   */
  public static <T> Provider<T> of(T instance) {
    Objects.requireNonNull(instance, "instance cannot be null");
    return new InstanceProvider<T>(instance);
  }

  @Override
  public T get() {
    return instance;
  }
}
