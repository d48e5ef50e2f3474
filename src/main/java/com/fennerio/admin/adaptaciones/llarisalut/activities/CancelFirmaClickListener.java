/*
 * Asks the user to confirm before leaving the signature screen. Each click builds a modal dialog.
 * Its positive button finishes the owning activity. Its negative button only closes the dialog, so
 * the drawn signature or photo stays in place.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fennerio.manager.R;

class CancelFirmaClickListener implements View.OnClickListener {

    final NuevaFirmaConsentimientoActivity activity;

    CancelFirmaClickListener(NuevaFirmaConsentimientoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The dialog is built on the activity itself, so it belongs to that activity's window.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.cancelar_firma);
        // setCancelable(false) stops the back key and outside taps from dismissing the dialog, so
        // the user must press one of the two buttons.
        builder.setMessage(activity.getString(R.string.cancelar_firma_confirm))
                .setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.cancelar_firma),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                activity.finish();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
