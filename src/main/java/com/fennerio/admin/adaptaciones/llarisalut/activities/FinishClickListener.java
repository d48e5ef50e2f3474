/*
 * Click handler that closes the consent activity it was built with by calling finish, with no
 * confirmation step.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ConsentimientoInformadoActivity activity;

    FinishClickListener(ConsentimientoInformadoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
