package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibleClickableSpan extends ClickableSpan {
  private final NodeInfoWrapper nodeInfo;
  private final int spanId;
  private final int actionId;

  public AccessibleClickableSpan(int spanId, NodeInfoWrapper nodeInfo, int actionId) {
    this.spanId = spanId;
    this.nodeInfo = nodeInfo;
    this.actionId = actionId;
  }

  @Override
  public void onClick(View widget) {
    // A click is not handled here; it is forwarded as actionId on nodeInfo, carrying spanId under
    // the argument key
    Bundle arguments = new Bundle();
    arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
    nodeInfo.performNodeAction(actionId, arguments);
  }
}
