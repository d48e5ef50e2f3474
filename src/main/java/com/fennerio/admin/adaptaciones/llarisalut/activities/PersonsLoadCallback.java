/*
 * Handles the result of loading the current user's dependants for the new-patient screen. Either
 * way it first dismisses the activity's progress dialog. A failure shows a non-cancelable
 * server-error dialog and logs the exception. A success compares the number of dependants with the
 * subscription limit: at or over the limit it shows a blocking limit dialog. Otherwise it marks
 * the activity initialized and focuses the name field with the keyboard open.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.util.Log;

import com.fennerio.api.entities.ApiSuscription;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;

import account.ResultCallback;
import dialogs.MessageDialogFragment;
import app.util3.AndroidUtils;

class PersonsLoadCallback extends ResultCallback
{
    final NuevoPacienteActivity activity;

    PersonsLoadCallback(NuevoPacienteActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Exception error) {
        activity.progressDialog.dismiss();
        // A new dialog replaces the activity's presenter field each time, so the activity always
        // points at the latest one shown.
        activity.presenter = new MessageDialogFragment();
        activity.presenter.setTitle(activity.getString(R.string.titulo_dialogo_desvincular));
        activity.presenter.setMessage(activity.getString(R.string.error_server_com));
        activity.presenter.setButtonText(activity.getString(R.string.aceptar));
        activity.presenter.show(activity.getSupportFragmentManager(), "suscription_error_dialog");
        // Made non-cancelable so the user has to press the button rather than dismiss it by
        // touching outside or pressing back.
        activity.presenter.setCancelable(false);
        Log.e("NuevoPacienteActivity","iniciarSesion - Error al obtener la lista de personas a cargo del usuario. Error: ",error);
    }

    @Override
    public void onSuccess2(Object result) {
        // The result is cast directly, so any object other than an ApiUser throws
        // ClassCastException here.
        ApiUser user = (ApiUser) result;
        activity.progressDialog.dismiss();
        ApiSuscription suscription = user.getSuscription();
        // Uses >= so reaching the limit already blocks: with a maximum of 3 and 3 dependants, the
        // dialog appears and the form stays uninitialized.
        if (user.getPersons().size()>=suscription.getMaxPersons()) {
            activity.presenter = new MessageDialogFragment();
            activity.presenter.setTitle(activity.getString(R.string.error_max_personas_title));
            activity.presenter.setMessage(activity.getString(R.string.error_max_personas_msg));
            activity.presenter.setButtonText(activity.getString(R.string.aceptar));
            activity.presenter.show(activity.getSupportFragmentManager(), "suscription_error_dialog");
            activity.presenter.setCancelable(false);
        } else {
            activity.initialized=true;
            AndroidUtils.showKeyboard(activity.nameField, activity.context);
            activity.nameField.requestFocus();
        }

    }
}
