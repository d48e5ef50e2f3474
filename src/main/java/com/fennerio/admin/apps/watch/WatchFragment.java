/*
 * Shows a tracked watch's latest status and its three contact lists, and lets the user add and
 * delete contacts, locate the watch and make it sound. Loading goes through spice-manager requests
 * built from the elder's id: tracking data fills a WatchViewModel bound to the layout, and the
 * device's JSON extra is parsed into WatchExtra and turned into one row per contact. Adding starts
 * a phone picker whose request code selects the list type, and onActivityResult builds an
 * ApiDeviceContact and passes it to addDeviceContact. Deletes come from a confirmation dialog on
 * each row. Add and delete go through the elder account and, on success, reload contacts with a -1
 * cache duration, while failures show a toast.
 */
package com.fennerio.admin.apps.watch;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.welcome.BaseFragment;
import com.fennerio.api.entities.devices.ApiDevice;
import com.fennerio.api.entities.devices.ApiDeviceContact;
import com.fennerio.api.entities.devices.ApiDeviceTrack;
import com.fennerio.manager.R;
import com.google.gson.Gson;

import app.text.StringHelper;
import app.listener.BaseRequestListener;
import logging.AppLogger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.request.LastTrackingRequest;
import app.request.DeviceInfoRequest;

/**
 * Relies on BaseFragment for getSpiceManager, getElderSecurityHelper, getElderAccount and
 * getSelectedPersonId; the view fields below are only set once onViewCreated has run.
 */
public class WatchFragment extends BaseFragment {

    /**
     * Request codes for the three contact pickers; onActivityResult maps each back to a list type
     * string, so they must stay distinct from each other and from the permission code 99.
     */
    private static final int REQUEST_PICK_SOS_CONTACT = 100;
    private static final int REQUEST_PICK_WHITELIST_CONTACT = 101;
    private static final int REQUEST_PICK_PHONEBOOK_CONTACT = 102;
    /**
     * Containers that receive one inflated row per contact; loadWatchContacts empties them before
     * each load so a reload does not duplicate rows.
     */
    private LinearLayout mSosContacts;
    private LinearLayout mWhiteListContacts;
    private LinearLayout mContactsList;
    /**
     * Binding returned by onCreateView; the view model is set on it once tracking data arrives.
     */
    private ViewDataBinding mViewDataBinding;
    /**
     * Created on the first non-empty tracking result and reused on later reloads; the click
     * handlers treat null as nothing loaded yet.
     */
    private WatchViewModel mWatchViewModel;
    /**
     * Toggled by onWatchLastTrackingLoaded, which shows the info view and hides the empty view
     * when tracking data exists.
     */
    private View mWatchInfoView;
    private View mWatchEmptyView;

    /**
     * Refreshes both parts; contacts pass true, so their request goes out with a -1 cache duration
     * instead of the 60000 ms used on first load, while tracking keeps 60000 ms.
     */
    protected void reloadData() {
        loadWatchLastTracking();
        loadWatchContacts(true);
    }

    /**
     * Appends one row per contact and builds the ApiDeviceContact that the row's delete button
     * will send; ordinal is the row's zero-based position in the received array, so with three SOS
     * contacts the last gets type contacts_sos and ordinal 2.
     */
    private void addContacts(String type, LinearLayout listview, WatchContact[] contacts) {
        listview.setVisibility(View.VISIBLE);

        int i = 0;
        for (WatchContact contact: contacts) {
            // Inflated without a parent, so the row's root layout params are only settled when
            // addView attaches it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.watch_fragment_contact, null);

            TextView contactTextView = (TextView) view.findViewById(R.id.text);
            View btn = view.findViewById(R.id.contact_delete_button);

            contactTextView.setText(contact.getName() + ": " + contact.getPhoneNumber());

            // A fresh final object per iteration, so each row's lambda deletes that row's own
            // contact rather than the last one built.
            final ApiDeviceContact apiContact = new ApiDeviceContact();
            apiContact.setName(contact.getName());
            apiContact.setPhone(contact.getPhoneNumber());
            apiContact.setType(type);
            apiContact.setOrdinal((long) i);

            btn.setOnClickListener(v -> onContactDeleteClick(apiContact));

            listview.addView(view);
            i++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the root is returned for the fragment to attach.
        mViewDataBinding = DataBindingUtil.inflate(inflater, R.layout.watch_fragment, container, false);
        return mViewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Every lookup goes through getView, which is the view just created; any failure in
            // this block is only logged and leaves the screen without click handlers or data.
            mSosContacts = (LinearLayout) getView().findViewById(R.id.contactos_sos);
            mWhiteListContacts = (LinearLayout) getView().findViewById(R.id.contactos_whitelist);
            mContactsList = (LinearLayout) getView().findViewById(R.id.contactos_list);
            mWatchInfoView = getView().findViewById(R.id.watch_info);
            mWatchEmptyView = getView().findViewById(R.id.watch_empty_view);

            final WatchFragment fragment = this;

            // onAddContactOfType always starts the picker with REQUEST_PICK_SOS_CONTACT.
            getView().findViewById(R.id.contact_sos_add_button).setOnClickListener(v -> fragment.onAddContactOfType(v));
            getView().findViewById(R.id.contact_whitelist_add_button).setOnClickListener(v -> fragment.onAddWhiteListContact(v));
            getView().findViewById(R.id.contact_list_add_button).setOnClickListener(v -> fragment.onAddListContact(v));
            getView().findViewById(R.id.request_watch_location_button).setOnClickListener(this::onRequestWatchLocation);
            getView().findViewById(R.id.find_watch_button).setOnClickListener(this::onFindWatchBySound);

            // Runs after the container fields are assigned, because loadWatchContacts calls
            // removeAllViews on them; false passes 60000 ms as the cache duration.
            loadWatchLastTracking();
            loadWatchContacts(false);
        } catch (Exception ex) {
            StringHelper.logExceptions(ex, ex);
        }
    }

