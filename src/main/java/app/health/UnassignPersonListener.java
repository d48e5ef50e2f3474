package app.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fennerio.admin.ActivityHost;
import com.fennerio.manager.R;

import app.request.UnassignPersonRequest;

/**
 * Confirms and then sends the request that unassigns the person shown in PersonDataFragment.
 */
class UnassignPersonListener implements View.OnClickListener {
    final PersonDataFragment owner;

    UnassignPersonListener(PersonDataFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());

        builder.setTitle(owner.getString(R.string.desasignar_persona));

        builder.setMessage(owner.getString(R.string.pregunta_desasignar)).setCancelable(false)
                .setPositiveButton(owner.getString(R.string.desasignar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Uses the static PersonDataFragment.person, so that person must be set
                        // before the dialog is confirmed.
                        UnassignPersonRequest unassignPersonRequest = new UnassignPersonRequest(PersonDataFragment.person.getId().toString());
                        // Sent through the owner's manager, so the reply reaches UnassignCallback
                        // on the owner.
                        owner.spiceManager.execute(
                                unassignPersonRequest,
                                null,
                                60000L,
                                owner.new UnassignCallback((ActivityHost) owner.getActivity()));
                    }
                })
                .setNegativeButton(owner.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // 3. Get the AlertDialog from create()
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }
}
