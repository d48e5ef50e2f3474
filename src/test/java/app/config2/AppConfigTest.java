/*
 * Exercises AppConfig, the manager the app gets from ManagerProvider. It checks that setting a
 * device id loads the definition files, that every request made with the placeholder key is
 * refused before any Bluetooth work, and that a transferred record becomes the blood pressure maps
 * the screens read.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DataRecord;
import app.device.DeviceInfo;
import app.device.LabeledEntry;
import app.equipment.config.DefinitionManager;
import app.equipment.config.DefinitionPaths;
import broadcast.LocalBroadcast;
import com.fennerio.admin.Singletons;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /** The key ObrerexManager passes: the code's own placeholder, known to no partner table. */
    static final String PLACEHOLDER_KEY = "<api_key>";

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setDeviceIdLoadsTheDefinitionFilesAndBroadcastsTheStatus() {
        // A one-element array so the anonymous receiver can store the last status it heard.
        int[] status = {0};
        LocalBroadcast.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                status[0] = intent.getIntExtra("IXDADEXConfigurationStatusKey", 0);
            }
        }, new IntentFilter("OMRONBLEConfigDeviceAvailabilityNotification"));

        // the application's ObrerexManager has set its key on the shared manager
        AppConfig config = (AppConfig) ManagerProvider.getInstance(context);
        // Waits for both results, since the status broadcast and the device settings arrive
        // asynchronously.
        Singletons.await(() -> status[0] != 0 && config.deviceSettings != null);

        assertEquals(7000, status[0]);
        // Loading also stores the library version in shared preferences.
        assertEquals("3.0.19", context.getSharedPreferences("IXDADEX_LIBRARY_PREFERENCE_NAME", 0)
                .getString("IXDADEX_LIB_VERSION", null));
        assertEquals("HEM-7322T", config.deviceConfig.getEquipmentInfoDataList2().get(0).getType2());
        // the terminal file of this model and OS version
        assertEquals(7, config.deviceSettings.getConnectionLimit());
        // the placeholder key allows no device of the root list
        assertTrue(config.userProfileList.isEmpty());
    }

    @Test
    public void requestsWithThePlaceholderKeyEndInThePartnerRefusalBeforeAnyRadioWork() {
        // A fresh instance, not the shared one, so only this test's key applies.
        AppConfig config = new AppConfig(context);
        config.setDeviceId(PLACEHOLDER_KEY, null);
        List<LabeledEntry> results = new ArrayList<>();
        DeviceInfo device = new DeviceInfo("BLEsmart_00000258001122334455", "00:11:22:33:44:55");

        // initBluetooth was never called: any radio work would fail on the missing manager
        config.transferData(device, 1, true, 0, (found, result) -> results.add(result));
        config.connect(device, false, (found, result) -> results.add(result));
        config.startDeviceScan((found, result) -> results.add(result));
        config.stopDeviceScan(results::add);

        // Each of the four calls reports exactly once, with code 6000 and the refusal label.
        assertEquals(4, results.size());
        for (LabeledEntry result : results) {
            assertEquals(6000, result.getCode());
            assertEquals("Partner Authentication Failure", result.getLabel());
        }
    }

    @Test
    public void transferredVitalDataBecomeTheBloodPressureMapsTheScreensRead() throws Exception {
        // one record of user 1 with the indexes of the definition tables
        String folder = new DefinitionPaths(context).getRootDirectoryPath() + "/device/HEM-7322T/tables.json";
        // The table is read with a single read into an 8192-byte buffer, so the file is expected
        // to fit in it.
        byte[] json = new byte[8192];
        int length;
        try (FileInputStream in = new FileInputStream(folder)) {
            length = in.read(json);
        }
        JSONObject measurementData = new JSONObject(new String(json, 0, length, StandardCharsets.UTF_8))
                .getJSONObject("vitalDataIndexes").getJSONObject("vitalDataIndex1").getJSONObject("measurementData");
        HashMap<String, Long> values = new HashMap<>();
        values.put("systolic", 128L);
        values.put("diastolic", 84L);
        values.put("pulse", 66L);
        Bundle user = new Bundle();
        user.putString("startDate", "20260314093000");
        user.putInt("sequenceNo", 7);
        for (String index : values.keySet()) {
            Bundle value = new Bundle();
            value.putLong("measurement", values.get(index));
            value.putInt("exponent", 0);
            // The unit code in the table is hex text, parsed with radix 16 into the int the record
            // carries.
            value.putInt("unit", Integer.parseInt(measurementData.getJSONObject(index).getString("unit"), 16));
            user.putBundle(index, value);
        }
        Bundle transferred = new Bundle();
        // Users are keyed by number as a string; "1" becomes the user id 1 checked below.
        transferred.putBundle("1", user);
        transferred.putString("serialId", "00:11:22:33:44:55");
        transferred.putString("timezone", "Europe/Madrid");

        // The records are wrapped as a list holding one record list before grouping.
        ArrayList<DataRecord> records = new DefinitionManager(context).collectTimedRecords(0, transferred);
        DeviceInfo device = new DeviceInfo("BLEsmart_00000258001122334455", "00:11:22:33:44:55");
        device.setListener(new RecordGrouper(new ArrayList<>(Arrays.asList(records)), null, 0).buildResult());

        // The listener set above is read back through getDefault as the vital data map.
        HashMap vitalData = (HashMap) device.getDefault();
        List bloodPressures = (List) vitalData.get("IXDADEXVitalDataBloodPressureKey");
        assertEquals(1, bloodPressures.size());
        HashMap reading = (HashMap) bloodPressures.get(0);
        assertEquals(128L, reading.get("IXDADEXVitalDataSystolicKey"));
        assertEquals(84L, reading.get("IXDADEXVitalDataDiastolicKey"));
        assertEquals(66L, reading.get("IXDADEXVitalDataPulseKey"));
        assertEquals(7, reading.get("IXDADEXVitalDataSequenceKey"));
        assertEquals(1, reading.get("IXDADEXVitalDataUserIdKey"));
        // 09:30 in Madrid (UTC+1 in March) is 08:30 UTC
        assertEquals(1773477000000L, reading.get("IXDADEXVitalDataMeasurementStartDateKey"));
        // No weight was sent, yet the weight key holds an empty list rather than being absent.
        assertTrue(((List) vitalData.get("IXDADEXVitalDataWeightKey")).isEmpty());
    }
}
