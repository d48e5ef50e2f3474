/*
 * Runs when the user confirms cancelling a call request. It turns on the progress indicator, sends
 * a videocall appointment query keyed by the session token and the appointment's timestamp, and
 * passes the outcome to a CancelCallListener bound to the fragment and the call.
 */
package appointments;

import android.content.DialogInterface;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.adaptaciones.llarisalut.model.SolicitudLlamada;

import app.request.VideocallAppointmentQueryRequest;

/**
 * Confirms the cancellation of an appointment: posts the cancel for the appointment's timestamp
 * and hands the reply to the fragment's CancelCallListener.
 */
class CancelAppointmentListener implements DialogInterface.OnClickListener {
    private final CallRequestFragment fragment;
    private final SolicitudLlamada call;

    CancelAppointmentListener(CallRequestFragment fragment, SolicitudLlamada call) {
        this.fragment = fragment;
        this.call = call;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The indicator goes on before the request is queued, so the wait is visible at once.
        fragment.getActivity().setProgressBarIndeterminateVisibility(true);
        VideocallAppointmentQueryRequest request = new VideocallAppointmentQueryRequest(
                String.valueOf(fragment.sessionManager.getToken()), call.getVideoCallAppointment().getTst());
        // The activity is cast to ActivityHost, so the fragment must sit in an activity that
        // implements it, or a ClassCastException follows.
        fragment.spiceManager.execute(request, fragment.new CancelCallListener((ActivityHost) fragment.getActivity(), call));
    }
}
