/*
 * Turns a nested Android Bundle of device readings into the settings list stored in settingsList.
 * parseSettings takes an outer Bundle where key "0" holds device-wide entries and the other keys
 * are user numbers. It looks up each entry by the lowercase hex string of a numeric code and reads
 * the value from that entry's inner "data" string. Each recognised section is wrapped in a
 * one-entry map and appended in a fixed order, with parseTypeCode and buildAlarmDays decoding
 * alarm fields. The other members store or return device state set by callers; deviceModel and
 * userSettings must be set before parsing because the user loop reads them.
 */
package app.device;

import android.os.Bundle;

import helper.Convert;
import device.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps one device's identity, inputs and parsed results in protected fields, which subclasses and
 * classes in app.device can reach directly.
 */
public class DeviceBase {
    /**
     * Stored by setListener; nothing in this class reads it.
     */
    protected ConfigData listener;
    /**
     * Output of parseSettings: a list of one-entry maps, each keyed by a section key such as
     * IXDADEXDeviceSleepSettingsKey. It is replaced only when parseSettings gets a non-empty
     * Bundle, so an empty input leaves the previous list in place.
     */
    protected ArrayList<HashMap> settingsList;
    protected String deviceName;
    protected String deviceAddress;
    protected String deviceModel;
    /**
     * Starts null and changes only through setErrorMessage.
     */
    protected String errorMessage = null;
    /**
     * Returned by getDeviceData; never assigned in this class.
     */
    protected Object deviceData;
    /**
     * Returned by getInfoBundle; never assigned in this class.
     */
    protected Bundle infoBundle;
    /**
     * The Bundle last passed to parseSettings, kept as the same reference and returned by
     * getSettingsBundle.
     */
    protected Bundle settingsBundle;
    /**
     * Passed with deviceModel to StringUtil.getCategory during user parsing to decide whether a
     * user's data consistency increment goes in the blood pressure group or the weight group.
     */
    protected List<HashMap<String, String>> userSettings;
    /**
     * Set and returned as the same list reference; parseSettings does not touch it.
     */
    protected ArrayList<Integer> userIds;

