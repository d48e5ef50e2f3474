/*
 * Action bar navigation listener that switches the activity to the center picked from its centers
 * array, by list position.
 */
package com.fennerio.admin;

import androidx.appcompat.app.ActionBar;

class CenterNavigationListener implements ActionBar.OnNavigationListener {
    final ElderAdminActivity activity;

    CenterNavigationListener(ElderAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId)
    {
        // selectCenter runs only when the picked center's id differs from the session's current
        // center id.
        if(this.activity.session.getCenterId() != this.activity.centers[itemPosition].getId().longValue())
            this.activity.selectCenter(this.activity.centers[itemPosition]);
        return false;
    }
}
