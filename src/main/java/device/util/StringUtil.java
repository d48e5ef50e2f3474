package device.util;

import android.os.Bundle;

import app.config2.AppConfig;

import logging.Log2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil{

	public static final int NONE;

	static {
		NONE = 0;
		Log2.tag(AppConfig.class);
	}

	/**
	 * Only these four exact casings are rewritten, e.g. "BLEsmart_12" becomes "^BLE[s|S]mart_12".
	 * Other casings and names without the prefix come back unchanged.
	 */
	public static String normalizeName(String name) {

		String preferredName = name;

		if (name.startsWith("BLEsmart")) {
			preferredName = name.replaceFirst("BLEsmart", "^BLE[s|S]mart");
		}
		else if (name.startsWith("BLESmart")) {
			preferredName = name.replaceFirst("BLESmart", "^BLE[s|S]mart");
		}
		else if (name.startsWith("blesmart")) {
			preferredName = name.replaceFirst("blesmart", "^BLE[s|S]mart");
		}
		else if (name.startsWith("BLESMART")) {
			preferredName = name.replaceFirst("BLESMART", "^BLE[s|S]mart");
		}

		return preferredName;
	}

	/**
	 * Returns -1 when the text cannot be parsed, which looks the same as a parsed -1. Parsing
	 * follows the default locale and stops at the first unusable character, e.g. "12ab" gives 12.
	 */
	public static Number parseNumber(String str) {
		Number number = -1;
		try {
			number = NumberFormat.getInstance().parse(str);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return number;
	}


	/**
	 * Null or empty input returns null. Otherwise the result is 16 bytes, hashed from the platform
	 * default charset.
	 */
	public static byte[] md5(String input) {
		// Construct MD5 hash of string
		if (input==null || input.length()==0) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes());
			return md.digest();
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * The name must hold an underscore followed by at least eight hex characters, or this throws.
	 * "X_00100020" gives group 16 and included group 32, matched against decimal values in
	 * deviceList. No match returns 0.
	 */
	public static int getCategory(String deviceName, List<HashMap<String, String>> deviceList) {

		if (deviceName == null) {
			return 0;
		}

		if (deviceName.length() == 0) {
			return 0;
		}

		String[] splitStringArray = deviceName.split("_");

		//The first segment of the hex data determines the GroupId which you should look-up.
		String firstSegmentGroup = "0x" + splitStringArray[1].substring(0, 4);
		//Integer.decode() works with Hex data with prefix 0x or base 10.
		int deviceGroupIDDataFromFirstSegmen = Integer.decode(firstSegmentGroup);

		//The second segment of the hex data determines the GroupId where the included group id matches with the one you have.
		String secondSegmentGroup = "0x" + splitStringArray[1].substring(4, 8);
		//Integer.decode() works with Hex data with prefix 0x or base 10.
		int deviceIncludeGroupIDDataFromSecondSegment = Integer.decode(secondSegmentGroup);

		int deviceCategory = 0;
		for(HashMap<String, String> map : deviceList) {
			int groupId = Integer.parseInt(map.get("deviceGroupIDKey"));
			int includedGroupId = Integer.parseInt(map.get("deviceGroupIncludedGroupIDKey"));

			if(groupId == deviceGroupIDDataFromFirstSegmen && includedGroupId == deviceIncludeGroupIDDataFromSecondSegment) {
				deviceCategory = Integer.parseInt(map.get("category"));
				break;
			}
		}

		return deviceCategory;
	}


	/**
	 * Returns an empty map on an empty name or no match. On a match the list's own map is
	 * returned, not a copy.
	 */
	public static HashMap<String, String> findDeviceGroupMap(String deviceName, List<HashMap<String, String>> deviceList) {

		HashMap<String, String> map = new HashMap<>();
		if (deviceName.length() == 0) {
			return map;
		}

		String[] splitStringArray = deviceName.split("_");

		//The first segment of the hex data determines the GroupId which you should look-up.
		String firstSegmentGroup = "0x" + splitStringArray[1].substring(0, 4);
		//Integer.decode() works with Hex data with prefix 0x or base 10.
		int deviceGroupIDDataFromFirstSegmen = Integer.decode(firstSegmentGroup);

		//The second segment of the hex data determines the GroupId where the included group id matches with the one you have.
		String secondSegmentGroup = "0x" + splitStringArray[1].substring(4, 8);
		//Integer.decode() works with Hex data with prefix 0x or base 10.
		int deviceIncludeGroupIDDataFromSecondSegment = Integer.decode(secondSegmentGroup);

		for(HashMap<String, String> hashMap : deviceList) {
			int groupId = Integer.parseInt(hashMap.get("deviceGroupIDKey"));
			int includedGroupId = Integer.parseInt(hashMap.get("deviceGroupIncludedGroupIDKey"));

			if(groupId == deviceGroupIDDataFromFirstSegmen && includedGroupId == deviceIncludeGroupIDDataFromSecondSegment) {
				map = hashMap;
				break;
			}
		}
		return map;
	}



	/**
	 * A JSON null becomes a null string. Array elements that are not objects become null entries.
	 * Values of other types, such as Double, are left out.
	 */
	public static Bundle toBundle(JSONObject json) {
		if (json == null) return null;
		Bundle bundle = new Bundle();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (json.isNull(key)) {
				bundle.putString(key, null);
			} else {
				Object val = json.opt(key);
				if (val instanceof JSONObject) {
					Bundle tmp = toBundle((JSONObject) val);
					if (tmp != null) {
						bundle.putBundle(key, tmp);
					}
				} else if (val instanceof JSONArray) {
					JSONArray tmp = ((JSONArray) val);
					ArrayList<Bundle> tmp2 = null;
					if (tmp == null) {
						tmp2 = null;
					} else {
						tmp2 = new ArrayList<>();
						for (int i = 0; i < tmp.length(); i++) {
							tmp2.add(toBundle(tmp.optJSONObject(i)));
						}
					}
					if (tmp2 != null) {
						bundle.putParcelableArrayList(key, tmp2);
					}
				} else if (val instanceof Boolean) {
					bundle.putBoolean(key, (Boolean) val);
				} else if (val instanceof String) {
					bundle.putString(key, (String) val);
				} else if (val instanceof Integer) {
					bundle.putInt(key, (Integer) val);
				} else if (val instanceof Long) {
					bundle.putLong(key, (Long) val);
				}
			}
		}
		return bundle;
	}

	public static Bundle jsonToBundle(String json) {
		Bundle extras_;
		JSONObject json_ = null;

		// Null or empty text returns null without parsing.
		if (json==null || json.isEmpty()) {
			return null;
		}
		try {
			json_ = new JSONObject(json);
		} catch (JSONException e) {
			// invalid JSON leaves json_ null, so null is returned
		}
		extras_ = toBundle(json_);
		return extras_;
	}



	/**
	 * Only a lowercase "0x" prefix is stripped. The value is parsed as a long and cut to int, so
	 * "FFFFFFFF" gives -1, the same as the failure value.
	 */
	public static int parseHexInt(String str) {
		int value = -1;
		str = str.replaceAll("^0x", "");
		try {
			value = (int)Long.parseLong(str, 16);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}



	/**
	 * 61442 alone maps directly to 5. Every other code uses its bits above the low byte, e.g.
	 * 0x0301 (769) gives 3.
	 */
	public static int getCategoryFromCode(int deviceCode) {
		int deviceCategory;
		if(deviceCode == 61442) {
			deviceCategory = 5;
		} else {
			deviceCategory = deviceCode >> 8;
		}
		return deviceCategory;
	}


	/**
	 * Every matching entry appends its own 1..noOfUsers run, so duplicates appear when several
	 * entries match. A null name gives an empty list.
	 */
	public static ArrayList<Integer> getUserIds(String deviceName, List<HashMap<String, String>> deviceList) {
		ArrayList<Integer> userIds = new ArrayList<Integer>();
		if (deviceName != null) {
			String[] splitStringArray = deviceName.split("_");

			//The first segment of the hex data determines the GroupId which you should look-up.
			String firstSegmentGroup = "0x" + splitStringArray[1].substring(0, 4);
			//Integer.decode() works with Hex data with prefix 0x or base 10.
			int deviceGroupIDDataFromFirstSegmen = Integer.decode(firstSegmentGroup);

			//The second segment of the hex data determines the GroupId where the included group id matches with the one you have.
			String secondSegmentGroup = "0x" + splitStringArray[1].substring(4, 8);
			//Integer.decode() works with Hex data with prefix 0x or base 10.
			int deviceIncludeGroupIDDataFromSecondSegment = Integer.decode(secondSegmentGroup);

			for(HashMap<String, String> map : deviceList) {
				int groupId = Integer.parseInt(map.get("deviceGroupIDKey"));
				int includedGroupId = Integer.parseInt(map.get("deviceGroupIncludedGroupIDKey"));

				if(groupId == deviceGroupIDDataFromFirstSegmen && includedGroupId == deviceIncludeGroupIDDataFromSecondSegment) {
					int userCount = Integer.parseInt(map.get("noOfUsers"));
					for (int n = 1; n <= userCount; n++) {
						userIds.add(n);
					}
				}
			}
		}
		return userIds;
	}

	/**
	 * pad counts digits after "0x"; longer values are not cut. 255 with pad 4 gives "0x00ff";
	 * negative values give 16 digits.
	 */
	public static String toPaddedHex(long value, int pad) {
		StringBuilder sb = new StringBuilder();
		String strValue = Long.toHexString(value);
		int numberOfZeros = pad - strValue.length();
		sb.append("0x");
		if (numberOfZeros > 0) {
			for (int i=0; i<numberOfZeros; i++) {
				sb.append("0");
			}
		}
		sb.append(strValue);
		return sb.toString();
	}
}
