/*
 * Lets a subclass supply virtual accessibility nodes in AndroidX compat types while the platform
 * sees a plain AccessibilityNodeProvider. The no-argument constructor builds a bridge that sends
 * node creation, actions and focus lookups back to the overridable methods here and unwraps the
 * compat nodes they return into platform ones. The defaults return null or false, meaning no node
 * and no action handled.
 */
package app.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.List;
import java.util.Objects;

public class VirtualNodeProvider {
  private final Object provider;

  public VirtualNodeProvider() {
    this.provider = new FocusNodeProviderBridge(this);
  }

  public Object getProvider() {
    return provider;
  }

  /**
   * Keeps the given object as the provider as it is, without a bridge, so the methods below are
   * reached only if that object calls them.
   */
  public VirtualNodeProvider(Object provider) {
    this.provider = provider;
  }

  public AccessibilityNodeInfoCompat createNodeInfo(int virtualViewId) {
    return null;
  }

  public AccessibilityNodeInfoCompat findFocusNodeInfo(int focusType) {
    return null;
  }

  public boolean performVirtualAction(
      int virtualViewId,
      int action,
      Bundle arguments) {
    return false;
  }

  static class NodeProviderBridge extends AccessibilityNodeProvider {
    final VirtualNodeProvider host;

    NodeProviderBridge(VirtualNodeProvider host) {
      this.host = host;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
      AccessibilityNodeInfoCompat compat = host.createNodeInfo(virtualViewId);
      // A null compat node is passed on as null instead of being unwrapped.
      return (compat == null) ? null : compat.unwrap();
    }

    // Searching by text is not supported
    @Override
    public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text,
        int virtualViewId) {
      Objects.requireNonNull(host);
      return null;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
      return host.performVirtualAction(virtualViewId, action, arguments);
    }
  }

  /**
   * Adds focus lookup on top of the base bridge, again unwrapping the compat node or passing null
   * through.
   */
  static class FocusNodeProviderBridge extends NodeProviderBridge {
    FocusNodeProviderBridge(VirtualNodeProvider host) {
      super(host);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
      AccessibilityNodeInfoCompat compat = host.findFocusNodeInfo(focus);
      return (compat == null) ? null : compat.unwrap();
    }
  }
}
