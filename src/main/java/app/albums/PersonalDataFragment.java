/*
 * Shows one person's data: personal details, a medical report tab and alert emails.
 * onActivityCreated calls loadPerson, whose cached request returns an ApiUser.
 * PersonalDataCallback then picks the person whose id equals the token of personIdStore, stores it
 * in currentPerson, fills the views through updateUI and starts PersonCenterTask for the center
 * name. View and service fields are not set here; PersonalDataFragmentView fills them before they
 * are read. After a successful edit, onActivityResult reloads the data.
 */
package app.albums;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.listener.BaseRequestListener;
import app.request.UserRequest;
import session.SessionManager;
import app.sync.SyncAccountManager;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.apps.persons.EditPersonActivity_;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.request.CachedSpiceRequest;

import org.androidannotations.api.BackgroundExecutor;

import java.util.Date;

public class PersonalDataFragment extends Fragment {
	
	/**
	 * Cache key of the user request, so every load reads and writes the same cached entry.
	 */
	private static final String CACHE_PERSON_SET_KEY = "user";
	private static final String LOG_TAG = "PersonalDataFragment";
	/**
	 * Request code that routes the edit screen's result back to onActivityResult.
	 */
	private static final int EDIT_PERSON_DATA_REQUEST_CODE = 200;

	/**
	 * Static, so the last loaded person is shared by all instances and outlives the fragment.
	 * updateUI reads only this field.
	 */
	public static ApiPerson currentPerson;

	/**
	 * These view fields stay null until PersonalDataFragmentView looks them up in onViewChanged.
	 * Its onDestroyView sets them to null again.
	 */
	TextView emails;

	TextView name;

	TextView telephone;

	ImageView avatar;

	TextView height;

	TextView address;

	TextView identifier;

	TextView birthDate;

	TextView remarks;

	TextView room;

	View roomLayout;

	View emailsLayout;

	TextView province;

	TextView city;

	TextView center;
	
	View otherAddressLayout;
	
	TextView otherAddress;		
	
	View civilStatusLayout;
	
	TextView civilStatus;	
	
	View contactPhonesLayout;
	
	TextView contactPhones;	
	
	TextView assignedDoctor;
	
	TextView carePlans;
	
	TextView allergies;
	
	TextView personalHistory;
	
	TextView diseases;
	
	TextView surgicalInterventions;	
	
	View covenantLayout;
	
	TextView covenant;
	
	TextView spirituality;	
	
	/**
	 * Set in PersonalDataFragmentView.onCreate before super.onCreate, so every later lifecycle
	 * callback can use them.
	 */
	SessionManager sessionManager;
	
	TimeUtils utils;

	SyncAccountManager personIdStore;

	ElderSpiceManager spiceManager;
	
	View personalInformationView;
	
	View profileTabsLayout;
	
	TextView personalInformationTab;
	
	TextView medicalReportTab;
	
	View medicalReportView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Enable menu actions
		setHasOptionsMenu(true);

		// The first load passes false, which gives the request an expiry of 60000 (see
		// loadPerson).
		this.loadPerson(false);
		
		// With email alerts on, the emails block replaces the room block. Otherwise only the
		// emails block is hidden, and the room block keeps the visibility set in the layout.
		if(this.sessionManager.hasEmailAlerts()){
			this.emailsLayout.setVisibility(View.VISIBLE);
			this.roomLayout.setVisibility(View.GONE);
		}
		else{
			this.emailsLayout.setVisibility(View.GONE);
		}
		
		// Starts on the personal information tab. Its typeface and the page visibility come from
		// the layout until a tab is clicked.
		this.personalInformationTab.setSelected(true);
		
		// The role check ignores case. Any other role, including a null one, hides civil status,
		// other addresses, contact phones and covenant.
		if(!ApiUser.RoleType.ROLE_PROFESIONAL.toString().equalsIgnoreCase(this.sessionManager.getRole())){
			
			this.civilStatusLayout.setVisibility(View.GONE);
			this.otherAddressLayout.setVisibility(View.GONE);
			this.contactPhonesLayout.setVisibility(View.GONE);
			this.covenantLayout.setVisibility(View.GONE);
		}
		
