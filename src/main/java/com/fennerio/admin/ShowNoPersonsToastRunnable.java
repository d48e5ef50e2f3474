/*
 * Runnable that shows the R.string.no_tienes_personas_a_tu_cargo toast over ElderAdminActivity.
 */
package com.fennerio.admin;

import android.widget.Toast;

import com.fennerio.manager.R;

public final class ShowNoPersonsToastRunnable
    implements Runnable
{
    public final ElderAdminActivity activity;

    public ShowNoPersonsToastRunnable(ElderAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ElderAdminActivity elderAdminActivity = this.activity;
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(elderAdminActivity, R.string.no_tienes_personas_a_tu_cargo, 1).show();
    }
}
