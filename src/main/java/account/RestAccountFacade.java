/*
 * Implements each asynchronous call of AccountFacade by wrapping its arguments in a task object
 * and handing that task to BackgroundExecutor. The caller returns at once, and the result arrives
 * later through the callback. Every task holds this facade and reads its restClient when it runs,
 * so all calls share the client that configureRestClient set up. Each task receives an empty
 * string, 0 and an empty string as its three BackgroundExecutor.Task settings.
 */
package account;

import android.content.Context;

import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiDevice;
import com.fennerio.api.entities.ApiGcmInfo;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiSipInfo;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.sdk.android.api.ElderRestClient_;

import org.androidannotations.api.BackgroundExecutor;

import java.util.List;
import java.util.Map;

public final class RestAccountFacade extends AccountFacade {
    /** Context the facade was created with. */
    private Context context;

    private RestAccountFacade(Context context) {
        this.context = context;
        // Creates the concrete rest client for this context. The account's root URL and
        // credentials are set on it only later, by configureRestClient, and every task relies on
        // them.
        super.restClient = new ElderRestClient_(context);
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static RestAccountFacade create(Context context) {
    	return new RestAccountFacade(context);
    }

    @Override
    void getCurrentUserAsync(ResultCallback<ApiUser> cb) {
        BackgroundExecutor.execute(new GetUserTask(this, "", 0L, "", cb));
    }

    @Override
    void getSipInfoAsync(String personId, ResultCallback<ApiSipInfo> cb) {
        BackgroundExecutor.execute(new GetPersonSipInfoTask(this, "", 0L, "", personId, cb));
    }

    @Override
    void listUserContactsAsync(ResultCallback<List<ApiContact>> cb) {
        BackgroundExecutor.execute(new GetUserContactsTask(this, "", 0L, "", cb));
    }

    @Override
    void fetchAssetAsync(String personId, String contactId, ResultCallback<String> cb) {
        // The task behind this method is DeleteContactTask, so success means deleteContact
        // returned without throwing.
        BackgroundExecutor.execute(new DeleteContactTask(this, "", 0L, "", personId, contactId, cb));
    }

    @Override
    void listDevicesAsync(String personId, ResultCallback<List<ApiDevice>> cb) {
        BackgroundExecutor.execute(new ListPersonDevicesTask(this, "", 0L, "", personId, cb));
    }

    @Override
    void addPersonAsync(ApiPerson person, ResultCallback<ApiPerson> cb) {
        BackgroundExecutor.execute(new AddPersonTask(this, "", 0L, "", person, cb));
    }

    @Override
    void addPersonAutoAsync(ApiPerson person, ResultCallback<ApiPerson> cb) {
        BackgroundExecutor.execute(new AddPersonAutoTask(this, "", 0L, "", person, cb));
    }

    @Override
    void updatePersonAsync(ApiPerson person, ResultCallback<ApiPerson> cb) {
        BackgroundExecutor.execute(new UpdatePersonTask(this, "", 0L, "", person, cb));
    }

    @Override
    void addHealthRecordAsync(String personId, ApiHealthRecord record, String note, ResultCallback<ApiHealthRecord> cb) {
        // The note travels alongside the record rather than inside it; SendHealthRecordTask passes
        // both to addHealthRecord.
        BackgroundExecutor.execute(new SendHealthRecordTask(this, "", 0L, "", personId, record, note, cb));
    }

    @Override
    void addCustomHealthRecordAsync(String personId, ApiCustomHealthRecord record, String note, ResultCallback<List<ApiCustomHealthRecord>> cb) {
        BackgroundExecutor.execute(new AddCustomHealthRecordTask(this, "", 0L, "", personId, record, note, cb));
    }

    @Override
    void addLogbookAsync(String personId, ApiLogbook logbook, ResultCallback<ApiLogbook> cb) {
        BackgroundExecutor.execute(new AddLogbookToPersonTask(this, "", 0L, "", personId, logbook, cb));
    }

    @Override
    void registerGcmInfoAsync(String deviceId, ApiGcmInfo gcmInfo, ResultCallback<ApiGcmInfo> cb) {
        // deviceId fills the task's idPerson field, which PostGcmInfoTask sends as the first
        // argument of postGcmInfo.
        BackgroundExecutor.execute(new PostGcmInfoTask(this, "", 0L, "", deviceId, gcmInfo, cb));
    }

    @Override
    void updateAppConfigsAsync(String personId, ApiAppConfig config, ResultCallback<Map<String, ApiAppConfig>> cb) {
        BackgroundExecutor.execute(new UpdatePersonApplicationsConfigTask(this, "", 0L, "", personId, config, cb));
    }

    /** Posts the device logout to the server; the callback gets the remaining devices. */
    void removeUserDeviceAsync(String deviceId, ResultCallback<List<ApiGcmInfo>> cb) {
        // Unlike the other calls this one is not declared in AccountFacade, so it can be reached
        // only through a RestAccountFacade reference.
        BackgroundExecutor.execute(new RemoveUserDeviceTask(this, "", 0L, "", deviceId, cb));
    }
}
