/*
 * Positive-button handler for the more-information dialog: it cancels the dialog, shows a toast
 * and the progress indicator, and builds a face-assistance service whose remarks list the checked
 * professions. It then sends the request through the fragment's spice manager with the fragment's
 * auth token, and the fragment's HelpRequestCallback handles the reply.
 */
package app.health;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.manager.R;
import com.fennerio.admin.ActivityHost;

import app.request.CreateServiceRequest;
import com.octo.android.robospice.request.CachedSpiceRequest;

class MoreInfoClickListener implements android.content.DialogInterface.OnClickListener {
    final HelpRequestFragment fragment;

    MoreInfoClickListener(HelpRequestFragment helpRequestFragment) {
        fragment = helpRequestFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        HelpRequestFragment fragment_s = fragment;
        Toast.makeText(fragment_s.getActivity(), this.fragment.getString(R.string.solicitando_mas_informacion_servicio_ayuda_presencial), Toast.LENGTH_SHORT).show();
        this.fragment.getActivity().setProgressBarIndeterminateVisibility(true);

        // Create and execute the request and wait for the api server's response
        ApiMedicalService service = new ApiMedicalService();
        // Each checked box appends a word, and every word after the first carries a leading space:
        // caregiver plus physio gives "cuidadora fisio", nurse alone gives " enfermera", and no
        // checks leave the remarks empty.
        String text = "";
        if (this.fragment.caregiverCheckBox.isChecked()) {
            text = text.concat("cuidadora");
        }
        if (this.fragment.nurseCheckBox.isChecked()) {
            text = text.concat(" enfermera");
        }
        if (this.fragment.podiatristCheckBox.isChecked()) {
            text = text.concat(" podologo");
        }
        if (this.fragment.physioCheckBox.isChecked()) {
            text = text.concat(" fisio");
        }
        service.setRemarks(text);
        service.setMedicalServiceType(ApiMedicalService.MedicalServiceType.FACE_ASSISTANCE);
        CreateServiceRequest request = new CreateServiceRequest(this.fragment.session.getToken(), service);
        // The cached request gets a null cache key and a zero duration, and the callback is built
        // with fragment.new because it is an inner class of the fragment.
        this.fragment.spiceManager.execute(new CachedSpiceRequest<>(request, null, 0L), this.fragment.new HelpRequestCallback((ActivityHost) this.fragment.getActivity()));
    }
}
