/*
 * Callback reporting an action on a view, along with an empty abstract type for the action's
 * details.
 */
package app.accessibility;

import android.view.View;

public interface OnViewActionListener {
  abstract class ViewActionInfo {
  }

  boolean onViewAction(View view, ViewActionInfo viewActionInfo);
}
