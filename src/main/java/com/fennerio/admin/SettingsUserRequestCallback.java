/*
 * Fills the SettingsActivity email preference from a received user, showing only the part before
 * the @ to contact-role users.
 */
package com.fennerio.admin;

import android.util.Log;

import account.ResultCallback;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;

class SettingsUserRequestCallback extends ResultCallback {
    final SettingsActivity activity;

    SettingsUserRequestCallback(SettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess2(Object object)
    {

        ApiUser user = (ApiUser) object;
        try {
            // Contact role users only see the part of the email before the @
            if (ApiUser.RoleType.ROLE_CONTACTO.toString().equalsIgnoreCase(this.activity.session.getRole())) {
                try {
                    this.activity.userEmailPreference.setTitle(activity.getString(R.string.usuario));
                    // Example: "user@host" is shown as "user"; if this throws, the inner catch
                    // only logs it and the title set above stays.
                    this.activity.userEmailPreference.setSummary(user.getEmail().split("@")[0]);
                } catch (Exception ex) {
                    timber.log.Timber.e(ex, "getUserEmail");
                }

            } else{
                this.activity.userEmailPreference.setSummary(user.getEmail());
            }

        } catch (Exception ex){

            // Anything else thrown in this method is logged here instead of reaching the caller.
            Log.e("SettingsActivity", "onSuccess() - error", ex);
        }
    }

}
