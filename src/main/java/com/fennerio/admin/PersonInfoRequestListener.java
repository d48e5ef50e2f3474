/*
 * Request listener that applies a received user to ElderAdminActivity and then rebuilds its
 * navigation.
 */
package com.fennerio.admin;

import com.fennerio.api.entities.ApiUser;

import app.listener.BaseRequestListener;
import timber.log.Timber;

/**
 * Applies the received user info to the parent activity.
 */
class PersonInfoRequestListener extends BaseRequestListener
{
    /**
     * Parent activity.
     */
    final ElderAdminActivity activity;

    /**
     * Constructor.
     * @param activity parent activity
     */
    PersonInfoRequestListener(final ElderAdminActivity activity, final ActivityHost context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResult(final Object result)
    {
        // The result is cast to ApiUser, so the request must deliver one.
        final ApiUser user = (ApiUser) result;
        Timber.d("PersonInfoRequestListener - onResult- OK");

        ElderAdminActivity.applyUser(activity, user);
        // Navigation is refreshed after applyUser so it reflects the new user.
        ElderAdminActivity.refreshNavigation(activity);
    }

    @Override
    protected void onError()
    {
        Timber.d("PersonInfoRequestListener - onError - KO");
        // On error only the activity's indeterminate progress indicator is turned off.
        activity.setProgressBarIndeterminateVisibility(false);
    }
}