    /**
     * Reads the device settings and the per-user settings from the Bundle into the settings list.
     * @param bundle settings keyed by user, "0" holding the device settings
     * @param flagUserSetting also add the available and registered users
     */
    public void parseSettings(Bundle bundle, boolean flagUserSetting) {
        // Stored before the emptiness check, so getSettingsBundle reflects the latest call even
        // when settingsList is not rebuilt. The bundle must be non-null because isEmpty is called
        // on it next.
        settingsBundle = bundle;
        // An empty Bundle skips all parsing and leaves settingsList as it was.
        if (!bundle.isEmpty()){
            // Sections are appended in this order: sleep, time, distance, date, weight, alarms,
            // notification, personal settings, then the user lists when requested. A section whose
            // source entries are all missing is left out, so list positions vary between calls.
            ArrayList settingTotal = new ArrayList();
            //Device settings
            Bundle deviceSettingsBundle = bundle.getBundle("0");
            // Without key "0" every device section is skipped. Users are still parsed below, but
            // then no target sleep value can be copied into them.
            if(deviceSettingsBundle != null){
                HashMap deviceSettingsTemp = new HashMap();
                // Keys are built with Integer.toHexString, which gives lowercase hex with no 0x
                // prefix. For example, 0x10004010 becomes "10004010" and 0x1000400C becomes
                // "1000400c", so the Bundle must use that exact spelling.
                Bundle deviceSettingsTemp1 = deviceSettingsBundle.getBundle(Integer.toHexString(0x10004010));//Sleep Calculation Settings Character - Sleep
                if(deviceSettingsTemp1 != null){
                    // Only "0" maps to 0; any other data string, for instance "2", maps to 1.
                    if(deviceSettingsTemp1.getString("data").equals("0")){
                        deviceSettingsTemp.put("IXDADEXDeviceSleepSettingsAutomaticKey", 0);
                    }else{
                        deviceSettingsTemp.put("IXDADEXDeviceSleepSettingsAutomaticKey", 1);
                    }
                }
                Bundle deviceSettingsTemp2 = deviceSettingsBundle.getBundle(Integer.toHexString(0x10004011));//Automatic Calculation Start Time Character - Sleep
                if(deviceSettingsTemp2 != null){
                    // Start and stop times are copied as raw strings with no parsing.
                    deviceSettingsTemp.put("IXDADEXDeviceSleepSettingsAutomaticStartTimeKey", deviceSettingsTemp2.getString("data"));
                }
                Bundle deviceSettingsTemp3 = deviceSettingsBundle.getBundle(Integer.toHexString(0x10004012));//Automatic Calculation Stop Time Character - Sleep
                if(deviceSettingsTemp3 != null){
                    deviceSettingsTemp.put("IXDADEXDeviceSleepSettingsAutomaticStopTimeKey", deviceSettingsTemp3.getString("data"));
                }
                // The three sleep entries share one map, so the section appears if any one of them
                // is present.
                if(!deviceSettingsTemp.isEmpty()){
                    HashMap deviceSettingsTemporary = new HashMap();
                    deviceSettingsTemporary.put("IXDADEXDeviceSleepSettingsKey", deviceSettingsTemp);
                    settingTotal.add(deviceSettingsTemporary);
                    // A fresh map after each section keeps the next section's key out of the map
                    // already added to the list. Without this reset, later sections would be
                    // merged into the earlier one.
                    deviceSettingsTemp = new HashMap();
                }
                // 0x2000 gives the key "2000".
                Bundle deviceSettingsTemp4 = deviceSettingsBundle.getBundle(Integer.toHexString(0x2000));//Time Settings Character
                if(deviceSettingsTemp4 != null){
                    String deviceSettingsTemp41 = deviceSettingsTemp4.getString("data");
                    // Time format: "0" gives 0, anything else gives 1.
                    if(deviceSettingsTemp41.equals("0")){
                        deviceSettingsTemp.put("IXDADEXDeviceTimeSettingsFormatKey", 0);
                    }else{
                        deviceSettingsTemp.put("IXDADEXDeviceTimeSettingsFormatKey", 1);
                    }
                    if(!deviceSettingsTemp.isEmpty()){
                        HashMap deviceSettingsTemporary = new HashMap();
                        deviceSettingsTemporary.put("IXDADEXDeviceTimeSettingsKey", deviceSettingsTemp);
                        settingTotal.add(deviceSettingsTemporary);
                        deviceSettingsTemp = new HashMap();
                    }
                }
                // 0x2001 + 3 is 0x2004, so this reads key "2004", while the date entry below reads
                // "2001".
                Bundle deviceSettingsTemp5 = deviceSettingsBundle.getBundle(Integer.toHexString(0x2001 + 3));//Distance Settings Character
                if(deviceSettingsTemp5 != null){
                    String deviceSettingsTemp51 = deviceSettingsTemp5.getString("data");
                    if(deviceSettingsTemp51.equals("0")){
                        deviceSettingsTemp.put("IXDADEXDeviceDistanceSettingsUnitKey", 0);
                    }else{
                        deviceSettingsTemp.put("IXDADEXDeviceDistanceSettingsUnitKey", 1);
                    }
                    if(!deviceSettingsTemp.isEmpty()){
                        HashMap deviceSettingsTemporary = new HashMap();
                        deviceSettingsTemporary.put("IXDADEXDeviceDistanceSettingsKey", deviceSettingsTemp);
                        settingTotal.add(deviceSettingsTemporary);
                        deviceSettingsTemp = new HashMap();
                    }
                }
                Bundle deviceSettingsTemp6 = deviceSettingsBundle.getBundle(Integer.toHexString(0x2001));//Date Settings Character
                if(deviceSettingsTemp6 != null){
                    String deviceSettingsTemp61 = deviceSettingsTemp6.getString("data");
                    // Date format: "0" gives 0, anything else gives 1.
                    if(deviceSettingsTemp61.equals("0")){
                        deviceSettingsTemp.put("IXDADEXDeviceDateSettingsFormatKey", 0);
                    }else{
                        deviceSettingsTemp.put("IXDADEXDeviceDateSettingsFormatKey", 1);
                    }
                    if(!deviceSettingsTemp.isEmpty()){
                        HashMap deviceSettingsTemporary = new HashMap();
                        deviceSettingsTemporary.put("IXDADEXDeviceDateSettingsKey", deviceSettingsTemp);
                        settingTotal.add(deviceSettingsTemporary);
                        deviceSettingsTemp = new HashMap();
                    }
                }
                Bundle deviceSettingsTemp7 = deviceSettingsBundle.getBundle(Integer.toHexString(0x2005));//Weight Units Settings Character
                if(deviceSettingsTemp7 != null){
                    String deviceSettingsTemp71 = deviceSettingsTemp7.getString("data");
                    // Three-way choice: "0" gives 0, "1" gives 1, and any other string gives 2.
                    if(deviceSettingsTemp71.equals("0")){
                        deviceSettingsTemp.put("IXDADEXDeviceWeightSettingsUnitKey", 0);
                    }else if(deviceSettingsTemp71.equals("1")){
                        deviceSettingsTemp.put("IXDADEXDeviceWeightSettingsUnitKey", 1);
                    }else{
                        deviceSettingsTemp.put("IXDADEXDeviceWeightSettingsUnitKey", 2);
                    }
                    if(!deviceSettingsTemp.isEmpty()){
                        HashMap deviceSettingsTemporary = new HashMap();
                        deviceSettingsTemporary.put("IXDADEXDeviceWeightSettingsKey", deviceSettingsTemp);
                        settingTotal.add(deviceSettingsTemporary);
                        deviceSettingsTemp = new HashMap();
                    }
                }
                // Ends with at most one element, a map holding the slot list, which is then
                // wrapped again under the same alarm key. The result is a list in a map in a list.
                ArrayList alarmTimeTotal = new ArrayList();
                HashMap alarmSettingsTemp = new HashMap();
                // The alarm Bundle is key "0" nested inside the device Bundle, which is itself key
                // "0" of the outer Bundle.
                Bundle alarmSettingsTemp1 = deviceSettingsBundle.getBundle("0");
                if(alarmSettingsTemp1 != null){
                    ArrayList alarmSettingTemp = new ArrayList();
                    // All five alarm slots use the same code layout. Slot n reads its hour at
                    // 0x10004001 + 3(n-1), its minute one above that, its day mask two above that,
                    // and its type at 0x10004014 + (n-1). For slot 4 these are 0x1000400A,
                    // 0x1000400B, 0x1000400C and 0x10004017.
                    Bundle alarmSettingsTemp2 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x10004003));//Alarm Day Of Weak Character - 1
                    // Unlike the type entry, the day-mask entry is read without a null check, so
                    // it must exist. Its data must be decimal text, since parseInt throws
                    // NumberFormatException otherwise. A mask of 0 or below skips the slot.
                    Integer alarmSettingSunday = Integer.parseInt(alarmSettingsTemp2.getString("data"));
                    if(alarmSettingSunday > 0){
                        // Hour and minute come from the two codes just below the mask and are
                        // paired under the time key by Convert.pairMap.
                        HashMap alarmSettingsTemp3t = Convert.pairMap("IXDADEXDeviceAlarmSettingsHourKey", Convert.getBundleString(0x10004001, alarmSettingsTemp1, "data"), "IXDADEXDeviceAlarmSettingsMinuteKey", Convert.getBundleString(0x10004002, alarmSettingsTemp1, "data"));
                        HashMap alarmSettingsTemp33 = new HashMap();
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTimeKey", alarmSettingsTemp3t);
                        // buildAlarmDays expands the mask into seven "0"/"1" day flags; for
                        // example, 65 sets Saturday and Sunday.
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsDaysKey", buildAlarmDays(alarmSettingSunday));
                        Bundle alarmSettingsTemp3t3 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x10004014));//Alarm Setting Character - 1
                        // The type entry is optional. When it is missing, or its data is null or
                        // empty, the slot map has no type key.
                        String alarmSettingsTemp3t31 = alarmSettingsTemp3t3 != null ? alarmSettingsTemp3t3.getString("data") : null;

                        if(alarmSettingsTemp3t31 != null){
                            if(!alarmSettingsTemp3t31.isEmpty()){
                                // parseTypeCode keeps "0", "1" and "2" as those numbers and turns
                                // any other text into 3.
                                int baTypeCode = parseTypeCode(alarmSettingsTemp3t31);
                                alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTypeKey", baTypeCode);
                            }
                        }

                        // Slots are added in slot order and only when enabled, so list indexes do
                        // not match slot numbers. For example, if only slots 1 and 3 are set, slot
                        // 3 is at index 1.
                        alarmSettingTemp.add(alarmSettingsTemp33);
                    }
                    Bundle alarmSettingsTemp4 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x10004006));//Alarm Day Of Weak Character - 2
                    // Slot 2 uses hour 0x10004004, minute 0x10004005, mask 0x10004006 and type
                    // 0x10004015.
                    Integer alarmSettingMonday = Integer.parseInt(alarmSettingsTemp4.getString("data"));
                    if(alarmSettingMonday > 0){
                        HashMap alarmSettingsTemp3M = Convert.pairMap("IXDADEXDeviceAlarmSettingsHourKey", Convert.getBundleString(0x10004004, alarmSettingsTemp1, "data"), "IXDADEXDeviceAlarmSettingsMinuteKey", Convert.getBundleString(0x10004005, alarmSettingsTemp1, "data"));
                        HashMap alarmSettingsTemp33 = new HashMap();
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTimeKey", alarmSettingsTemp3M);
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsDaysKey", buildAlarmDays(alarmSettingMonday));
                        Bundle alarmSettingsTemp3M3 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x10004015));//Alarm Setting Character - 2
                        String alarmSettingsTemp3M31 = alarmSettingsTemp3M3 != null ? alarmSettingsTemp3M3.getString("data") : null;
                        if(alarmSettingsTemp3M31 != null){
                            if(!alarmSettingsTemp3M31.isEmpty()){
                                int baTypeCode = parseTypeCode(alarmSettingsTemp3M31);
                                alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTypeKey", baTypeCode);
                            }
                        }
                        alarmSettingTemp.add(alarmSettingsTemp33);
                    }
                    Bundle alarmSettingsTemp5 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x10004009));//Alarm Day Of Weak Character - 3
                    // Slot 3 uses hour 0x10004007, minute 0x10004008, mask 0x10004009 and type
                    // 0x10004016.
                    Integer alarmSettingTuesday = Integer.parseInt(alarmSettingsTemp5.getString("data"));
                    if(alarmSettingTuesday > 0){
                        HashMap alarmSettingsTemp3T = Convert.pairMap("IXDADEXDeviceAlarmSettingsHourKey", Convert.getBundleString(0x10004007, alarmSettingsTemp1, "data"), "IXDADEXDeviceAlarmSettingsMinuteKey", Convert.getBundleString(0x10004008, alarmSettingsTemp1, "data"));
                        HashMap alarmSettingsTemp33 = new HashMap();
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTimeKey", alarmSettingsTemp3T);
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsDaysKey", buildAlarmDays(alarmSettingTuesday));
                        Bundle alarmSettingsTemp3T3 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x10004016));//Alarm Setting Character - 3
                        String alarmSettingsTemp3T31 = alarmSettingsTemp3T3 != null ? alarmSettingsTemp3T3.getString("data") : null;
                        if(alarmSettingsTemp3T31 != null){
                            if(!alarmSettingsTemp3T31.isEmpty()){
                                int baTypeCode = parseTypeCode(alarmSettingsTemp3T31);
                                alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTypeKey", baTypeCode);
                            }
                        }
                        alarmSettingTemp.add(alarmSettingsTemp33);
                    }
                    Bundle alarmSettingsTemp6 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x1000400C));//Alarm Day Of Weak Character - 4
                    // Slot 4 reads key "1000400c" for its mask, because toHexString gives
                    // lowercase letters.
                    Integer alarmSettingWednesday = Integer.parseInt(alarmSettingsTemp6.getString("data"));
                    if(alarmSettingWednesday > 0){
                        HashMap alarmSettingsTemp3W = Convert.pairMap("IXDADEXDeviceAlarmSettingsHourKey", Convert.getBundleString(0x1000400A, alarmSettingsTemp1, "data"), "IXDADEXDeviceAlarmSettingsMinuteKey", Convert.getBundleString(0x1000400B, alarmSettingsTemp1, "data"));
                        HashMap alarmSettingsTemp33 = new HashMap();
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTimeKey", alarmSettingsTemp3W);
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsDaysKey", buildAlarmDays(alarmSettingWednesday));
                        Bundle alarmSettingsTemp3W3 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x10004017));//Alarm Setting Character - 4
                        String alarmSettingsTemp3W31 = alarmSettingsTemp3W3 != null ? alarmSettingsTemp3W3.getString("data") : null;
                        if(alarmSettingsTemp3W31 != null){
                            if(!alarmSettingsTemp3W31.isEmpty()){
                                int baTypeCode = parseTypeCode(alarmSettingsTemp3W31);
                                alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTypeKey", baTypeCode);
                            }
                        }
                        alarmSettingTemp.add(alarmSettingsTemp33);
                    }
                    Bundle alarmSettingsTemp7 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x1000400F));//Alarm Day Of Weak Character - 5
                    // Slot 5 uses hour 0x1000400D, minute 0x1000400E, mask 0x1000400F and type
                    // 0x10004018.
                    Integer alarmSettingThursday = Integer.parseInt(alarmSettingsTemp7.getString("data"));
                    if(alarmSettingThursday > 0){
                        HashMap alarmSettingsTemp3Th = Convert.pairMap("IXDADEXDeviceAlarmSettingsHourKey", Convert.getBundleString(0x1000400D, alarmSettingsTemp1, "data"), "IXDADEXDeviceAlarmSettingsMinuteKey", Convert.getBundleString(0x1000400E, alarmSettingsTemp1, "data"));
                        HashMap alarmSettingsTemp33 = new HashMap();
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTimeKey", alarmSettingsTemp3Th);
                        alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsDaysKey", buildAlarmDays(alarmSettingThursday));
                        Bundle alarmSettingsTemp3Th3 = alarmSettingsTemp1.getBundle(Integer.toHexString(0x10004018));//Alarm Setting Character - 5
                        String alarmSettingsTemp3Th31 = alarmSettingsTemp3Th3 != null ? alarmSettingsTemp3Th3.getString("data") : null;
                        if(alarmSettingsTemp3Th31 != null){
                            if(!alarmSettingsTemp3Th31.isEmpty()){
                                int baTypeCode = parseTypeCode(alarmSettingsTemp3Th31);
                                alarmSettingsTemp33.put("IXDADEXDeviceAlarmSettingsTypeKey", baTypeCode);
                            }
                        }
                        alarmSettingTemp.add(alarmSettingsTemp33);
                    }
                    // Added even when no slot is enabled, so the alarm section then holds an empty
                    // slot list.
                    HashMap deviceAlarmSettings = new HashMap();
                    deviceAlarmSettings.put("IXDADEXDeviceAlarmSettingsKey", alarmSettingTemp);
                    alarmTimeTotal.add(deviceAlarmSettings);
                }
                // True whenever the nested alarm Bundle exists, because one wrapper map is always
                // added in that case.
                if(alarmTimeTotal.size() > 0){
                    HashMap deviceSettingsTemporary = new HashMap();
                    deviceSettingsTemporary.put("IXDADEXDeviceAlarmSettingsKey", alarmTimeTotal);
                    settingTotal.add(deviceSettingsTemporary);
                    deviceSettingsTemp = new HashMap();
                }
                Bundle deviceSettingsTemp10 = deviceSettingsBundle.getBundle(Integer.toHexString(0x1027));//Notification Enable Settings Character
                if(deviceSettingsTemp10 != null){
                    String deviceSettingsTemp101 = deviceSettingsTemp10.getString("data");
                    // Notification status: "0" gives 0, any other string gives 1.
                    if(deviceSettingsTemp101.equals("0")){
                        deviceSettingsTemp.put("IXDADEXDeviceNotificationStatusKey", 0);
                    }else{
                        deviceSettingsTemp.put("IXDADEXDeviceNotificationStatusKey", 1);
                    }
                    if(!deviceSettingsTemp.isEmpty()){
                        HashMap deviceSettingsTemporary = new HashMap();
                        deviceSettingsTemporary.put("IXDADEXDeviceNotificationEnableSettingsKey", deviceSettingsTemp);
                        settingTotal.add(deviceSettingsTemporary);
                        deviceSettingsTemp = new HashMap();
                    }
                }
            }
            //Users settings
            HashMap usersSettings = new HashMap();
            // Every user key whose value is a Bundle lands here, even if none of its entries are
            // recognised.
            ArrayList infoUserTotal = new ArrayList();//informasi mengenai pengguna
            // Holds only the users whose registration entry parses to 2.
            ArrayList userRegisteredTotal = new ArrayList();//pengguna yang telah terdaftar
            // Keys come in whatever order keySet returns, and both user lists follow that order.
            // Every key other than "0" must be decimal text, because Integer.valueOf throws on
            // anything else.
            for (String usKey : bundle.keySet()) {
                if(usKey.equals("0")){
                    continue;
                }else{
                    HashMap usersSettingsTemp = new HashMap();
                    Bundle usersSettingsTempBundle = bundle.getBundle(usKey);

                    // A key whose value is not a Bundle gives null here and is skipped entirely,
                    // appearing in no list.
                    if(usersSettingsTempBundle != null){
                        //add to availableUsers list
                        infoUserTotal.add(Integer.valueOf(usKey));
                        //user registration
                        Bundle usTemp = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000 + 15));//Registration settings Character
                        if(usTemp != null){
                            // 0x1000 + 15 is 0x100F, so this reads key "100f". Any value other
                            // than 2 leaves the user unregistered.
                            if(Integer.parseInt(usTemp.getString("data")) == 0x02)
                                userRegisteredTotal.add(Integer.valueOf(usKey));
                        }
                        //goal step
                        Bundle usTemp2 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000200C));
                        if(usTemp2 != null){
                            // The step goal is stored as the raw data string.
                            usersSettingsTemp.put("IXDADEXDevicePersonalSettingsTargetStepsKey", usTemp2.getString("data"));
                        }
                        // the target sleep time is read from the device settings
                        Bundle uSleepTemp = deviceSettingsBundle != null ? deviceSettingsBundle.getBundle(Integer.toHexString(0x10004013)) : null;
                        // The same device-level value is copied into every user's map, regardless
                        // of which user is being parsed.
                        if (uSleepTemp != null){
                            usersSettingsTemp.put("IXDADEXDevicePersonalSettingsTargetSleepKey", uSleepTemp.getString("data"));//Target Sleep Time Settings Character
                        }

                        //user height
                        Bundle usTemp4 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000 + 7));//User Height Character
                        // 0x1000 + 7 is key "1007"; the value is kept as a raw string.
                        if(usTemp4 != null) {
                            usersSettingsTemp.put("IXDADEXDevicePersonalSettingsUserHeightKey", usTemp4.getString("data"));
                        }
                        Bundle usTemp5 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000 + 8));//Weight Character
                        if(usTemp5 != null){
                            // This string is replaced later if the user has any weight-group
                            // entries, because that map is put under the same
                            // IXDADEXDevicePersonalSettingsWeightKey.
                            usersSettingsTemp.put("IXDADEXDevicePersonalSettingsWeightKey", usTemp5.getString("data"));
                        }
                        //Proses User_Date_of_Birth:
                        Bundle usTemp6 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000 + 5));//Date Of Birth Character
                        if(usTemp6 != null) {
                            String rawDateOfBirth = usTemp6.getString("data");
                            if (rawDateOfBirth != null){
                                // a value with six trailing zeros is cut to its leading digits
                                if(rawDateOfBirth.contains("000000")){
                                    // contains matches six zeros anywhere in the string, and the
                                    // division drops the last six digits; for example, "12000000"
                                    // becomes "12". Text that holds six zeros but is not all
                                    // digits makes parseLong throw.
                                    rawDateOfBirth = String.valueOf(Long.parseLong(rawDateOfBirth) / 1000000);
                                }
                            }
                            // Stored even when data is null, so this key can map to null.
                            usersSettingsTemp.put("IXDADEXDevicePersonalSettingsUserDateOfBirthKey", rawDateOfBirth);
                        }
                        //user gender
                        Bundle usTemp7 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000 + 6));//Gender Character
                        if(usTemp7 != null) {
                            String userGender= usTemp7.getString("data");
                            // Gender: "0" gives 0, any other string gives 1.
                            if(userGender.equals("0")){
                                usersSettingsTemp.put("IXDADEXDevicePersonalSettingsUserGenderKey", 0);
                            }else{
                                usersSettingsTemp.put("IXDADEXDevicePersonalSettingsUserGenderKey", 1);
                            }
                        }

                        //Data Consistency Increment
                        HashMap dciBloodPressure = new HashMap();
                        HashMap dciWeightScale = new HashMap();

                        Bundle usTemp17 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1013));
                        // Starts empty so that a missing 0x1013 entry skips the increment block.
                        String dataConsistencyIncrease = "";
                        if(usTemp17 != null)
                            dataConsistencyIncrease = usTemp17.getString("data");
                        if (!dataConsistencyIncrease.isEmpty()){
                            // getCategory gets the same two arguments for every user in one call,
                            // so deviceModel and setUserSettings must be in place before
                            // parseSettings.
                            int userCategory = StringUtil.getCategory(deviceModel, userSettings);
                            if (userCategory == 0)
                                dciBloodPressure.put("IXDADEXDevicePersonalSettingsBloodPressureDCIKey", Integer.parseInt(dataConsistencyIncrease));
                            else
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDCIKey", Integer.parseInt(dataConsistencyIncrease));
                        }

                        // Added only when the increment was placed in the blood pressure group.
                        if (dciBloodPressure.size() > 0)
                            usersSettingsTemp.put("IXDADEXDevicePersonalSettingsBloodPressureKey", dciBloodPressure);

                        // Display Priority Settings
                        Bundle usTemp18 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x10001003));
                        if(usTemp18 != null){
                            String appWeightDisplayPriority = usTemp18.getString("data");
                            if (appWeightDisplayPriority != null){
                                if (!appWeightDisplayPriority.isEmpty()){
                                    dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayPriorityBodyFatKey", appWeightDisplayPriority);
                                }
                            }
                        }

                        Bundle usTemp19 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x10001004));
                        if(usTemp19 != null){
                            String appWeightDisplayPriority = usTemp19.getString("data");
                            if (appWeightDisplayPriority != null){
                                if (!appWeightDisplayPriority.isEmpty()){
                                    dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayPriorityVisceralFatLevelKey", appWeightDisplayPriority);
                                }
                            }
                        }

                        Bundle usTemp20 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x10001005));
                        if(usTemp20 != null){
                            String appWeightDisplayPriority = usTemp20.getString("data");
                            if (appWeightDisplayPriority != null){
                                if (!appWeightDisplayPriority.isEmpty()){
                                    dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayPrioritySkeletalMuscleLevelKey", appWeightDisplayPriority);
                                }
                            }
                        }

                        Bundle usTemp21 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x10001006));
                        if(usTemp21 != null){
                            String appWeightDisplayPriority = usTemp21.getString("data");
                            if (appWeightDisplayPriority != null){
                                if (!appWeightDisplayPriority.isEmpty()){
                                    dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayPriorityRestingMetabolismKey", appWeightDisplayPriority);
                                }
                            }
                        }

                        Bundle usTemp22 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x10001007));
                        if(usTemp22 != null){
                            String appWeightDisplayPriority = usTemp22.getString("data");
                            if (appWeightDisplayPriority != null){
                                if (!appWeightDisplayPriority.isEmpty()){
                                    dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayPriorityBMIKey", appWeightDisplayPriority);
                                }
                            }
                        }

                        Bundle usTemp23 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x10001008));
                        if(usTemp23 != null){
                            String appWeightDisplayPriority = usTemp23.getString("data");
                            if (appWeightDisplayPriority != null){
                                if (!appWeightDisplayPriority.isEmpty()){
                                    dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayPriorityBodyAgeKey", appWeightDisplayPriority);
                                }
                            }
                        }

                        // Display Enable Settings
                        Bundle uTemp24 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x10001009));
                        // Enable entries 0x10001009 to 0x1000100E map "0" to 0 and any other
                        // string to 1.
                        if(uTemp24 != null){
                            String appFlagTS = uTemp24.getString("data");
                            if (appFlagTS.equals("0")){
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableBodyFatKey", 0);
                            }else{
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableBodyFatKey", 1);
                            }
                        }

                        Bundle uTemp25 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000100A));
                        if(uTemp25 != null){
                            String appFlagTS = uTemp25.getString("data");
                            if (appFlagTS.equals("0")){
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableVisceralFatLevelKey", 0);
                            }else{
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableVisceralFatLevelKey", 1);
                            }
                        }

                        Bundle uTemp26 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000100B));
                        if(uTemp26 != null){
                            String appFlagTS = uTemp26.getString("data");
                            if (appFlagTS.equals("0")){
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableSkeletalMuscleLevelKey", 0);
                            }else{
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableSkeletalMuscleLevelKey", 1);
                            }
                        }

                        Bundle uTemp27 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000100C));
                        if(uTemp27 != null){
                            String appFlagTS = uTemp27.getString("data");
                            if (appFlagTS.equals("0")){
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableRestingMetabolismKey", 0);
                            }else{
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableRestingMetabolismKey", 1);
                            }
                        }

                        Bundle uTemp28 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000100D));
                        if(uTemp28 != null){
                            String appFlagTS = uTemp28.getString("data");
                            if (appFlagTS.equals("0")){
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableBMIKey", 0);
                            }else{
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableBMIKey", 1);
                            }
                        }

                        Bundle uTemp29 = usersSettingsTempBundle.getBundle(Integer.toHexString(0x1000100E));
                        if(uTemp29 != null){
                            String appFlagTS = uTemp29.getString("data");
                            if (appFlagTS.equals("0")){
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableBodyAgeKey", 0);
                            }else{
                                dciWeightScale.put("IXDADEXDevicePersonalSettingsWeightDisplayEnableBodyAgeKey", 1);
                            }
                        }

                        // Whenever any increment, priority or enable entry was found, this
                        // replaces the plain weight string stored under the same key.
                        if (dciWeightScale.size() > 0)
                            usersSettingsTemp.put("IXDADEXDevicePersonalSettingsWeightKey", dciWeightScale);
                    }
                    // Users with no recognised entries are left out of the personal map but stay
                    // in the available list.
                    if(!usersSettingsTemp.isEmpty()){
                        usersSettings.put(usKey, usersSettingsTemp);
                    }
                }
            }
            // Personal settings are keyed by the user's key string, for example "1", not by an
            // Integer.
            if(usersSettings.size() > 0){
                HashMap usersSettingsTemporary = new HashMap();
                usersSettingsTemporary.put("IXDADEXDevicePersonalSettingsKey", usersSettings);
                settingTotal.add(usersSettingsTemporary);
            }
            //All users settings
            if(flagUserSetting){
                //Available users settings:
                HashMap availableUserSettings = new HashMap();
                // Both lists hold Integer user numbers. The available list has every user key that
                // has a Bundle; the registered list is the subset whose registration value is 2.
                availableUserSettings.put("IXDADEXDeviceSettingsAvailableUsersKey", infoUserTotal);
                //Registered users settings:
                availableUserSettings.put("IXDADEXDeviceSettingsRegisteredUsersKey", userRegisteredTotal);
                //All users temporary settings
                HashMap allUsersSettings = new HashMap();
                allUsersSettings.put("IXDADEXDeviceSettingsKey", availableUserSettings);
                //Add to total collection:
                settingTotal.add(allUsersSettings);
            }
            //Put the result to the list:
            settingsList = settingTotal;
        }
    }
    /**
     * Maps "0", "1" and "2" to the same numbers and any other text to 3. Callers pass only
     * non-null, non-empty strings, since a switch on a null String throws NullPointerException.
     */
    private int parseTypeCode(String alarmSettingsTemp3t31) {
        switch (alarmSettingsTemp3t31) {
            case "0":
                return 0;
            case "1":
                return 1;
            case "2":
                return 2;
            default:
                return 3;
        }
    }

    // Each weekday is one bit, Saturday = 64 down to Sunday = 1
    private HashMap<String, String> buildAlarmDays(int total) {
        // Removes day weights from the highest down, subtracting each one that fits. For example,
        // 42 sets Friday (42-32=10), Wednesday (10-8=2) and Monday (2-2=0), and Sunday stays "0".
        HashMap<String, String> value = new HashMap<>();
        int weakDays = total;
        // Every one of the seven day keys is always put, with "1" or "0".
        if(weakDays - 64 >= 0){
            value.put("IXDADEXDeviceAlarmSettingsSaturdayKey", "1");
            weakDays = weakDays - 64;
        }else{
            value.put("IXDADEXDeviceAlarmSettingsSaturdayKey", "0");
        }
        if(weakDays - 32 >= 0){
            value.put("IXDADEXDeviceAlarmSettingsFridayKey", "1");
            weakDays = weakDays - 32;
        }else{
            value.put("IXDADEXDeviceAlarmSettingsFridayKey", "0");
        }
        if(weakDays - 16 >= 0){
            value.put("IXDADEXDeviceAlarmSettingsThursdayKey", "1");
            weakDays = weakDays - 16;
        }else{
            value.put("IXDADEXDeviceAlarmSettingsThursdayKey", "0");
        }
        if(weakDays - 8 >= 0){
            value.put("IXDADEXDeviceAlarmSettingsWednesdayKey", "1");
            weakDays = weakDays - 8;
        }else{
            value.put("IXDADEXDeviceAlarmSettingsWednesdayKey", "0");
        }
        if(weakDays - 4 >= 0){
            value.put("IXDADEXDeviceAlarmSettingsTuesdayKey", "1");
            weakDays = weakDays - 4;
        }else{
            value.put("IXDADEXDeviceAlarmSettingsTuesdayKey", "0");
        }
        if(weakDays - 2 >= 0){
            value.put("IXDADEXDeviceAlarmSettingsMondayKey", "1");
            weakDays = weakDays - 2;
        }else{
            value.put("IXDADEXDeviceAlarmSettingsMondayKey", "0");
        }
        // Sunday needs a remainder of exactly 1. An input above 127 leaves a larger remainder, so
        // Sunday reads "0": for 129 the remainder reaches 3.
        if(weakDays == 1){
            value.put("IXDADEXDeviceAlarmSettingsSundayKey", "1");
        }else{
            value.put("IXDADEXDeviceAlarmSettingsSundayKey", "0");
        }
        return value;
    }

    /**
     * Returns the Bundle from the last parseSettings call, or null if none has run.
     */
    public Bundle getSettingsBundle() {
        return settingsBundle;
    }

    public Bundle getInfoBundle() {
        return infoBundle;
    }

    /**
     * Returns the list given to setUserIds, or null if it has not been called.
     */
    public ArrayList<Integer> getUserIds() {
        return userIds;
    }

    public Object getDeviceData() {
        return deviceData;
    }

    /**
     * Read during parseSettings by the category lookup, so call this first.
     */
    public void setUserSettings(List<HashMap<String, String>> userSettings) {
        this.userSettings = userSettings;
    }

    public void setListener(ConfigData listener) {
        this.listener = listener;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setUserIds(ArrayList<Integer> userIds) {
        this.userIds = userIds;
    }

    /**
     * The stored message is not used by parseSettings.
     */
    public void setErrorMessage(String message){
        this.errorMessage = message;
    }
}
