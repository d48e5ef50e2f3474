/*
 * Fills a device's common settings bundle and its per-user bundles, where every field is a small
 * Bundle holding exponent, data and unit under a hex-string key. The two public builders follow
 * the same path. Each takes the bundle under "0" as the common settings and writes fixed profile
 * fields from UserProfile into it. It then walks the ids in userList and adjusts the bundle stored
 * under each id. buildSettingsBundle also copies values from the static
 * DeviceGroupLookup.recentDevices maps, handing alarm lists to putAlarmSettings, which places up
 * to five alarm slots using the four getAlarm*Id tables. findCategory decides whether a user's
 * date of birth is replaced, and both builders stop at the first exception, print it and return
 * what they have.
 */
package app.equipment.config;

import android.os.Bundle;

import app.device2.DeviceApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Has no fields; every method works only on its arguments and on the static
 * DeviceGroupLookup.recentDevices list, so no state carries over between calls.
 */
public class DeviceDataBuilder {

    /**
     * Writes hour, minute, day-mask and type entries into settingsKey for each alarm in the list,
     * slot by slot. It then pads the slots up to five with defaults. Slot i takes its keys from
     * getAlarmHourId, getAlarmMinuteId, getAlarmDaysId and getAlarmTypeId, passed through
     * Integer.toHexString, so the slot 0 hour goes under "10004001". A null list writes nothing at
     * all, not even the padding defaults.
     */
    private Bundle putAlarmSettings(ArrayList<HashMap> recentDeviceAlarmSettings, Bundle settingsKey) {
        if (recentDeviceAlarmSettings != null) {
            int i;
            // i is declared outside the loop so that its final value, the number of alarms
            // written, tells the padding loop below which slot to start from.
            for (i = 0; i < recentDeviceAlarmSettings.size(); i++) {
                // A list longer than five reaches indices past 4, for which every id getter
                // returns 0. Those alarms therefore all write under key "0", each replacing the
                // one before.
                int alarmDaysId = this.getAlarmDaysId(i);
                int alarmHourId = this.getAlarmHourId(i);
                int alarmMinuteId = this.getAlarmMinuteId(i);
                int alarmTypeId = this.getAlarmTypeId(i);

                HashMap individualAlarmSettings = recentDeviceAlarmSettings.get(i);
                // Each alarm map holds a nested time map and a nested days map; both are
                // dereferenced without a null check, so an alarm missing either one throws and
                // ends the caller's build.
                HashMap alarmTime = (HashMap) individualAlarmSettings.get("IXDADEXDeviceAlarmSettingsTimeKey");
                HashMap alarmDays = (HashMap) individualAlarmSettings.get("IXDADEXDeviceAlarmSettingsDaysKey");

                // Bit mask of active days, built by adding each day's power of two, from Sunday as
                // 1 through Saturday as 64.
                int alarmDaysCalculation = 0;

                Iterator<String> setAlarmDays = alarmDays.keySet().iterator();
                while (setAlarmDays.hasNext()) {
                    String key = setAlarmDays.next();
                    // A day adds its bit only when its value is exactly 1; 0 or any other number
                    // leaves it out, and keys other than the seven day names are ignored. Map keys
                    // are unique, so no bit is added twice. Example: Monday and Friday set to 1
                    // give 2 + 32 = 34; all seven days give 127.
                    if (1 == (Integer) alarmDays.get(key)) {
                        switch (key) {
                            case "IXDADEXDeviceAlarmSettingsSundayKey": {
                                alarmDaysCalculation += 1;
                                break;
                            }
                            case "IXDADEXDeviceAlarmSettingsMondayKey": {
                                alarmDaysCalculation += 2;
                                break;
                            }
                            case "IXDADEXDeviceAlarmSettingsTuesdayKey": {
                                alarmDaysCalculation += 4;
                                break;
                            }
                            case "IXDADEXDeviceAlarmSettingsWednesdayKey": {
                                alarmDaysCalculation += 8;
                                break;
                            }
                            case "IXDADEXDeviceAlarmSettingsThursdayKey": {
                                alarmDaysCalculation += 16;
                                break;
                            }
                            case "IXDADEXDeviceAlarmSettingsFridayKey": {
                                alarmDaysCalculation += 32;
                                break;
                            }
                            case "IXDADEXDeviceAlarmSettingsSaturdayKey": {
                                alarmDaysCalculation += 64;
                                break;
                            }
                        }
                    }
                }

                // Hour and minute are copied as text through String.valueOf, so an Integer 7
                // becomes "7" and a missing key becomes "null"; no range check is made.
                String alarmHour = String.valueOf(alarmTime.get("IXDADEXDeviceAlarmSettingsHourKey"));
                String alarmMinute = String.valueOf(alarmTime.get("IXDADEXDeviceAlarmSettingsMinuteKey"));

                // The type value must be an Integer or the cast throws; intValue followed by
                // String.valueOf turns 2 into "2".
                String alarmTypeString = String.valueOf(((Integer) individualAlarmSettings.get("IXDADEXDeviceAlarmSettingsTypeKey")).intValue());

                // Types 0, 1 and 2 pass through unchanged; any other number, such as 5 or -1, is
                // sent as "255", the same value the padding loop below gives to an empty slot.
                if ("0".equals(alarmTypeString) || "1".equals(alarmTypeString) || "2".equals(alarmTypeString)) {
                    //Valid Type
                } else {
                    alarmTypeString = "255";
                }

                // Every alarm entry keeps exponent 0 and unit 0; only the data text varies between
                // the four entries of a slot.
                String hourDataToSet = alarmHour;
                String hourUnitToSet = "0";
                String hourExponentToSet = "0";

                Bundle timeHourId = new Bundle();
                // The "0" string constants are parsed back with Integer.valueOf, so exponent and
                // unit are always stored as the int 0.
                timeHourId.putInt("exponent", Integer.valueOf(hourExponentToSet));
                timeHourId.putString("data", hourDataToSet);
                timeHourId.putInt("unit", Integer.valueOf(hourUnitToSet));
                // putBundle replaces any entry already under this key, so when several devices in
                // recentDevices carry alarms, the later device's slots overwrite the earlier ones.
                settingsKey.putBundle(Integer.toHexString(alarmHourId), timeHourId);

                String minuteDataToSet = alarmMinute;
                String minuteUnitToSet = "0";
                String minuteExponentToSet = "0";

                Bundle timeMinuteId = new Bundle();
                timeMinuteId.putInt("exponent", Integer.valueOf(minuteExponentToSet));
                timeMinuteId.putString("data", minuteDataToSet);
                timeMinuteId.putInt("unit", Integer.valueOf(minuteUnitToSet));
                settingsKey.putBundle(Integer.toHexString(alarmMinuteId), timeMinuteId);

                // The day mask is sent as decimal text, for example 34 as "34" and no days as "0".
                String dayDataToSet = String.valueOf(alarmDaysCalculation);
                String dayUnitToSet = "0";
                String dayExponentToSet = "0";

                Bundle dayId = new Bundle();
                dayId.putInt("exponent", Integer.valueOf(dayExponentToSet));
                dayId.putString("data", dayDataToSet);
                dayId.putInt("unit", Integer.valueOf(dayUnitToSet));
                settingsKey.putBundle(Integer.toHexString(alarmDaysId), dayId);

                String typeDataToSet = alarmTypeString;
                String typeUnitToSet = "0";
                String typeExponentToSet = "0";

                Bundle alarmTypeIdBundle = new Bundle();
                alarmTypeIdBundle.putInt("exponent", Integer.valueOf(typeExponentToSet));
                alarmTypeIdBundle.putString("data", typeDataToSet);
                alarmTypeIdBundle.putInt("unit", Integer.valueOf(typeUnitToSet));
                settingsKey.putBundle(Integer.toHexString(alarmTypeId), alarmTypeIdBundle);

            }

            //Need to add in 255 for any alarm settings that were not found
            if (i < 5) {
                //At index "i" there is not an alarm.  Write default values for the remainder
                for (; i < 5; i++) {
                    // Slots from the current index up to 4 get hour 0, minute 0, no days and type
                    // 255. A device with three alarms therefore writes its alarms into slots 0 to
                    // 2 and defaults into slots 3 and 4, while a list of five or more skips this
                    // loop entirely.
                    int alarmDaysId = this.getAlarmDaysId(i);
                    int alarmHourId = this.getAlarmHourId(i);
                    int alarmMinuteId = this.getAlarmMinuteId(i);
                    int alarmTypeId = this.getAlarmTypeId(i);

                    String hourDataToSet = "0";
                    String hourUnitToSet = "0";
                    String hourExponentToSet = "0";

                    Bundle timeHourId = new Bundle();
                    timeHourId.putInt("exponent", Integer.valueOf(hourExponentToSet));
                    timeHourId.putString("data", hourDataToSet);
                    timeHourId.putInt("unit", Integer.valueOf(hourUnitToSet));
                    settingsKey.putBundle(Integer.toHexString(alarmHourId), timeHourId);

                    String minuteDataToSet = "0";
                    String minuteUnitToSet = "0";
                    String minuteExponentToSet = "0";

                    Bundle timeMinuteId = new Bundle();
                    timeMinuteId.putInt("exponent", Integer.valueOf(minuteExponentToSet));
                    timeMinuteId.putString("data", minuteDataToSet);
                    timeMinuteId.putInt("unit", Integer.valueOf(minuteUnitToSet));
                    settingsKey.putBundle(Integer.toHexString(alarmMinuteId), timeMinuteId);

                    String dayDataToSet = "0";
                    String dayUnitToSet = "0";
                    String dayExponentToSet = "0";

                    Bundle dayId = new Bundle();
                    dayId.putInt("exponent", Integer.valueOf(dayExponentToSet));
                    dayId.putString("data", dayDataToSet);
                    dayId.putInt("unit", Integer.valueOf(dayUnitToSet));
                    settingsKey.putBundle(Integer.toHexString(alarmDaysId), dayId);

                    // Type 255 is also what an alarm with an unrecognised type receives above, so
                    // such an alarm and an empty slot differ only in hour, minute and days.
                    String typeDataToSet = "255";
                    String typeUnitToSet = "0";
                    String typeExponentToSet = "0";

                    Bundle alarmTypeIdBundle = new Bundle();
                    alarmTypeIdBundle.putInt("exponent", Integer.valueOf(typeExponentToSet));
                    alarmTypeIdBundle.putString("data", typeDataToSet);
                    alarmTypeIdBundle.putInt("unit", Integer.valueOf(typeUnitToSet));
                    settingsKey.putBundle(Integer.toHexString(alarmTypeId), alarmTypeIdBundle);
                }
            }

        }

        // Returns the same settingsKey it was given; the one caller ignores the return value and
        // relies on the entries added to it.
        return settingsKey;
    }

