/*
 * Turns a tap on a text span into an accessibility action on a given node: onClick packs the
 * span's id into a Bundle and has the node perform the stored action id with it.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibleClickableSpan extends ClickableSpan {
  private final AccessibilityNodeInfoCompat nodeInfo;
  private final int spanId;
  private final int actionId;

  public AccessibleClickableSpan(int spanId, AccessibilityNodeInfoCompat nodeInfo, int actionId) {
    this.spanId = spanId;
    this.nodeInfo = nodeInfo;
    this.actionId = actionId;
  }

  @Override
  public void onClick(View widget) {
    Bundle arguments = new Bundle();
    arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
    nodeInfo.performAction(actionId, arguments);
  }
}