		// Hiding both the tab bar and the medical report tab leaves only the personal information
		// page reachable.
		if(this.sessionManager.isMedicalReportHidden()){
			
			this.profileTabsLayout.setVisibility(View.GONE);
			this.medicalReportTab.setVisibility(View.GONE);		
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == EDIT_PERSON_DATA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

			Log.d(LOG_TAG, "onActivityResult() - Reloading data");
			// A reload after a successful edit passes true, which keeps the expiry at -1 in
			// loadPerson.
			this.loadPerson(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.personal_data_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_update_person:
			// Go to edit person activity
			EditPersonActivity_.IntentBuilder intentBuilder = new EditPersonActivity_.IntentBuilder(getActivity());
			// CLEAR_TOP reuses an edit screen already in the task, closing the activities above it
			// instead of stacking a new one.
			intentBuilder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Intent detailIntent = intentBuilder.get();
			// Started for a result so that RESULT_OK from the edit screen reaches onActivityResult
			// and triggers a reload.
			startActivityForResult(detailIntent, EDIT_PERSON_DATA_REQUEST_CODE);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onStart() {
		// Starts spiceManager here, and onStop asks it to stop. This pairs its lifetime with the
		// fragment's started state.
		spiceManager.start(getActivity());
		super.onStart();
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}
	
	private void loadPerson(boolean isLaunch) {

		// Turns on the activity's indeterminate progress indicator; onNoNetworkError turns it off.
		getActivity().setProgressBarIndeterminateVisibility(true);

		// Get persons with autenticated user
		UserRequest request = new UserRequest();
		// Sets the cache expiry passed to the request. isLaunch false gives 60 * 1000 = 60000, and
		// isLaunch true keeps -1.
		int secondsToRefresh = -1;
		if (!isLaunch) {
			secondsToRefresh = 60 * 1000;
		}

		// The activity is cast to ActivityHost for the callback, so a host activity that does not
		// implement it throws ClassCastException.
		this.spiceManager.execute(new CachedSpiceRequest<ApiUser>(request, CACHE_PERSON_SET_KEY, secondsToRefresh), new PersonalDataCallback((ActivityHost) getActivity()));
	}

	/**
	 * As an inner class, it reads personIdStore and calls updateUI on the fragment that issued the
	 * request.
	 */
	private final class PersonalDataCallback extends BaseRequestListener {

		public PersonalDataCallback(ActivityHost host) {
			super(host);
		}

		@Override
		protected void onNoNetworkError() {
			super.onNoNetworkError();
			PersonalDataFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);
			Log.e(LOG_TAG, "onNoNetworkError");
		}

		@Override
		public void onResult(Object result) {

			// The cast assumes the request always delivers an ApiUser.
			ApiUser user = (ApiUser) result;

			for (ApiPerson person : user.getPersons()) {

				// Compares the person id as text with the stored token, so id 42 matches token
				// "42". TextUtils.equals returns false instead of throwing when the token is null.
				if (TextUtils.equals(String.valueOf(person.getId()), personIdStore.getToken())) {

					currentPerson = person;
					updateUI();
					// Only the first matching person is used. The cast throws ClassCastException
					// unless this instance is a PersonalDataFragmentView, the type the task's
					// constructor takes.
					BackgroundExecutor.execute(new PersonCenterTask((PersonalDataFragmentView) PersonalDataFragment.this, "", 0L, ""));
					break;
				}
			}
		}
	}

	/**
	 * Copies currentPerson into the views, so call it only after currentPerson is set.
	 */
	void updateUI() {

		// A NullPointerException, such as one from a view nulled in onDestroyView, stops the
		// remaining fields from being set and is only logged.
		try {

			this.name.setText(currentPerson.getName());

			// The avatar loads only for a non-empty URL; otherwise the image view is left
			// unchanged. The placeholder icon shows while loading and on failure.
			if (!TextUtils.isEmpty(currentPerson.getAvatarUrl())) {

				DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
				optionsBuilder.showImageOnLoading(R.drawable.user_icon);
				optionsBuilder.showImageForEmptyUri(R.drawable.user_icon);
				optionsBuilder.showImageOnFail(R.drawable.user_icon);
				DisplayImageOptions options = optionsBuilder.build();
				ImageLoader.getInstance().displayImage(currentPerson.getAvatarUrl(), this.avatar, options);
			}

			// A null birth date shows as empty text. Otherwise the Date constructor reads the
			// value as epoch milliseconds, and utils formats it.
			this.birthDate.setText(currentPerson.getDateOfBirth() == null ? "" : utils.formatDate(new Date(currentPerson.getDateOfBirth())));
			this.height.setText(currentPerson.getHeight() == null ? "" : currentPerson.getHeight().toString());
			this.telephone.setText(currentPerson.getTelephone());
			this.identifier.setText(currentPerson.getIdentifier());
			this.province.setText(currentPerson.getProvince());
			this.city.setText(currentPerson.getCity());
			this.address.setText(currentPerson.getAddress());
			this.remarks.setText(currentPerson.getRemarks());
			this.room.setText(currentPerson.getRoom());
			this.civilStatus.setText(currentPerson.getEstadoCivil());
			this.otherAddress.setText(currentPerson.getOtrasDirecciones());
			this.contactPhones.setText(currentPerson.getFamiliaresCuidadoresContacto());
			
			String emails = "";
			
			// A null or empty list leaves the text empty. Each address is followed by a newline,
			// so ["a", "b"] gives "a\nb\n".
			if(currentPerson.getAlertaPersonaEmails() != null && currentPerson.getAlertaPersonaEmails().size() > 0){

				for(String mail: currentPerson.getAlertaPersonaEmails()){
					
					emails += mail + "\n";
				}
			}
			this.emails.setText(emails);
			this.assignedDoctor.setText(currentPerson.getImMedicoAsignado());
			this.carePlans.setText(currentPerson.getImPlanCuidados());
			this.allergies.setText(currentPerson.getImAlergias());
			this.personalHistory.setText(currentPerson.getImAntecedentesPersonales());
			this.diseases.setText(currentPerson.getImEnfermedades());
			this.surgicalInterventions.setText(currentPerson.getImIntervencionesQuirugicas());	
			this.covenant.setText(currentPerson.getImPacto());
			this.spirituality.setText(currentPerson.getImEspiritualidad());	
			
		} catch (NullPointerException ex) {
			// Workaround: If on updateview, theres is an error updating UI,
			// just log error and continue
			Log.e(LOG_TAG, "updateUI - Error showing person info", ex);
		}
	}

	/**
	 * The two tab handlers mirror each other. The chosen tab becomes selected and bold with its
	 * page visible; the other becomes plain with its page gone.
	 */
	void personalInformationTabClicked(){
		
		this.personalInformationTab.setSelected(true);
		this.personalInformationTab.setTypeface(Typeface.DEFAULT_BOLD);
		this.personalInformationView.setVisibility(View.VISIBLE);
		
		this.medicalReportTab.setSelected(false);
		this.medicalReportTab.setTypeface(Typeface.DEFAULT);
		this.medicalReportView.setVisibility(View.GONE);
	}
	
	void medicalReportTabClicked(){
		
		this.personalInformationTab.setSelected(false);
		this.personalInformationTab.setTypeface(Typeface.DEFAULT);
		this.personalInformationView.setVisibility(View.GONE);
		
		this.medicalReportTab.setSelected(true);
		this.medicalReportTab.setTypeface(Typeface.DEFAULT_BOLD);
		this.medicalReportView.setVisibility(View.VISIBLE);
	}
}