    /**
     * Finds the category for the device group encoded in the second underscore-separated field of
     * birthdayString. The first four characters of that field are read as a hex group id and the
     * next four as a hex sub-id. These are compared with the lookup entries, which store both ids
     * as decimal text. Example: "abc_000A0003" gives group 10 and sub-id 3, matching an entry
     * whose deviceGroupIDKey is "10" and whose deviceGroupIncludedGroupIDKey is "3".
     */
    private int findCategory(
            String birthdayString,
            List<HashMap<String, String>> deviceLookupResultList
    ) {
        // 0 doubles as "not found"; both builders treat it as the signal to overwrite the date of
        // birth with a placeholder.
        int category = 0; // default to something if nothing else to revert to.
        if (birthdayString == null) {
            return category;
        } else if (birthdayString.length() == 0) {
            return category;
        }
        String[] birthdayArray = birthdayString.split("_");
        // A string without an underscore fails here with an index error, and a field shorter than
        // eight characters fails in substring. Neither is caught in this method, so the exception
        // ends the caller's whole build through its outer catch.
        String groupHexString = birthdayArray[1];
        String groupIdHex = "0x" + groupHexString.substring(0, 4);
        // Integer.decode accepts the "0x" prefix, so "0x000A" gives 10; characters that are not
        // hex digits throw NumberFormatException.
        int groupId = Integer.decode(groupIdHex);
        String groupSubIdHex = "0x" + groupHexString.substring(4, 8);
        int groupSubId = Integer.decode(groupSubIdHex);
        // Each entry must carry both id keys as decimal text, or parseInt throws. The first entry
        // whose group and sub-id both match wins, and any later duplicates are ignored.
        for (HashMap<String, String> lookupEntry : deviceLookupResultList) {
            int currentGroupId = Integer.parseInt(lookupEntry.get("deviceGroupIDKey"));
            int currentGroupSubId = Integer.parseInt(lookupEntry.get("deviceGroupIncludedGroupIDKey"));
            // Both ids must match. A matched entry whose category text is "0" gives the same
            // result as no match at all.
            if (currentGroupId == groupId && currentGroupSubId == groupSubId) {
                //Found!
                category = Integer.parseInt(lookupEntry.get("category"));
                break;
            }
        }
        return category;
    }

