/*
 * Shows the participants as a multi-choice list in an alert dialog, pre-ticking those in the
 * selected list, and on OK hands the ticked ones to the listener. The caller sets the listener and
 * both lists before the dialog is shown. onCreateDialog reads them once to build the names and
 * ticks, and from then on the local checked array holds the live ticks.
 */
package com.fennerio.admin.apps.messages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.fennerio.api.entities.tele.ApiTeleParticipant;
import com.fennerio.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick the recipients of a new conversation among the offered participants; the
 * ticked ones go to the listener when the dialog is accepted.
 */
public class ParticipantDialogFragment extends DialogFragment {

	public interface ParticipantDialogListener {
		void setParticipants(List<ApiTeleParticipant> selectedParticipants);
	}

	/**
	 * Must be set before OK is pressed, because the positive button calls it directly; Cancel
	 * never calls it.
	 */
	private ParticipantDialogListener listener;
	private List<ApiTeleParticipant> participants = new ArrayList<>();
	private List<ApiTeleParticipant> selectedParticipants = new ArrayList<>();

	public void setListener(ParticipantDialogListener listener) {
		this.listener = listener;
	}

	public void setParticipants(List<ApiTeleParticipant> participants) {
		this.participants = participants;
	}

	public void setSelectedParticipants(List<ApiTeleParticipant> selectedParticipants) {
		this.selectedParticipants = selectedParticipants;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] names = new String[participants.size()];
		boolean[] checked = new boolean[participants.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = participants.get(i).getName();
			// A participant starts ticked when the selected list contains an object equal to it by
			// equals.
			checked[i] = selectedParticipants.contains(participants.get(i));
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.destinatarios)
				.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					// Rebuilt in participants' order, so three participants with ticks true,
					// false, true give a list of the first and the third.
					List<ApiTeleParticipant> selected = new ArrayList<>();
					for (int i = 0; i < checked.length; i++) {
						if (checked[i]) {
							selected.add(participants.get(i));
						}
					}
					selectedParticipants = selected;
					listener.setParticipants(selected);
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
