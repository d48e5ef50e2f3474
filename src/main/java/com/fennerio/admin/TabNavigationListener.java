/*
 * Action bar navigation listener that passes the picked position to selectTab and returns false,
 * leaving the event marked unhandled.
 */
package com.fennerio.admin;

import androidx.appcompat.app.ActionBar;

class TabNavigationListener implements ActionBar.OnNavigationListener {
    final ElderAdminActivity activity;

    TabNavigationListener(ElderAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        this.activity.selectTab(itemPosition);
        return false;
    }
}