    private void loadWatchContacts(boolean updateCache) {
        mSosContacts.removeAllViews();
        mWhiteListContacts.removeAllViews();
        mContactsList.removeAllViews();

        // The request is built from the elder id as a string; its result reaches onContactsLoaded
        // through the listener.
        DeviceInfoRequest request = new DeviceInfoRequest(String.valueOf(getElderSecurityHelper().getId()));
        // updateCache true gives -1L and false gives 60000L as the cache duration argument.
        getSpiceManager().execute(request, request.getCacheKey(), (updateCache ? -1L : 60000L), new BaseRequestListener<ApiDevice>((ActivityHost) getActivity()) {
            @Override
            public void onResult(ApiDevice apiDevice) {
                onContactsLoaded(apiDevice);
            }
        });
    }

    private void loadWatchLastTracking() {
        // Same pattern as loadWatchContacts, but it always passes 60000L.
        LastTrackingRequest request = new LastTrackingRequest(String.valueOf(getElderSecurityHelper().getId()));
        getSpiceManager().execute(request, request.getCacheKey(), 60000L, new BaseRequestListener<ApiDeviceTrack>((ActivityHost) getActivity()) {
            @Override
            public void onResult(ApiDeviceTrack apiDeviceTrack) {
                onWatchLastTrackingLoaded(apiDeviceTrack);
            }
        });
    }

    private void onAddContactOfType(View v) {
        // Picks from phone data rows, so the returned URI points at a single number that
        // onActivityResult can read directly.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_SOS_CONTACT);
    }

