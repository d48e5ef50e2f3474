/*
 * Callback for the create-person request of PersonWizardActivity: on success it records the new
 * person in the wizard state, on failure it logs and shows a toast, and both paths hide the
 * progress indicator.
 */
package com.fennerio.admin;

import android.widget.Toast;

import account.ResultCallback;
import app.text.StringHelper;
import com.fennerio.api.entities.ApiPerson;

/**
 * Callback of the request that creates a new person.
 * 
 */
class PersonWizardRequestCallback extends ResultCallback
{

	/**
	 * Parent activity.
	 */
	final PersonWizardActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            parent activity.
	 */
	PersonWizardRequestCallback(final PersonWizardActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onError(Exception ex)
	{
		logging.AppLogger.e(StringHelper.newBuilder("Error al añadir una persona nueva. Exception: ")
				.append(ex.getMessage()).toString(), ex);
		Toast.makeText(activity.getApplicationContext(),
				"No se pudo crear la persona, inténtelo más tarde.", Toast.LENGTH_SHORT).show();
		activity.hideProgress();
	}

	@Override
	public void onSuccess2(Object person)
	{
		ApiPerson apiPerson = (ApiPerson) person;

		// The wizard is marked as having created the person before the id and name are copied.
		activity.wizard.setPersonCreated(true);

		// The numeric id is stored as its decimal string.
		activity.personData.setPersonId(String.valueOf(apiPerson.getId()));
		activity.personData.setPersonName(apiPerson.getName());

		// hideProgress runs before onPersonCreated hands control back to the activity.
		activity.hideProgress();
		activity.onPersonCreated(apiPerson);
	}

}
