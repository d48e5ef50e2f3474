/*
 * Positive button of the monitoring confirmation dialog, holding the fragment so that the contract
 * flow can start on the same screen that showed the dialog.
 */
package app.health;

import android.content.DialogInterface;

/**
 * "Contract" button of the monitoring confirmation dialog: closes the dialog and starts the contract.
 */
class ContractConfirmListener implements DialogInterface.OnClickListener {

    final MonitoringServiceFragment fragment;

    ContractConfirmListener(MonitoringServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled first, so it is already gone when handleContractClick starts the
        // contract.
        dialog.cancel();
        fragment.handleContractClick();
    }
}
