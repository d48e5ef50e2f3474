/*
 * Collects non-null elements in insertion order, then builds an unmodifiable set, choosing the
 * empty, singleton or hash-backed form by count.
 */
package injection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class SetBuilder<T> {

  private final List<T> items;

  private SetBuilder(int capacity) {
    super();
    items = new ArrayList<T>(capacity);
  }

  /**
   * The capacity only presizes the list, and a negative value makes ArrayList throw.
   */
  public static <T> SetBuilder<T> withCapacity(int capacity) {
    return new SetBuilder<T>(capacity);
  }

  public SetBuilder<T> add(T element) {
    items.add(Objects.requireNonNull(element, "Set contributions cannot be null"));
    return this;
  }

  public Set<T> build() {
    final int size = items.size();
    switch (size) {
      case 0:
        return Collections.emptySet();
      case 1:
        return Collections.singleton(items.get(0));
      // Duplicates collapse here: adding a, b, a gives three items but a two-element set. Later
      // adds never change a set already built.
      default:
        return Collections.unmodifiableSet(new HashSet<T>(items));
    }
  }
}
