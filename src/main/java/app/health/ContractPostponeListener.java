/*
 * Negative button of the monitoring confirmation dialog; the fragment passed in is ignored and no
 * contract state changes.
 */
package app.health;

import android.content.DialogInterface;

/**
 * "Later" button of the monitoring confirmation dialog: only closes the dialog.
 */
class ContractPostponeListener implements DialogInterface.OnClickListener {

    ContractPostponeListener(MonitoringServiceFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