    /**
     * Builds a response holding the common settings under "0" and one entry per id in userList,
     * each read from the input bundle under the id's decimal string. The common settings receive
     * fixed profile fields. Each user bundle receives the user-number entry, a date-of-birth
     * placeholder when findCategory returns 0, and a recomputed offset under "1011". Any
     * exception, such as a missing "0" bundle, is printed and the partly filled responseBundle is
     * returned.
     */
    public Bundle buildDeviceBundle(Bundle bundle, UserProfile mainUser, List<HashMap<String, String>> deviceLookupResultList, ArrayList<Integer> userList) {
        Bundle responseBundle = new Bundle();
        try {
            // Entries are added to the existing "0" bundle, so any keys it already holds stay
            // unless a put below uses the same key.
            Bundle settingsKey = bundle.getBundle("0");

            //Write initial data to bundle
            Bundle noBundle = new Bundle();
            // Every field follows the same three-key shape: exponent and unit as ints, data as the
            // value.
            noBundle.putInt("exponent", 0);
            noBundle.putString("data", "1");
            noBundle.putInt("unit", 0);
            // Integer.toHexString gives lower-case hex with no prefix or padding, so 0x00000001
            // becomes key "1" and 0x00001005 becomes "1005"; lookups by literal strings such as
            // "1003" further down rely on this form.
            settingsKey.putBundle(Integer.toHexString(0x00000001), noBundle);

            Bundle dateId = new Bundle();
            dateId.putInt("exponent", 0);
            // Date and time are stored with putInt while the other fields use putString, so a
            // reader of keys "2" and "3" must use getInt to get them back.
            dateId.putInt("data", mainUser.getDate());
            dateId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000002), dateId);

