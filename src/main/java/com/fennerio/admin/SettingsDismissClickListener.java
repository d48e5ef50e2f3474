/*
 * Click listener that dismisses the SettingsActivity password dialog; passwordDialog must be set
 * before the view is clicked.
 */
package com.fennerio.admin;

import android.view.View;

class SettingsDismissClickListener implements View.OnClickListener {

    final SettingsActivity activity;
    SettingsDismissClickListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.passwordDialog.dismiss();

    }
}
