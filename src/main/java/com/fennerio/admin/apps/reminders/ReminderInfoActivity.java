/*
 * Shows the details of one calendar reminder and, for users allowed to edit, offers edit and
 * delete from the options menu. Once the views are bound, initReminder takes the event from the
 * static selection of the reminders or agenda screen, decides canEdit and fills the views through
 * updateReminderInfo. showResourceInfo then looks up linked albums or custom variables on a worker
 * thread and posts hints back through the UI-thread setters. An edit returns through
 * onActivityResult with request code 100 and sets resultChanged, which is reported to the caller
 * when leaving by the home button. A delete goes through a confirm dialog whose tag onConfirm maps
 * to an Operation before the request is sent.
 */
package com.fennerio.admin.apps.reminders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.RepeatTextHelper;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.apps.health.HealthRecordTextHelper;
import com.fennerio.admin.utils.ConfirmDialogs;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.api.entities.ApiCustomHealth;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.octo.android.robospice.request.CachedSpiceRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import account.ApiAccountFacade;
import agenda.AgendaFragment;
import session.SessionManager;
import app.listener.BaseRequestListener;
import app.request.DeleteReminderRequest;

import java.util.Date;
import java.util.List;

@EActivity(R.layout.activity_reminder_info)
public class ReminderInfoActivity extends ElderBaseActivity implements ConfirmDialogs.ConfirmDialogListener {

    private static final String TAG = "ReminderInfoActivity";
    private static final String DELETE_REMINDER = "DELETE_REMINDER";
    /**
     * Package-visible so the ReminderInfoActivity_ subclass can set it from the intent extra;
     * initReminder then replaces it with a static selection.
     */
    ApiCalendarEvent calendarEvent;
    private Context context;
    /**
     * Set once an edit comes back with RESULT_OK; only the home button turns it into a RESULT_OK
     * for the caller.
     */
    private boolean resultChanged=false;
    /**
     * Cleared in initReminder for events taken from the agenda and for client non-professional or
     * read-only sessions; it decides whether the edit/delete menu is inflated.
     */
    private boolean canEdit=true;

    private void updateReminderInfo() {
        try {
            titleView.setText(calendarEvent.getTitle());
            repeatView.setText(RepeatTextHelper.getRepeatText(calendarEvent.getCron(), this));

            Date dateStart=calendarEvent.getStart(),dateEnd=calendarEvent.getEnd();

            startView.setText(dateUtils.formatDateTime(dateStart, context));
            endView.setText(dateUtils.formatDateTime(dateEnd, context));

            // The views are first filled with the plain start and end, then overwritten case by
            // case: a cron above zero makes end show the range, and all-day, checked last, makes
            // start show the range too. With cron 2 and all-day, both views show the range.
            if(calendarEvent.getCron()!=null && calendarEvent.getCron()>0){
                startView.setText(dateUtils.formatDateTime(dateStart, context));
                endView.setText(dateUtils.formatDateTimeRange(dateStart, dateEnd,context));
            }
            if(calendarEvent.isAllDay()){
                startView.setText(dateUtils.formatDateTimeRange(dateStart, dateEnd, context));
            }
            adviseTimeView.setText(String.format(getString(R.string.avisar),calendarEvent.getAdviseTime()));
            alertHoursView.setText(getResources().getString(R.string.generar_alerta)+" "+calendarEvent.getHoursAlert()+" "+
                    getResources().getString(R.string.generar_alerta2));

            allDayCheckBox.setChecked(calendarEvent.isAllDay());
            confirmationCheckBox.setChecked(calendarEvent.isNeedsConfirmation());
            if (calendarEvent.getRecurrent() == null)
                recurrentCheckBox.setChecked(false);
            else
                recurrentCheckBox.setChecked(calendarEvent.getRecurrent());
            descriptionView.setText(calendarEvent.getDescription());

            // Runs on a worker thread through the ReminderInfoActivity_ subclass, so this call
            // returns before the hints are set.
            showResourceInfo();

        }catch(Exception e){
            // Any exception stops the filling at that point and is only logged, leaving the
            // remaining views as they were.
            Log.e(TAG,"updateReminderInfo()  - error showing reminder info", e);
        }
    }