    private void onAddListContact(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_PHONEBOOK_CONTACT);
    }

    private void onAddWhiteListContact(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_WHITELIST_CONTACT);
    }

    /**
     * Code for the READ_CONTACTS permission requests made in showContactPickerForType.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 99;

    /**
     * Asks before deleting; setCancelable(false) means only the two buttons close the dialog, and
     * only the positive one calls deleteDeviceContact with the contact captured when the row was
     * built.
     */
    private void onContactDeleteClick(final ApiDeviceContact apiDeviceContact) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.eliminar_contacto));
        // The format argument is the phone followed by the name in parentheses, for example
        // 600111222 (Home).
        builder.setMessage(getString(R.string.desea_eliminar_contacto, apiDeviceContact.getPhone() + " (" + apiDeviceContact.getName() + ")"))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.borrar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        deleteDeviceContact(apiDeviceContact);
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Does nothing for a null device or an empty extra; since loadWatchContacts has already
     * cleared the lists, those cases leave them empty.
     */
    private void onContactsLoaded(ApiDevice apiDevice) {
        if (apiDevice != null) {

            String extra = apiDevice.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    // extra is a JSON string whose keys match WatchExtra's field names; a parse
                    // failure is caught below and logged, which also leaves the lists empty.
                    WatchExtra watchExtra = new Gson().fromJson(extra, WatchExtra.class);

                    // Each list is filled only when its array is present and non-empty, and the
                    // type string passed matches both the field it came from and the one
                    // onActivityResult sets.
                    if (watchExtra.getContacts_sos() != null && watchExtra.getContacts_sos().length > 0) {
                        addContacts("contacts_sos", mSosContacts, watchExtra.getContacts_sos());
                    }
                    if (watchExtra.getContacts_whitelist() != null && watchExtra.getContacts_whitelist().length > 0) {
                        addContacts("contacts_whitelist", mWhiteListContacts, watchExtra.getContacts_whitelist());
                    }
                    if (watchExtra.getContacts_phonebook() != null && watchExtra.getContacts_phonebook().length > 0) {
                        addContacts("contacts_phonebook", mContactsList, watchExtra.getContacts_phonebook());
                    }
                } catch (Exception ex) {
                    StringHelper.logExceptions(ex, ex);
                }
            }
        }
    }

    /**
     * Requires a non-null track whose data map has at least one entry; values are read from that
     * map by key, so an absent key gives null.
     */
    private void onWatchLastTrackingLoaded(ApiDeviceTrack apiDeviceTrack) {
        if (apiDeviceTrack != null && (apiDeviceTrack.getData() != null && apiDeviceTrack.getData().size() > 0)) {
            mWatchInfoView.setVisibility(View.VISIBLE);
            mWatchEmptyView.setVisibility(View.GONE);

            if (mWatchViewModel == null) {
                mWatchViewModel = new WatchViewModel();
            }

            // A missing phone number stays null, so the button is blank and dials nothing.
            mWatchViewModel.setPhoneNumber(apiDeviceTrack.getData().get("phoneNumber"));
            // A percent sign is appended to the raw value, so "80" shows as 80%.
            mWatchViewModel.setBattery(apiDeviceTrack.getData().get("battery") + "%");
            mWatchViewModel.setLatitude(apiDeviceTrack.getData().get("latitude"));
            mWatchViewModel.setLongitude(apiDeviceTrack.getData().get("longitude"));
            // Built from the latitude and longitude just stored, each on its own line after a
            // localized label, followed by a localized map prompt.
            mWatchViewModel.setLastLocation(getString(R.string.latitud) + mWatchViewModel.getLatitude() + "\n" + getString(R.string.longitud) + mWatchViewModel.getLongitude() + "\n" + getString(R.string.ver_en_mapa));

            // When present, the value must parse as a long for formatServerDateTime; an empty or
            // absent value leaves the previous lastConnection in the reused view model.
            String lastConnection = apiDeviceTrack.getData().get("lastConnection");
            if (!TextUtils.isEmpty(lastConnection)) {
                long l = Long.valueOf(lastConnection).longValue();
                mWatchViewModel.setLastConnection(TimeUtils.getInstance(getActivity()).formatServerDateTime(l, getActivity()));
            }

            // Setting the variable on the binding is what makes the view model's values appear in
            // the layout.
            mViewDataBinding.setVariable(2, mWatchViewModel);

            // Attached here rather than in onViewCreated because these buttons only act once a
            // view model exists.
            getView().findViewById(R.id.watch_location_button).setOnClickListener(this::onLastLocationClick);
            getView().findViewById(R.id.watch_phone_number_button).setOnClickListener(this::onWatchPhoneClick);
        } else {
            // Only the empty view changes here; the info view keeps whatever visibility it already
            // had.
            mWatchEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On API 23 and later, when READ_CONTACTS is not granted, it either shows an explanation
     * dialog that requests the permission through the fragment on dismissal, or requests it
     * directly through the activity; otherwise it does nothing.
     */
    private void showContactPickerForType(final String type) {
        if (Build.VERSION.SDK_INT >= 23) {
            // check for permissions
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Read Contacts permission");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Please enable access to contacts.");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[] {
                            Manifest.permission.READ_CONTACTS
                    }, PERMISSIONS_REQUEST_READ_CONTACTS);

                }
            }
        }
    }

    /**
     * Opens a map app at the stored coordinates and needs both to be non-empty; with latitude
     * 40.4, longitude -3.7 and name Home the URI is geo:40.4,-3.7?q=40.4,-3.7(Home), so the pin is
     * labelled with the person's name.
     */
    public void onLastLocationClick(View view) {
        try {
            if (mWatchViewModel != null && !TextUtils.isEmpty(mWatchViewModel.getLatitude()) && !TextUtils.isEmpty(mWatchViewModel.getLongitude())) {
                String lat = mWatchViewModel.getLatitude() + "," + mWatchViewModel.getLongitude();
                String url = "geo:" + lat +"?q=" + lat +"(" + getElderSecurityHelper().getName() + ")";
                startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse(url)));
            }
        } catch (Exception ex) {
            // Any failure, such as no app able to handle the geo URI, is logged and not shown to
            // the user.
            StringHelper.logExceptions(ex, ex);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the stored number gets a +
     * prefix, so 34600111222 becomes tel:+34600111222.
     */
    public void onWatchPhoneClick(View view) {
        try {
            if (mWatchViewModel != null && !TextUtils.isEmpty(mWatchViewModel.getPhoneNumber())) {
                String number = mWatchViewModel.getPhoneNumber();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+" + number));
                startActivity(intent);
            }
        } catch (Exception ex) {
            StringHelper.logExceptions(ex, ex);
        }
    }

    /**
     * Calls the account synchronously; an exception and a null list both count as failure.
     * WatchFragment_ runs this off the main thread.
     */
    protected void addDeviceContact(ApiDeviceContact apiDeviceContact) {
        List<ApiDevice> devices = null;
        try {
            devices = getElderAccount().addWatchContact(getSelectedPersonId(), apiDeviceContact);
        } catch (Exception ex) {
            AppLogger.log(ex);
        }

        if (devices != null) {
            onAddDeviceContactSuccess(devices);
        } else {
            onAddDeviceContactError();
        }
    }

    /**
     * Mirror of addDeviceContact for removal, sending the contact built in addContacts with its
     * type and ordinal.
     */
    protected void deleteDeviceContact(ApiDeviceContact apiDeviceContact) {
        List<ApiDevice> devices = null;
        try {
            devices = getElderAccount().removeWatchContact(getSelectedPersonId(), apiDeviceContact);
        } catch (Exception ex) {
            AppLogger.log(ex);
        }

        if (devices != null) {
            onDeleteDeviceContactSuccess(devices);
        } else {
            onDeleteDeviceContactError();
        }
    }

    /**
     * Handles the three picker results; any result code other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // Queries the single picked phone row; the cursor is closed after that first row is
            // handled.
            Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
            if (c.moveToFirst()) {
                // The phone data row carries both the NUMBER and DISPLAY_NAME columns, so one
                // query gives both values.
                int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String num = c.getString(phoneIndex);
                String name = c.getString(nameIndex);


                // A request code outside the three picker codes leaves the type unset.
                ApiDeviceContact apiDeviceContact = new ApiDeviceContact();
                if (reqCode == REQUEST_PICK_SOS_CONTACT) {
                    apiDeviceContact.setType("contacts_sos");
                }
                else if (reqCode == REQUEST_PICK_WHITELIST_CONTACT) {
                    apiDeviceContact.setType("contacts_whitelist");
                }
                else if (reqCode == REQUEST_PICK_PHONEBOOK_CONTACT) {
                    apiDeviceContact.setType("contacts_phonebook");
                }
                apiDeviceContact.setName(name);

                if (!TextUtils.isEmpty(num)) {
                    // strip all whitespace from the picked number
                    if (!StringUtils.isEmpty(num)) {
                        // Copies only non-whitespace characters, so "600 11 22 33" becomes
                        // "600112233"; a new String is built only when something was removed.
                        final int len = num.length();
                        final char[] dest = new char[len];
                        int destPos = 0;

                        for (int i = 0; i < len; i++) {
                            if (!Character.isWhitespace(num.charAt(i))) {
                                dest[destPos] = num.charAt(i);
                                destPos += 1;
                            }
                        }

                        if (destPos != len) {
                            num = new String(dest, 0, destPos);
                        }
                    }

                    apiDeviceContact.setPhone(num);
                } else {
                    // An empty number shows the add-error toast.
                    onAddDeviceContactError();
                }

                addDeviceContact(apiDeviceContact);
            }

            c.close();
        }
    }

    /**
     * Both success paths ignore the returned devices and reload contacts with the -1 cache
     * duration so the change shows.
     */
    protected void onAddDeviceContactSuccess(List<ApiDevice> devices) {
        loadWatchContacts(true);
    }

    /**
     * Needs getActivity for the toast; WatchFragment_ posts this to the UI thread because it is
     * reached from background work.
     */
    protected void onAddDeviceContactError() {
        Toast.makeText(getActivity(), R.string.new_device_contact_error, Toast.LENGTH_SHORT).show();
    }

    protected void onDeleteDeviceContactSuccess(List<ApiDevice> devices) {
        loadWatchContacts(true);
    }

    protected void onDeleteDeviceContactError() {
        Toast.makeText(getActivity(), R.string.remove_device_contact_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request last watch location.
     */
    public void onRequestWatchLocation(View view) {
        try {
            // The sent toast only means this call returned without throwing; any exception shows
            // the error toast and is logged.
            getElderAccount().requestWatchPositionTracking(getSelectedPersonId());
            onWatchActionSent();
        } catch (Exception ex) {
            onWatchActionError();
            StringHelper.logExceptions(ex, ex);
        }
    }

    /**
     * Find watch by sound when enabled.
     */
    public void onFindWatchBySound(View view) {
        try {
            // Same success and error handling as onRequestWatchLocation.
            getElderAccount().locatePersonWatch(getSelectedPersonId());
            onWatchActionSent();
        } catch (Exception ex) {
            onWatchActionError();
            StringHelper.logExceptions(ex, ex);
        }
    }

    /**
     * Shared by both watch actions.
     */
    protected void onWatchActionSent() {
        Toast.makeText(getActivity(), R.string.action_sent, Toast.LENGTH_SHORT).show();
    }

    protected void onWatchActionError() {
        Toast.makeText(getActivity(), R.string.action_sent_error, Toast.LENGTH_SHORT).show();
    }
}
