package factory;

import injection.Provider;

/**
 * A provider that makes its value (InstanceProvider).
 */
public interface Factory<T> extends Provider<T> {
}