    @AfterViews
    void initReminder() {
        getActionBarHelper().setHomeEnabled(true);

        if (!isReady()) {
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // An event from the reminders list wins; the agenda's selection is used only when it is
        // absent, and that event is view-only.
        calendarEvent = RemindersFragment.selectedEvent;
        if(calendarEvent == null){
            canEdit=false;
            calendarEvent=AgendaFragment.selectedEvent;
        }

        // Clients may edit only with the professional role, compared case-insensitively; read-only
        // sessions never may.
        boolean isProfesional = ApiUser.RoleType.ROLE_PROFESIONAL.toString().equalsIgnoreCase(session.getRole());

        if ((session.isClient()&&!isProfesional)||session.isReadOnly())
            canEdit = false;

        // context must be set before updateReminderInfo, which passes it to every date formatting
        // call.
        context = this;
        if(calendarEvent != null){
            updateReminderInfo();
            setTitle(getString(R.string.recordatorio));
        }
        else{
            // With no event from either screen there is nothing to show, so the activity closes.
            finish();
        }
    }

    @ViewById(R.id.reminderTitle)
    TextView titleView;

    @ViewById(R.id.reminderRepeat)
    TextView repeatView;

    @ViewById(R.id.reminderStart)
    TextView startView;

    @ViewById(R.id.reminderEnd)
    TextView endView;

    @ViewById(R.id.reminderAdviseTime)
    TextView adviseTimeView;

    @ViewById(R.id.isAllDaycheckBox)
    CheckBox allDayCheckBox;

    @ViewById(R.id.confirmationRequiredCheckBox)
    CheckBox confirmationCheckBox;

    @ViewById(R.id.recurrentCheckBox)
    CheckBox recurrentCheckBox;

    @ViewById(R.id.reminderDescription)
    TextView descriptionView;

    @ViewById(R.id.reminderActionType)
    EditText actionTypeView;

    @ViewById(R.id.reminderAction)
    EditText actionView;

    @ViewById(R.id.reminderAlertHours)
    TextView alertHoursView;

    @Bean
    TimeUtils dateUtils;

    @Bean
    SessionManager session;

    @Background
    protected void showResourceInfo() {
        // Running on a worker thread keeps the account lookups below off the main thread; this
        // local session shadows the SessionManager field.
        ApiAccountFacade session=syncAccountManager.getSession();

        ApiApplication.ApplicationType resourceType = calendarEvent.getResourceType();

        // The action type hint is reset to empty before a case sets a new one; setRecordTypeHint
        // with an empty string changes nothing.
        setRecordTypeHint("");
        setActionTypeHint("");

        if (resourceType != null) {

            // cases are ApiApplication.ApplicationType ordinals
            switch (resourceType.ordinal()) {
                case 1:
                    // Each case picks a fixed index into reminder_action_types for the type label;
                    // this case passes the event's resourceId as an ApiHealthRecord.Type name.
                    setActionTypeHint(getResources().getStringArray(R.array.reminder_action_types)[4]);
                    setRecordTypeHint(calendarEvent.getResourceId());
                    break;
                case 5:
                    setActionTypeHint(getResources().getStringArray(R.array.reminder_action_types)[3]);
                    // The album list of the matching type is fetched here, and setAlbumHint picks
                    // the one whose id equals resourceId.
                    setAlbumHint(session.listPersonAlbumsByType(syncAccountManager.getToken(), ApiAlbum.Type.VIDEO, 0L));
                    break;
                case 4:
                    setActionTypeHint(getResources().getStringArray(R.array.reminder_action_types)[2]);
                    setAlbumHint(session.listPersonAlbumsByType(syncAccountManager.getToken(),ApiAlbum.Type.MUSIC, 0L));
                    break;
                case 3:
                    setActionTypeHint(getResources().getStringArray(R.array.reminder_action_types)[1]);
                    setAlbumHint(session.listPersonAlbumsByType(syncAccountManager.getToken(), ApiAlbum.Type.PHOTO, 0L));
                    break;
                case 2:
                    setActionTypeHint(getResources().getStringArray(R.array.reminder_action_types)[5]);
                    List<ApiCustomHealth> variables=session.listCustomVariables(syncAccountManager.getToken());
                    // Ids are compared as strings with resourceId; each match posts a hint, so
                    // with duplicate ids the last one shows, and with none the hint stays as it
                    // was.
                    for(ApiCustomHealth var:variables){
                        if(String.valueOf(var.getId()).equals(calendarEvent.getResourceId()))
                            setActionHint(var.getTitle());
                    }

                    break;
                default:
                    break;

            }
        }

    }

    @UiThread
    protected void setRecordTypeHint(String type) {
        String resourceTypeName = "";

        // type must be empty or exactly the name of an ApiHealthRecord.Type constant; Enum.valueOf
        // throws IllegalArgumentException for any other string.
        ApiHealthRecord.Type recordType=null;
        if (!TextUtils.isEmpty(type) && (recordType = ApiHealthRecord.Type.valueOf(type)) != null)
            resourceTypeName = HealthRecordTextHelper.getRecordTypeHint(recordType, this);
        // An empty resolved name leaves the existing hint untouched.
        if (!TextUtils.isEmpty(resourceTypeName))
            actionView.setHint(resourceTypeName);
    }

    @UiThread
    protected void setAlbumHint(List<ApiAlbum> albums) {
        // The first album whose id, as a string, equals resourceId names the hint; a null list or
        // no match sets an empty hint.
        String albumName="";
        if(albums!=null){
            for(ApiAlbum album:albums){
                if(String.valueOf(album.getId()).equals(calendarEvent.getResourceId())){
                    albumName = album.getName();
                    break;
                }
            }
        }
        actionView.setHint(albumName);
    }

    @UiThread
    protected void setActionTypeHint(String text) {
        actionTypeView.setHint(text);
    }

    @UiThread
    protected void setActionHint(String text) {
        actionView.setHint(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used when the edit screen is started from the menu.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "onActivityResult() - Recordatorio actualizado");
            resultChanged = true;
            updateReminderInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // canEdit is settled in initReminder, which runs from setContentView during onCreate, so
        // the menu reflects it.
        if(canEdit)
            inflater.inflate(R.menu.reminder_info_activity, menu);
        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // A recreation, as on a rotation, keeps both selections for the new instance to read.
        if (isChangingConfigurations())
            return;
        // Clearing both static selections keeps a later opening of this screen from showing this
        // event again.
        try{
            RemindersFragment.selectedEvent=null;
            AgendaFragment.selectedEvent=null;
        }catch(Exception e){
            Log.e(TAG,"onDestroy - ERROR",e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The caller receives RESULT_OK only if an edit succeeded while this screen was
                // open.
                if(resultChanged)setResult(Activity.RESULT_OK, new Intent());
                finish();
                return false;
            case R.id.menu_edit_reminder:
                startActivityForResult(new EditReminderActivity_.IntentBuilder(this)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get(), 100);
                return false;
            case R.id.menu_delete_reminder:
                ConfirmDialogs.ConfirmDialogBuilder builder = new ConfirmDialogs.ConfirmDialogBuilder(getSupportFragmentManager());
                builder.setMessage(getString(R.string.desea_eliminar_recordatorio));
                builder.setOkButtonText(getString(R.string.eliminar));
                // The tag must equal an Operation constant's name, since onConfirm converts it
                // with Operation.valueOf.
                builder.show(DELETE_REMINDER);

                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfirm(DialogFragment dialog) {
        // valueOf throws for a tag that names no Operation constant, so any other dialog confirmed
        // here must use such a tag.
        if (Operation.valueOf(dialog.getTag()) == Operation.DELETE_REMINDER) {
            showLoading();
            DeleteReminderRequest request = new DeleteReminderRequest(getSessionToken(),String.valueOf(calendarEvent.getId()));
            DeleteReminderListener listener = new DeleteReminderListener(this);
            // The request is wrapped with a null cache key and a zero cache duration; on success
            // the listener reports RESULT_OK and closes the screen.
            getRequestManager().execute(new CachedSpiceRequest<>(request, null, 0L), listener);
        }
    }

    enum Operation {
        DELETE_REMINDER
    }

    /**
     * An inner class so it can show a toast, set the result and finish this activity; only the
     * success callback is overridden here.
     */
    private final class DeleteReminderListener extends BaseRequestListener<Void> {

        public DeleteReminderListener(ActivityHost host) {
            super(host);
        }

        @Override
        public void onResult(Void result) {
            Toast.makeText(ReminderInfoActivity.this, getString(R.string.recordatorio_eliminado_satisfactoriamente), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }
}
