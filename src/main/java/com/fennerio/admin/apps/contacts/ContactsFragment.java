/*
 * Shows the account's contacts in a list and drives viewing, adding, editing and deleting them.
 * Contacts load through the spice manager on every resume, and ContactsLoadCallback swaps in a new
 * adapter and switches between the list and the empty view. Tapping a row opens the contact's
 * details, a long press offers edit or delete, and the add menu item opens the edit screen.
 * Results from those screens set a flag so the next resume skips the cache. A confirmed delete is
 * finished by DeleteContactCallback. The spice manager, session store, list and empty view are not
 * assigned here, so they must be set and initServices and initViews called before the lifecycle
 * methods use them.
 */
package com.fennerio.admin.apps.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import account.ApiAccountFacade;

import normebex.ContactList;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.utils.DialogHelper;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import logging.AppLogger;

import app.request.ContactsRequest;

import app.sync.SyncAccountManager;

public class ContactsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	public static final int FLAGS_NONE = 0;
	private static final String TAG = ContactsFragment.class.getSimpleName();

	private ApiAccountFacade contactService;
	/**
	 * Package-visible so DeleteContactCallback can drop the cached list after a delete.
	 */
	ElderSpiceManager spiceManager;
	SyncAccountManager sessionStore;
	/**
	 * Kept so deleteContact can dismiss the confirmation dialog it belongs to.
	 */
	private AlertDialog dialog;
	/**
	 * Read again by DeleteContactCallback to rebuild the same cache key that loadContacts used.
	 */
	String accountId;
	
	ListView listView;
	Context context;
	/**
	 * Replaced on every successful load, so DeleteContactCallback always edits whichever instance
	 * is current.
	 */
	ContactsAdapter adapter;
	TextView emptyView;
	private boolean reloadOnResume = false;
	
	/**
	 * A true flag takes the cached list as always expired, forcing a fetch; otherwise a cached list
	 * up to 60000 ms (one minute) old is reused.
	 */
	private void loadContacts(boolean doNotUseCache) {
		Log.d(TAG, "loading contacts...");
		// The spinner is hidden again by the load callback on both success and failure.
		getActivity().setProgressBarIndeterminateVisibility(true);
		
		ContactsRequest request = new ContactsRequest(accountId);
    	// The cache key comes from the request so that removeDataFromCache in
    	// DeleteContactCallback hits the same entry.
    	spiceManager.execute(request, request.getCacheKey(), doNotUseCache ? DurationInMillis.ALWAYS_EXPIRED : 60000L, new ContactsLoadCallback());
	}

    /**
     * Called from the confirmation dialog's positive button; it dismisses the stored dialog, then
     * passes the account and the contact id as text to fetchAssetAsync, whose outcome
     * DeleteContactCallback handles.
     */
    public void deleteContact(final ApiContact contact, DialogInterface d, int which) {
		dialog.dismiss();
		AppLogger.log("Delete contact " + contact.getName());
		contactService.fetchAssetAsync(accountId, String.valueOf(contact.getId()), new DeleteContactCallback(this, contact));
	}

	/**
	 * which is the index chosen in the long-press menu, where 0 is edit and 1 is delete.
	 */
	public void onContactOptionSelected(final ApiContact contact, DialogInterface dialog, int which) {
		switch (which) {
			case 1:
				dialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Not cancelable, so only the two buttons close the confirmation.
				builder.setCancelable(false);
				builder.setTitle(getString(R.string.desea_eliminar_contacto, contact.getName()));
				builder.setNegativeButton(getString(R.string.cancelar), CancelClickListener.CANCEL_LISTENER);
				builder.setPositiveButton(getString(R.string.eliminar), (dialog1, which1) -> deleteContact(contact, dialog1, which1));
				this.dialog = builder.create();
				this.dialog.show();
				break;
			case 0:
				// Edit uses request code 200, the same as the detail view, so onActivityResult
				// treats both alike.
				startActivityForResult(new EditContactInfoActivity_.ContactIntentBuilder(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).extra("CONTACT_EXTRA", contact).get(), 200);
				break;
			case -1:
				if (TextUtils.equals(contactService.getAuthToken(), contact.getEmail())) {
					// Llamarse a si mismo no vale
					DialogHelper.showSingleButtonDialog(getActivity(), getActivity().getString(R.string.operacion_no_permitida),
							getActivity().getString(R.string.estas_intentando_llamarte_a_ti_mismo));
				}
				break;
		}
	}

	/**
	 * sessionStore must already be set, because both the service facade and the account id come
	 * from it.
	 */
	void initServices() {
        this.contactService = sessionStore.getSession();
        this.accountId = sessionStore.getToken();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Attached here rather than at construction because listView only exists once the view has
		// been bound.
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 100:
			case 200:
				// Both add (100) and edit (200) results arrive before onResume, whose reload then
				// bypasses the cache.
				if (resultCode == Activity.RESULT_OK) {
					reloadOnResume = true;
				}
				break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ActivityHost host = (ActivityHost)activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ApiContact contact = (ApiContact) arg0.getItemAtPosition(arg2);

		// A RESULT_OK under code 200 from the detail screen also forces a fresh load on the next
		// resume.
		startActivityForResult(new ContactInfoActivity_.IntentBuilder(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).extra("CONTACT_EXTRA", contact).get(), 200);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
		ApiContact contact = (ApiContact) arg0.getItemAtPosition(arg2);

        final String actionCall = getString(R.string.hacer_videollamada);
        final String actionEdit = getString(R.string.editar_contacto);
        final String actionDelete = getString(R.string.eliminar);

        // The menu holds only edit and delete, so its indexes 0 and 1 line up with the cases in
        // onContactOptionSelected.
        String[] options = new String[] {getString(R.string.editar_contacto), getString(R.string.eliminar)};

		AlertDialog.Builder menu = new AlertDialog.Builder(context);
		menu.setTitle(contact.getName());
		menu.setItems(options, (dialog, which) -> onContactOptionSelected(contact, dialog, which));
		menu.show();
				
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.contacts_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_add_contact:
				// Add uses code 100 and passes no CONTACT_EXTRA, so loadContactExtra in the edit
				// screen sets no contact.
				startActivityForResult(new EditContactInfoActivity_.ContactIntentBuilder(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get(), 100);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		// Started here and paired with shouldStop in onStop; the load in onResume relies on the
		// manager already being running.
		spiceManager.start(context);
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadContacts(reloadOnResume);
		// The force-refresh flag applies to one resume only.
		reloadOnResume = false;
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}
	
	void initViews() {
		// context serves as the base for dialogs, intents and the adapter, so this must run before
		// any of them.
		context = getActivity();
		setHasOptionsMenu(true);
	}
	
	void showList() {
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		
		getActivity().setProgressBarIndeterminateVisibility(false);
	}
	
	void showEmptyState() {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		
		getActivity().setProgressBarIndeterminateVisibility(false);
	}
	
	private final class ContactsLoadCallback implements RequestListener {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// On failure the spinner is hidden and a toast is shown, and the list keeps what it
			// showed before.
			Log.d(TAG, "Error al cargar la lista de contactos. Error:", spiceException);
			
			getActivity().setProgressBarIndeterminateVisibility(false);
			Toast.makeText(getActivity(), getString(R.string.error_cargar_contactos), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onRequestSuccess(Object response) {
			final ContactList result = (ContactList)response;

			getActivity().setProgressBarIndeterminateVisibility(false);
			// Detaching the old adapter before setting a new one means every load starts from a
			// fresh adapter instead of updating the old one.
			adapter = null;
			listView.setAdapter(null);
			adapter = new ContactsAdapter(context);
			listView.setAdapter(adapter);
			adapter.setItems(result);
			// An empty result, for example zero contacts, hides the list and shows the empty text;
			// otherwise the list is shown.
			if (result.size() == 0) {
				showEmptyState();
			} else {
				showList();
			}
		}
		
	}

}
