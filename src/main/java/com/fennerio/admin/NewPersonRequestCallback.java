/*
 * Result callback for the user request made by NewPersonActivity: it decides whether the user's
 * subscription allows one more person, and then either shows a blocking dialog or enables the
 * form. It writes straight into the activity's messageDialog, progressDialog, canAddPerson,
 * formView and loadingView fields.
 */
package com.fennerio.admin;

import android.util.Log;

import account.ResultCallback;
import com.fennerio.api.entities.ApiSuscription;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import dialogs.MessageDialogFragment;
import app.util3.AndroidUtils;

/**
 * Checks whether the user may add one more person.
 *
 */
class NewPersonRequestCallback extends ResultCallback
{

    /**
     * Parent activity.
     */
    final NewPersonActivity activity;

    /**
     * Default constructor
     *
     * @param activity - An instance of NewPersonActivity
     */
    NewPersonRequestCallback(final NewPersonActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Exception ex) {

        // A fresh MessageDialogFragment replaces the activity's messageDialog and reports a server
        // communication error; setCancelable(false) stops it being dismissed by back or outside
        // taps.
        this.activity.messageDialog = new MessageDialogFragment();
        this.activity.messageDialog.setTitle(this.activity.getString(R.string.titulo_dialogo_desvincular));
        this.activity.messageDialog.setMessage(this.activity.getString(R.string.error_server_com));
        this.activity.messageDialog.setButtonText(this.activity.getString(R.string.aceptar));
        this.activity.messageDialog.show(this.activity.getSupportFragmentManager(), "suscription_error_dialog");
        this.activity.messageDialog.setCancelable(false);

        Log.e("NewPersonActivity", "iniciarSesion - Error al obtener la lista de personas a cargo del usuario. Error: ", ex);
    }

    @Override
    public void onSuccess2(Object user) {

        this.activity.progressDialog.dismiss();
        // The result is cast to ApiUser, so the request must deliver an ApiUser that carries a
        // subscription.
        ApiSuscription apiSuscription = ((ApiUser)user).getSuscription();
        // Check if we can add more persons
        if( ((ApiUser)user).getPersons().size() >= apiSuscription.getMaxPersons() )
        {
            // Example: with 3 persons and a maximum of 3 the limit is reached and this dialog
            // appears; with 2 of 3 the else branch runs.
            this.activity.messageDialog = new MessageDialogFragment();
            this.activity.messageDialog.setTitle(this.activity.getString(R.string.error_max_personas_title));
            this.activity.messageDialog.setMessage(this.activity.getString(R.string.error_max_personas_msg));
            this.activity.messageDialog.setButtonText(this.activity.getString(R.string.aceptar));
            this.activity.messageDialog.show(this.activity.getSupportFragmentManager(), "suscription_error_dialog");
            this.activity.messageDialog.setCancelable(false);
        }
        else
        {
            // canAddPerson is set only here, once the person count is under the subscription
            // maximum.
            this.activity.canAddPerson = true;
            AndroidUtils.switchViews(this.activity.formView, this.activity.loadingView);
            this.activity.formView.requestFocus();
        }
    }
}
