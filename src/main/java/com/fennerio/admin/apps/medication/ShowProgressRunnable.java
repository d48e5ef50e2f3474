/*
 * Turns on the host activity's indeterminate progress indicator before loads and saves. It logs
 * failures, such as the fragment having no activity, instead of throwing.
 */
package com.fennerio.admin.apps.medication;

import android.util.Log;

class ShowProgressRunnable
    implements Runnable
{
    final MedicationFragmentView fragment;

    ShowProgressRunnable(MedicationFragmentView fragment) {
        this.fragment = fragment;
    }

    public void run() {
        try {
            fragment.getActivity().setProgressBarIndeterminateVisibility(true);
        } catch (Exception e) {
            Log.e("MedicationFragment", "showProgressBar() Error al mostrar la barra de progreso", e);
        }
    }
}
