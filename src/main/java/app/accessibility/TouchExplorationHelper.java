/*
 * Registers and unregisters a one-method touch-exploration listener with the platform
 * AccessibilityManager. Both calls put the listener inside a freshly created platform listener, so
 * removal works only if the manager can match that new wrapper to the registered one by equality.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationHelper {
  public interface TouchExplorationListener {
    void onTouchExplorationStateChanged(boolean enabled);
  }

  public static boolean addTouchExplorationListener(AccessibilityManager accessibilityManager,
      TouchExplorationListener listener) {
    return accessibilityManager.addTouchExplorationStateChangeListener(
        new TouchExplorationListenerWrapper(listener));
  }

  public static boolean removeTouchExplorationListener(AccessibilityManager accessibilityManager,
      TouchExplorationListener listener) {
    // A null listener is refused here without asking the manager; adding has no such check.
    if (listener == null) {
      return false;
    }
    return accessibilityManager.removeTouchExplorationStateChangeListener(
        new TouchExplorationListenerWrapper(listener));
  }

  // Wrappers compare by their listener so that removal finds the wrapper added earlier
  private static final class TouchExplorationListenerWrapper implements
      AccessibilityManager.TouchExplorationStateChangeListener {
    final TouchExplorationListener listener;

    TouchExplorationListenerWrapper(TouchExplorationListener listener) {
      this.listener = listener;
    }

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      } else if (!(other instanceof TouchExplorationListenerWrapper)) {
        return false;
      }

      return listener.equals(((TouchExplorationListenerWrapper) other).listener);
    }

    @Override
    public int hashCode() {
      // The hash comes from the wrapped listener so that it agrees with equals.
      return listener.hashCode();
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
      // Passes the platform callback's flag on unchanged.
      listener.onTouchExplorationStateChanged(enabled);
    }
  }
}