            Bundle timeId = new Bundle();
            timeId.putInt("exponent", 0);
            timeId.putInt("data", mainUser.getTime());
            timeId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000003), timeId);

            Bundle genderId = new Bundle();
            genderId.putInt("exponent", 0);
            genderId.putString("data", mainUser.getGender());
            genderId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000004), genderId);

            Bundle productCodeId = new Bundle();
            productCodeId.putInt("exponent", 0);
            productCodeId.putString("data", mainUser.getProductCode());
            productCodeId.putInt("unit", 0);
            // Ids 1 to 8 are written except 5; the product code goes under "6".
            settingsKey.putBundle(Integer.toHexString(0x00000006), productCodeId);

            Bundle birthdayId = new Bundle();
            birthdayId.putInt("exponent", 0);
            birthdayId.putString("data", mainUser.getBirthday());
            birthdayId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000007), birthdayId);

            Bundle nicknameId = new Bundle();
            nicknameId.putInt("exponent", 0);
            // The nickname is read from the field directly here, whereas buildSettingsBundle reads
            // it through getNickname().
            nicknameId.putString("data", mainUser.nickname);
            nicknameId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000008), nicknameId);

            // settingsKey is stored in the response before the user loop, so an exception inside
            // that loop still leaves the common settings in the returned bundle.
            responseBundle.putBundle("0", settingsKey);

            for (Integer userId : userList) {
                // A user id with no bundle gives null here, and the first putBundle on it then
                // throws, ending the loop for this user and all later ones.
                Bundle userDataBundle = bundle.getBundle(String.valueOf(userId));

                //Check value of category to determine if we need to overwrite the birthday
                int category = this.findCategory(
                        mainUser.getBirthday(),
                        deviceLookupResultList
                );
                // findCategory depends only on mainUser, so every user in the list gets the same
                // decision. When no category is found, the date of birth under "1005" is replaced
                // with a fixed 14-digit placeholder, and the entry is created if absent.
                if (category == 0) {
                    //No valid category found. Overwrite birthdate
                    Bundle dateOfBirth = new Bundle();
                    dateOfBirth.putInt("exponent", 0);
                    dateOfBirth.putString("data", "19000101000000");
                    dateOfBirth.putInt("unit", 0x0000);
                    userDataBundle.putBundle(Integer.toHexString(0x00001005), dateOfBirth);
                }

                Bundle userNumberValue = new Bundle();
                userNumberValue.putInt("exponent", 0);
                userNumberValue.putString("data", "1");
                userNumberValue.putInt("unit", 0x0000);
                // Key "0" of every user bundle is set to "1", whatever it held before.
                userDataBundle.putBundle(Integer.toHexString(0x00000000), userNumberValue);

                //Calculate User Offset
                //Last WeightDCI - WeightSum
                int weightSum = 0;
                // The offset is the last weight DCI minus the weight sum, both read from the
                // user's own entries "1011" and "1003". Example: data "12" under "1011" and "9"
                // under "1003" give an offset of 3.
                int lastWeightDCI = 0;
                int userNewOffset = 0;
                try {
                    // If either entry is missing or its data is not an integer, the exception is
                    // swallowed and the offset written is 0. The subtraction runs last, so a
                    // failure on the second read also leaves 0 even after weightSum was parsed.
                    Bundle weightSumBundle = userDataBundle.getBundle("1003");
                    String weightSumString = String.valueOf(weightSumBundle.get("data"));
                    weightSum = Integer.valueOf(weightSumString);

                    Bundle lastWeightDCIBundle = userDataBundle.getBundle("1011");
                    String lastWeightDCIString = String.valueOf(lastWeightDCIBundle.get("data"));
                    lastWeightDCI = Integer.valueOf(lastWeightDCIString);

                    // A weight sum larger than the last DCI gives a negative offset, which is
                    // written as is, for example "-2".
                    userNewOffset = lastWeightDCI - weightSum;

                } catch (Exception e) {
                    //Unable to get old values; offset stays 0
                }

                Bundle userNewOffsetBundle = new Bundle();
                userNewOffsetBundle.putInt("exponent", 0);
                userNewOffsetBundle.putString("data", String.valueOf(userNewOffset));
                userNewOffsetBundle.putInt("unit", 0x0000);
                // The result replaces the "1011" entry that was read above, with exponent and unit
                // reset to 0.
                userDataBundle.putBundle(Integer.toHexString(0x00001011), userNewOffsetBundle);

                // The user bundle is stored under the same decimal user-id key it was read from.
                responseBundle.putBundle(String.valueOf(userId), userDataBundle);
            }

        } catch (Exception e) {
            // Failure is only printed, so the caller cannot tell a partial response from a
            // complete one.
            e.printStackTrace();
        }

        return responseBundle;
    }

    /**
     * Maps alarm slot 0 to 4 to the key id of its day mask. These ids step by 3 from 0x10004003,
     * so each slot owns three consecutive ids: hour, minute, then days. Any other index returns 0.
     */
    private int getAlarmDaysId(int index) {
        int id = 0;
        switch (index) {
            case 0:
                id = 0x10004003;
                break;
            case 1:
                id = 0x10004006;
                break;
            case 2:
                id = 0x10004009;
                break;
            case 3:
                id = 0x1000400C;
                break;
            case 4:
                id = 0x1000400F;
                break;
        }
        return id;
    }

    /**
     * Maps alarm slot 0 to 4 to the key id of its hour, stepping by 3 from 0x10004001 so it sits
     * just before the slot's minute and day ids; other indices return 0.
     */
    private int getAlarmHourId(int index) {
        int id = 0;
        switch (index) {
            case 0:
                id = 0x10004001;
                break;
            case 1:
                id = 0x10004004;
                break;
            case 2:
                id = 0x10004007;
                break;
            case 3:
                id = 0x1000400A;
                break;
            case 4:
                id = 0x1000400D;
                break;
        }
        return id;
    }

    /**
     * Maps alarm slot 0 to 4 to the key id of its minute, stepping by 3 from 0x10004002; other
     * indices return 0.
     */
    private int getAlarmMinuteId(int index) {
        int id = 0;
        switch (index) {
            case 0:
                id = 0x10004002;
                break;
            case 1:
                id = 0x10004005;
                break;
            case 2:
                id = 0x10004008;
                break;
            case 3:
                id = 0x1000400B;
                break;
            case 4:
                id = 0x1000400E;
                break;
        }
        return id;
    }

    /**
     * Maps alarm slot 0 to 4 to the key id of its type. These ids run consecutively from
     * 0x10004014 to 0x10004018, apart from the hour, minute and day block. Other indices return 0.
     */
    private int getAlarmTypeId(int index) {
        int id = 0;
        switch (index) {
            case 0:
                id = 0x10004014;
                break;
            case 1:
                id = 0x10004015;
                break;
            case 2:
                id = 0x10004016;
                break;
            case 3:
                id = 0x10004017;
                break;
            case 4:
                id = 0x10004018;
                break;
        }
        return id;
    }


    /**
     * Writes the same common fields as buildDeviceBundle plus a time-zone offset and a readiness
     * flag. It then copies settings from each map in DeviceGroupLookup.recentDevices into existing
     * entries of the "0" bundle and of each user's bundle. Values are written only into keys
     * already present, except the blood-pressure enable and interval entries, which are fetched
     * without a check. The edits go to bundles taken from the input bundle, and the input bundle
     * is what is returned.
     */
    public Bundle buildSettingsBundle(Bundle bundle, UserProfile mainUser, DeviceGroupLookup recentDeviceCharacterData, DeviceApi deviceApi, List deviceLookupResultList, ArrayList userList) {
        Bundle responseBundle = new Bundle();
        try {
            Bundle settingsKey = bundle.getBundle("0");

            //Write initial data to bundle
            Bundle noBundle = new Bundle();
            noBundle.putInt("exponent", 0);
            noBundle.putString("data", "1");
            noBundle.putInt("unit", 0);
            // Integer.toHexString(1) produces the same key "1" that buildDeviceBundle writes as
            // 0x00000001.
            settingsKey.putBundle(Integer.toHexString(1), noBundle);

            Bundle dateId = new Bundle();
            dateId.putInt("exponent", 0);
            dateId.putInt("data", mainUser.getDate());
            dateId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000002), dateId);

            Bundle timeId = new Bundle();
            timeId.putInt("exponent", 0);
            timeId.putInt("data", mainUser.getTime());
            timeId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000003), timeId);

            Bundle genderId = new Bundle();
            genderId.putInt("exponent", 0);
            genderId.putString("data", mainUser.getGender());
            genderId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000004), genderId);

            Bundle productCodeId = new Bundle();
            productCodeId.putInt("exponent", 0);
            productCodeId.putString("data", mainUser.getProductCode());
            productCodeId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000006), productCodeId);

            Bundle birthdayId = new Bundle();
            birthdayId.putInt("exponent", 0);
            birthdayId.putString("data", mainUser.getBirthday());
            birthdayId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000007), birthdayId);

            Bundle nicknameId = new Bundle();
            nicknameId.putInt("exponent", 0);
            nicknameId.putString("data", mainUser.getNickname());
            nicknameId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000008), nicknameId);

            // getRawOffset is the zone's standard offset from UTC in milliseconds, without
            // daylight saving, so the value sent does not change when daylight saving starts or
            // ends.
            int gmtHourOffset = Calendar.getInstance().getTimeZone().getRawOffset();
            //gmtHourOffset is in milliseconds
            String gmtMinuteOffset = "0";
            // A zero offset keeps "0"; otherwise milliseconds become whole minutes by integer
            // division. Example: 19800000 ms gives 19800 s and then "330", and -18000000 gives
            // "-300".
            if (gmtHourOffset != 0) {
                //Converts milliseconds to seconds, then seconds to minutes
                //(milsec/1000)/60
                gmtHourOffset /= 1000;
                int minutes = gmtHourOffset / 60;
                gmtMinuteOffset = String.valueOf(minutes);
            }

            Bundle gmtMinuteOffsetId = new Bundle();
            gmtMinuteOffsetId.putInt("exponent", 0);
            gmtMinuteOffsetId.putString("data", gmtMinuteOffset);
            gmtMinuteOffsetId.putInt("unit", 0);
            // toHexString(0x21) is "21", and the readiness flag below goes under "22".
            settingsKey.putBundle(Integer.toHexString(0x00000021), gmtMinuteOffsetId);

            String isReady;
            // Readiness is sampled once per call, when the bundle is built, and sent as "1" or
            // "0".
            if (deviceApi.isReady()) {
                isReady = "1";
            } else {
                isReady = "0";
            }

            Bundle isReadyId = new Bundle();
            isReadyId.putInt("exponent", 0);
            isReadyId.putString("data", isReady);
            isReadyId.putInt("unit", 0);
            settingsKey.putBundle(Integer.toHexString(0x00000022), isReadyId);

            // Each device map is scanned key by key, with names matched ignoring case; the alarm
            // list is handed to putAlarmSettings. When several devices carry the same setting, the
            // one later in recentDevices wins because each write replaces the previous value.
            for (HashMap individualDevice : DeviceGroupLookup.recentDevices) {
                Iterator<?> keys = individualDevice.keySet().iterator();
                while (keys.hasNext()) {
                    Object key = keys.next();

                    if (key.toString().equalsIgnoreCase("IXDADEXDevicePersonalSettingsKey")) {

                        HashMap personalKey = (HashMap) individualDevice.get(key);

                        //Sleep Goal
                        if (personalKey.containsKey("IXDADEXDevicePersonalSettingsTargetSleepKey")) {

                            // The target sleep value must be a String or the cast throws.
                            String sleepGoal = (String) personalKey.get("IXDADEXDevicePersonalSettingsTargetSleepKey");

                            int sleepGoalId = 0x10004013;


                            // The sleep-goal entry is only updated, never created: if "10004013"
                            // is absent from settingsKey the value is dropped. The exponent is
                            // kept and the unit is forced to 0.
                            if ((sleepGoal != null) && (settingsKey.containsKey(Integer.toHexString(sleepGoalId)))) {
                                Bundle sleepGoalBundle = settingsKey.getBundle(Integer.toHexString(sleepGoalId));
                                // Re-putting the existing exponent leaves it unchanged; if the
                                // entry has no exponent, getInt yields 0 and that is stored.
                                sleepGoalBundle.putInt("exponent", sleepGoalBundle.getInt("exponent"));
                                sleepGoalBundle.putString("data", sleepGoal);
                                sleepGoalBundle.putInt("unit", 0);
                                settingsKey.putBundle(Integer.toHexString(sleepGoalId), sleepGoalBundle);
                            }
                        }

                    } else if (key.toString().equalsIgnoreCase("IXDADEXDeviceAlarmSettingsKey")) {

                        //Switch Ids based on index, when processing the data.
                        putAlarmSettings((ArrayList<HashMap>) individualDevice.get(key), settingsKey);

                    } else if (key.toString().equalsIgnoreCase("IXDADEXDeviceSleepSettingsKey")) {

                        // Sleep settings fill entries "10004010" to "10004012". Each is written
                        // only if already present and keeps its existing exponent and unit.
                        HashMap sleepKey = (HashMap) individualDevice.get(key);

                        //Automatic
                        if (sleepKey.containsKey("IXDADEXDeviceSleepSettingsAutomaticKey")) {

                            String automatic;
                            // The automatic flag must be an Integer; 1 gives "1" and any other
                            // value gives "0".
                            if (1 == (Integer) sleepKey.get("IXDADEXDeviceSleepSettingsAutomaticKey")) {
                                automatic = "1";
                            } else {
                                automatic = "0";
                            }

                            int automaticId = 0x10004010;

                            if (settingsKey.containsKey(Integer.toHexString(automaticId))) {
                                Bundle automaticBundle = settingsKey.getBundle(Integer.toHexString(automaticId));
                                automaticBundle.putInt("exponent", automaticBundle.getInt("exponent"));
                                automaticBundle.putString("data", automatic);
                                automaticBundle.putInt("unit", automaticBundle.getInt("unit"));
                                settingsKey.putBundle(Integer.toHexString(automaticId), automaticBundle);
                            }
                        }

                        //Start
                        if (sleepKey.containsKey("IXDADEXDeviceSleepSettingsAutomaticStartTimeKey")) {

                            // Start and stop times are sent as their String.valueOf text with no
                            // format or range check, so an Integer 2230 becomes "2230".
                            String start = String.valueOf(sleepKey.get("IXDADEXDeviceSleepSettingsAutomaticStartTimeKey"));

                            int startId = 0x10004011;

                            if (settingsKey.containsKey(Integer.toHexString(startId))) {
                                Bundle startBundle = settingsKey.getBundle(Integer.toHexString(startId));
                                startBundle.putInt("exponent", startBundle.getInt("exponent"));
                                startBundle.putString("data", start);
                                startBundle.putInt("unit", startBundle.getInt("unit"));
                                settingsKey.putBundle(Integer.toHexString(startId), startBundle);
                            }
                        }

                        //Stop
                        if (sleepKey.containsKey("IXDADEXDeviceSleepSettingsAutomaticStopTimeKey")) {
                            String stop = String.valueOf(sleepKey.get("IXDADEXDeviceSleepSettingsAutomaticStopTimeKey"));

                            int stopId = 0x10004012;

                            if (settingsKey.containsKey(Integer.toHexString(stopId))) {
                                Bundle stopBundle = settingsKey.getBundle(Integer.toHexString(stopId));
                                stopBundle.putInt("exponent", stopBundle.getInt("exponent"));
                                stopBundle.putString("data", stop);
                                stopBundle.putInt("unit", stopBundle.getInt("unit"));
                                settingsKey.putBundle(Integer.toHexString(stopId), stopBundle);
                            }
                        }

                    } else if (key.toString().equalsIgnoreCase("IXDADEXDeviceTimeSettingsKey")) {

                        HashMap timeKey = (HashMap) individualDevice.get(key);

                        //Format
                        if (timeKey.containsKey("IXDADEXDeviceTimeSettingsFormatKey")) {

                            // Time format, date format and distance unit are binary flags written
                            // to "2000", "2001" and "2004"; only a value of 1 sets "1", and each
                            // needs its entry to exist already.
                            String format;
                            if (1 == (Integer) timeKey.get("IXDADEXDeviceTimeSettingsFormatKey")) {
                                format = "1";
                            } else {
                                format = "0";
                            }

                            int formatId = 0x00002000;

                            if (settingsKey.containsKey(Integer.toHexString(formatId))) {
                                Bundle formatBundle = settingsKey.getBundle(Integer.toHexString(formatId));
                                formatBundle.putInt("exponent", formatBundle.getInt("exponent"));
                                formatBundle.putString("data", format);
                                formatBundle.putInt("unit", formatBundle.getInt("unit"));
                                settingsKey.putBundle(Integer.toHexString(formatId), formatBundle);
                            }
                        }

                    } else if (key.toString().equalsIgnoreCase("IXDADEXDeviceDateSettingsKey")) {

                        HashMap dateKey = (HashMap) individualDevice.get(key);

                        //Format
                        if (dateKey.containsKey("IXDADEXDeviceDateSettingsFormatKey")) {

                            String format;
                            if (1 == (Integer) dateKey.get("IXDADEXDeviceDateSettingsFormatKey")) {
                                format = "1";
                            } else {
                                format = "0";
                            }

                            int formatId = 0x00002001;

                            if (settingsKey.containsKey(Integer.toHexString(formatId))) {
                                Bundle formatBundle = settingsKey.getBundle(Integer.toHexString(formatId));
                                formatBundle.putInt("exponent", formatBundle.getInt("exponent"));
                                formatBundle.putString("data", format);
                                formatBundle.putInt("unit", formatBundle.getInt("unit"));
                                settingsKey.putBundle(Integer.toHexString(formatId), formatBundle);
                            }
                        }

                    } else if (key.toString().equalsIgnoreCase("IXDADEXDeviceDistanceSettingsKey")) {

                        HashMap distanceKey = (HashMap) individualDevice.get(key);

                        //Unit
                        if (distanceKey.containsKey("IXDADEXDeviceDistanceSettingsUnitKey")) {

                            String unit;
                            if (1 == (Integer) distanceKey.get("IXDADEXDeviceDistanceSettingsUnitKey")) {
                                unit = "1";
                            } else {
                                unit = "0";
                            }

                            int unitId = 0x00002004;

                            if (settingsKey.containsKey(Integer.toHexString(unitId))) {
                                Bundle unitBundle = settingsKey.getBundle(Integer.toHexString(unitId));
                                unitBundle.putInt("exponent", unitBundle.getInt("exponent"));
                                unitBundle.putString("data", unit);
                                unitBundle.putInt("unit", unitBundle.getInt("unit"));
                                settingsKey.putBundle(Integer.toHexString(unitId), unitBundle);
                            }
                        }

                    } else if (key.toString().equalsIgnoreCase("IXDADEXDeviceWeightSettingsKey")) {

                        HashMap weightKey = (HashMap) individualDevice.get(key);

                        //Unit
                        if (weightKey.containsKey("IXDADEXDeviceWeightSettingsUnitKey")) {

                            String unit;
                            // Weight unit allows three values: 1 and 2 pass through, and anything
                            // else, including 0 or 3, becomes "0".
                            int unitValue = (Integer) weightKey.get("IXDADEXDeviceWeightSettingsUnitKey");
                            if (1 == unitValue) {
                                unit = "1";
                            } else if (2 == unitValue) {
                                unit = "2";
                            } else {
                                unit = "0";
                            }

                            int unitId = 0x00002005;

                            if (settingsKey.containsKey(Integer.toHexString(unitId))) {
                                Bundle unitBundle = settingsKey.getBundle(Integer.toHexString(unitId));
                                unitBundle.putInt("exponent", unitBundle.getInt("exponent"));
                                unitBundle.putString("data", unit);
                                unitBundle.putInt("unit", unitBundle.getInt("unit"));
                                settingsKey.putBundle(Integer.toHexString(unitId), unitBundle);
                            }
                        }

                    } else if (key.toString().equalsIgnoreCase("IXDADEXDeviceNotificationEnableSettingsKey")) {

                        HashMap notificationEnableSettings = (HashMap) individualDevice.get(key);

                        //Enable
                        if (notificationEnableSettings.containsKey("IXDADEXDeviceNotificationStatusKey")) {

                            String notificationStatus;
                            if (1 == (Integer) notificationEnableSettings.get("IXDADEXDeviceNotificationStatusKey")) {
                                notificationStatus = "1";
                            } else {
                                notificationStatus = "0";
                            }

                            // Notification status goes to "1027" under the same rule: written only
                            // when the entry exists, 1 gives "1" and anything else "0".
                            int notificationStatusId = 0x00001027;

                            if (settingsKey.containsKey(Integer.toHexString(notificationStatusId))) {
                                Bundle notificationStatusBundle = settingsKey.getBundle(Integer.toHexString(notificationStatusId));
                                notificationStatusBundle.putInt("exponent", notificationStatusBundle.getInt("exponent"));
                                notificationStatusBundle.putString("data", notificationStatus);
                                notificationStatusBundle.putInt("unit", notificationStatusBundle.getInt("unit"));
                                settingsKey.putBundle(Integer.toHexString(notificationStatusId), notificationStatusBundle);
                            }
                        }

                    }

                }
            }


            // settingsKey is placed in responseBundle before the user loop, yet the sleep goal
            // written inside that loop still targets settingsKey.
            responseBundle.putBundle("0", settingsKey);


            // userList is a raw list cast to ArrayList<Integer>; a non-Integer element throws
            // ClassCastException here, and the outer catch ends the build.
            for (Integer userId : (ArrayList<Integer>) userList) {
                Bundle userDataBundle = bundle.getBundle(String.valueOf(userId));

                //Check value of category to determine if we need to overwrite the birthday
                int category = this.findCategory(
                        mainUser.getBirthday(),
                        deviceLookupResultList
                );
                // As in buildDeviceBundle, the placeholder date of birth is written when
                // findCategory returns 0. Because this creates key "1005", a date of birth from
                // personal settings further down then passes its containsKey check and replaces
                // the placeholder.
                if (category == 0) {
                    //No valid category found. Overwrite birthdate
                    Bundle dateOfBirth = new Bundle();
                    dateOfBirth.putInt("exponent", 0);
                    dateOfBirth.putString("data", "19000101000000");
                    dateOfBirth.putInt("unit", 0x0000);
                    userDataBundle.putBundle(Integer.toHexString(0x00001005), dateOfBirth);
                }

                Bundle userNumberValue = new Bundle();
                userNumberValue.putInt("exponent", 0);
                userNumberValue.putString("data", "1");
                userNumberValue.putInt("unit", 0x0000);
                userDataBundle.putBundle(Integer.toHexString(0x00000000), userNumberValue);

                // Every user receives the same device values, since the personal settings come
                // from recentDevices and not from anything tied to the user id.
                for (HashMap individualDevice : DeviceGroupLookup.recentDevices) {
                    Iterator<?> keys = individualDevice.keySet().iterator();
                    while (keys.hasNext()) {
                        Object key = keys.next();

                        if (key.toString().equalsIgnoreCase("IXDADEXDevicePersonalSettingsKey")) {

                            HashMap personalKey = (HashMap) individualDevice.get(key);

                            //User Height
                            if (personalKey.containsKey("IXDADEXDevicePersonalSettingsUserHeightKey")) {

                                // Height, weight and stride must be Strings; a null value is
                                // skipped, and so is a field whose entry is missing from the user
                                // bundle.
                                String userHeight = (String) personalKey.get("IXDADEXDevicePersonalSettingsUserHeightKey");
                                String userHeightToSet = userHeight;
                                final int userHeightId = 0x00001007;
                                int heightInCm = 0x1002;

                                if (userHeight != null) {
                                    if (userDataBundle.containsKey(Integer.toHexString(userHeightId))) {
                                        Bundle userHeightBundle = userDataBundle.getBundle(Integer.toHexString(userHeightId));
                                        // Height replaces both exponent and unit, with -2 and
                                        // 0x1002, whatever they held before.
                                        userHeightBundle.putInt("exponent", -2);
                                        userHeightBundle.putString("data", userHeightToSet);
                                        userHeightBundle.putInt("unit", heightInCm);
                                        userDataBundle.putBundle(Integer.toHexString(userHeightId), userHeightBundle);
                                    }
                                }
                            }

                            //User Weight
                            if (personalKey.containsKey("IXDADEXDevicePersonalSettingsUserWeightKey")) {

                                String userWeight = (String) personalKey.get("IXDADEXDevicePersonalSettingsUserWeightKey");
                                String userWeightToSet = userWeight;
                                final int weightId = 0x00001008;
                                int weightInKgs = 0x2003;

                                if (userWeight != null) {
                                    if (userDataBundle.containsKey(Integer.toHexString(weightId))) {
                                        Bundle userWeightBundle = userDataBundle.getBundle(Integer.toHexString(weightId));
                                        // Weight likewise forces exponent -2 and unit 0x2003,
                                        // overriding any existing values.
                                        userWeightBundle.putInt("exponent", -2);
                                        userWeightBundle.putString("data", userWeightToSet);
                                        userWeightBundle.putInt("unit", weightInKgs);
                                        userDataBundle.putBundle(Integer.toHexString(weightId), userWeightBundle);
                                    }
                                }
                            }

                            //User Stride
                            if (personalKey.containsKey("IXDADEXDevicePersonalSettingsUserStrideKey")) {

                                String userStride = (String) personalKey.get("IXDADEXDevicePersonalSettingsUserStrideKey");
                                String userStrideToSet = userStride;
                                final int userStrideId = 0x00001009;
                                int strideInCm = 0x1002;

                                if (userStride != null) {
                                    if (userDataBundle.containsKey(Integer.toHexString(userStrideId))) {
                                        Bundle userStrideBundle = userDataBundle.getBundle(Integer.toHexString(userStrideId));
                                        // Stride uses the same -2 exponent and 0x1002 unit as
                                        // height.
                                        userStrideBundle.putInt("exponent", -2);
                                        userStrideBundle.putString("data", userStrideToSet);
                                        userStrideBundle.putInt("unit", strideInCm);
                                        userDataBundle.putBundle(Integer.toHexString(userStrideId), userStrideBundle);
                                    }
                                }
                            }

                            //Target Steps
                            if (personalKey.containsKey("IXDADEXDevicePersonalSettingsTargetStepsKey")) {

                                String targetSteps = (String) personalKey.get("IXDADEXDevicePersonalSettingsTargetStepsKey");
                                String targetStepsToSet = targetSteps;
                                // Target steps keep the existing exponent but set unit 0xF060; the
                                // key is "1000200c" in lower case, as toHexString produces.
                                final int targeStepstId = 0x1000200C;
                                int steps = 0xF060;

                                if (targetSteps != null) {
                                    if (userDataBundle.containsKey(Integer.toHexString(targeStepstId))) {
                                        Bundle targetStepsBundle = userDataBundle.getBundle(Integer.toHexString(targeStepstId));
                                        targetStepsBundle.putInt("exponent", targetStepsBundle.getInt("exponent"));
                                        targetStepsBundle.putString("data", targetStepsToSet);
                                        targetStepsBundle.putInt("unit", steps);
                                        userDataBundle.putBundle(Integer.toHexString(targeStepstId), targetStepsBundle);
                                    }
                                }
                            }

                            //User Date Of Birth
                            if (personalKey.containsKey("IXDADEXDevicePersonalSettingsUserDateOfBirthKey")) {

                                String userDateOfBirth = (String) personalKey.get("IXDADEXDevicePersonalSettingsUserDateOfBirthKey");
                                String userDateOfBirthToSet = userDateOfBirth;

                                final int userDateOfBirthId = 0x00001005;

                                if (userDateOfBirth != null) {
                                    if (userDataBundle.containsKey(Integer.toHexString(userDateOfBirthId))) {
                                        Bundle userDateOfBirthBundle = userDataBundle.getBundle(Integer.toHexString(userDateOfBirthId));
                                        // Six zeros are appended, so an eight-digit value such as
                                        // "12345678" becomes "12345678000000", the same length as
                                        // the placeholder. The input length is not checked.
                                        userDateOfBirthToSet = userDateOfBirthToSet + "000000";
                                        userDateOfBirthBundle.putInt("exponent", userDateOfBirthBundle.getInt("exponent"));
                                        userDateOfBirthBundle.putString("data", userDateOfBirthToSet);
                                        userDateOfBirthBundle.putInt("unit", 0);
                                        userDataBundle.putBundle(Integer.toHexString(userDateOfBirthId), userDateOfBirthBundle);
                                    }
                                }
                            }

                            //User Gender
                            if (personalKey.containsKey("IXDADEXDevicePersonalSettingsUserGenderKey")) {

                                String userGender;
                                // Gender is written only when "1006" already exists; 1 gives "1"
                                // and everything else, including other integers, gives "0".
                                if (1 == (Integer) personalKey.get("IXDADEXDevicePersonalSettingsUserGenderKey")) {
                                    userGender = "1";
                                } else {
                                    userGender = "0";
                                }

                                int userGenderId = 0x00001006;

                                if (userDataBundle.containsKey(Integer.toHexString(userGenderId))) {
                                    Bundle userGenderBundle = userDataBundle.getBundle(Integer.toHexString(userGenderId));
                                    userGenderBundle.putInt("exponent", userGenderBundle.getInt("exponent"));
                                    userGenderBundle.putString("data", userGender);
                                    userGenderBundle.putInt("unit", 0);
                                    userDataBundle.putBundle(Integer.toHexString(userGenderId), userGenderBundle);
                                }
                            }

                            //Sleep Goal
                            if (personalKey.containsKey("IXDADEXDevicePersonalSettingsTargetSleepKey")) {

                                // This sleep goal targets settingsKey, the common bundle, so it
                                // repeats for every user the update already made in the first
                                // device loop.
                                String sleepGoal = (String) personalKey.get("IXDADEXDevicePersonalSettingsTargetSleepKey");

                                if (sleepGoal != null) {
                                    int sleepGoalId = 0x10004013;

                                    if (settingsKey.containsKey(Integer.toHexString(sleepGoalId))) {
                                        Bundle sleepGoalBundle = settingsKey.getBundle(Integer.toHexString(sleepGoalId));
                                        sleepGoalBundle.putInt("exponent", sleepGoalBundle.getInt("exponent"));
                                        sleepGoalBundle.putString("data", sleepGoal);
                                        sleepGoalBundle.putInt("unit", 0);
                                        settingsKey.putBundle(Integer.toHexString(sleepGoalId), sleepGoalBundle);
                                    }
                                }
                            }

                            //Weight
                            if (personalKey.containsKey("IXDADEXDevicePersonalSettingsWeightKey")) {

                                // The DCI logic runs only when "1013" exists in the user's bundle,
                                // fetched again from the input bundle under the same user-id key.
                                Bundle userDataBundleInExclusively = bundle.getBundle(String.valueOf(userId));
                                if (userDataBundleInExclusively.containsKey(Integer.toHexString(0x00001013))) {
                                    HashMap weight = (HashMap) personalKey.get("IXDADEXDevicePersonalSettingsWeightKey");

                                    Iterator<?> weightKeys = weight.keySet().iterator();
                                    while (weightKeys.hasNext()) {
                                        Object weightKeyString = weightKeys.next();

                                        if (weightKeyString.equals("IXDADEXDevicePersonalSettingsWeightDCIKey")) {

                                            // The current DCI is parsed from the "1013" data
                                            // string; a missing or non-numeric value throws and
                                            // ends the build through the outer catch.
                                            int existingDCI = Integer.parseInt(userDataBundleInExclusively.getBundle(Integer.toHexString(0x00001013)).getString("data"));

                                            String dataToSet = "";
                                            int weightDci = (Integer) weight.get("IXDADEXDevicePersonalSettingsWeightDCIKey");

                                            // -1 adds one to the existing DCI: existing 7 gives
                                            // "8". A larger value is taken as is, so 10 over 7
                                            // gives "10". An equal or smaller value, such as 5,
                                            // leaves dataToSet empty, and that empty string is
                                            // still written.
                                            if (-1 == weightDci) {
                                                int newDci = existingDCI + 1;
                                                dataToSet = String.valueOf(newDci);
                                            } else if (weightDci > existingDCI) {
                                                dataToSet = String.valueOf(weightDci);
                                            } else {
                                                //Compare failed. Set to nothing
                                            }


                                            Bundle weightDCIBundle = userDataBundle.getBundle(Integer.toHexString(0x00001013));
                                            weightDCIBundle.putInt("exponent", weightDCIBundle.getInt("exponent"));
                                            weightDCIBundle.putString("data", dataToSet);
                                            weightDCIBundle.putInt("unit", 0);
                                            // The blood-pressure block below runs after this one
                                            // for the same device and also writes "1013", so if
                                            // both are present its DCI replaces this one.
                                            userDataBundle.putBundle(Integer.toHexString(0x00001013), weightDCIBundle);

                                        }
                                    }
                                }
                            }

                            //BloodPressure
                            if (personalKey.containsKey("IXDADEXDevicePersonalSettingsBloodPressureKey")) {

                                // Blood-pressure settings are also gated on "1013" existing, even
                                // though the enable and interval fields do not use it.
                                Bundle userDataBundleInExclusively = bundle.getBundle(String.valueOf(userId));
                                if (userDataBundleInExclusively.containsKey(Integer.toHexString(0x00001013))) {
                                    HashMap bloodPressure = (HashMap) personalKey.get("IXDADEXDevicePersonalSettingsBloodPressureKey");

                                    Iterator<?> bloodPressureKeys = bloodPressure.keySet().iterator();
                                    while (bloodPressureKeys.hasNext()) {
                                        Object bloodPressureKeyString = bloodPressureKeys.next();

                                        if (bloodPressureKeyString.equals("IXDADEXDevicePersonalSettingsBloodPressureTruReadEnableKey")) {

                                            String dataToSet;
                                            if (1 == (Integer) bloodPressure.get("IXDADEXDevicePersonalSettingsBloodPressureTruReadEnableKey")) {
                                                dataToSet = "1";
                                            } else {
                                                dataToSet = "0";
                                            }

                                            final int bloodPressureTruReadEnableId = 0x10000002;

                                            // Fetched without a containsKey check: if "10000002"
                                            // is absent, getBundle returns null and the exception
                                            // ends the build in the outer catch.
                                            Bundle bloodPressureTruReadEnableBundle = userDataBundle.getBundle(Integer.toHexString(bloodPressureTruReadEnableId));
                                            bloodPressureTruReadEnableBundle.putInt("exponent", bloodPressureTruReadEnableBundle.getInt("exponent"));
                                            bloodPressureTruReadEnableBundle.putString("data", dataToSet);
                                            bloodPressureTruReadEnableBundle.putInt("unit", 0);
                                            userDataBundle.putBundle(Integer.toHexString(bloodPressureTruReadEnableId), bloodPressureTruReadEnableBundle);
                                        }
                                        if (bloodPressureKeyString.equals("IXDADEXDevicePersonalSettingsBloodPressureTruReadIntervalKey")) {

                                            // Interval values 0 to 3 pass through; anything else
                                            // falls back to "3".
                                            String dataToSet = "3";
                                            int value = (Integer) bloodPressure.get("IXDADEXDevicePersonalSettingsBloodPressureTruReadIntervalKey");
                                            if (0 == value) {
                                                dataToSet = "0";
                                            } else if (1 == value) {
                                                dataToSet = "1";
                                            } else if (2 == value) {
                                                dataToSet = "2";
                                            } else if (3 == value) {
                                                dataToSet = "3";
                                            }

                                            int bloodPressureTruReadIntervalId = 0x10000003;

                                            // Written to "10000003", also without an existence
                                            // check.
                                            Bundle weightDCIBundle = userDataBundle.getBundle(Integer.toHexString(bloodPressureTruReadIntervalId));
                                            weightDCIBundle.putInt("exponent", weightDCIBundle.getInt("exponent"));
                                            weightDCIBundle.putString("data", dataToSet);
                                            weightDCIBundle.putInt("unit", 0);
                                            userDataBundle.putBundle(Integer.toHexString(bloodPressureTruReadIntervalId), weightDCIBundle);
                                        }

                                        if (bloodPressureKeyString.equals("IXDADEXDevicePersonalSettingsBloodPressureDCIKey")) {

                                            // Same rule as the weight DCI: -1 increments, a larger
                                            // value replaces, and anything else writes an empty
                                            // string to "1013".
                                            int existingDCI = Integer.parseInt(userDataBundleInExclusively.getBundle(Integer.toHexString(0x00001013)).getString("data"));

                                            String dataToSet = "";
                                            int weightDci = (Integer) bloodPressure.get("IXDADEXDevicePersonalSettingsBloodPressureDCIKey");


                                            if (-1 == weightDci) {
                                                int newDci = existingDCI + 1;
                                                dataToSet = String.valueOf(newDci);
                                            } else if (weightDci > existingDCI) {
                                                dataToSet = String.valueOf(weightDci);
                                            } else {
                                                //Compare failed. Set to nothing
                                            }


                                            Bundle weightDCIBundle = userDataBundle.getBundle(Integer.toHexString(0x00001013));
                                            weightDCIBundle.putInt("exponent", weightDCIBundle.getInt("exponent"));
                                            weightDCIBundle.putString("data", dataToSet);
                                            weightDCIBundle.putInt("unit", 0);
                                            userDataBundle.putBundle(Integer.toHexString(0x00001013), weightDCIBundle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The user bundle is put back into responseBundle under its decimal id.
                responseBundle.putBundle(String.valueOf(userId), userDataBundle);
            }


        } catch (Exception e) {
            // Any failure is only printed; entries changed before it stay changed, and the method
            // still returns.
            e.printStackTrace();
        }

        // Returns the input bundle, not responseBundle.
        return bundle;
    }
}
