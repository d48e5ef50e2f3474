/*
 * Request listener that stores the received centers array on ElderAdminActivity and rebuilds its
 * navigation.
 */
package com.fennerio.admin;

import com.fennerio.api.entities.ApiCenter;

import app.listener.BaseRequestListener;
import timber.log.Timber;

/**
 * Stores the centers of the user once they are received.
 */
class UserCentersRequestListener extends BaseRequestListener<ApiCenter[]>
{
    /**
     * Parent activity.
     */
    final ElderAdminActivity activity;

    /**
     * Constructor.
     * @param activity parent activity
     */
    UserCentersRequestListener(final ElderAdminActivity activity, final ActivityHost context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResult(final ApiCenter[] result)
    {
        Timber.d("GetUserCentersRequest - result - OK, count: "
                + result.length);

        // CenterNavigationListener indexes this array by list position, so it is replaced before
        // the navigation is refreshed.
        activity.centers = result;
        ElderAdminActivity.refreshNavigation(activity);
    }

    @Override
    protected void onError()
    {
        // On error the previously stored centers stay in place.
        Timber.d("GetUserCentersRequest - onError - KO");
    }
}
