/*
 * Builds three lookup tables, for the US, AP and EU sets, that map identifier strings to arrays of
 * numeric code strings. All of them are filled once by static initializers when the class is first
 * initialized. Each set has one or two private group maps holding shared code arrays, and a public
 * device map. Each device entry either carries its own inline array or reuses a group array
 * fetched with get, so the group blocks must run before the device blocks that read them, which
 * holds while the blocks keep their textual order. There are no methods, so callers read the
 * public maps directly and cast each Object value back to String[].
 */
package app.equipment.config;

import java.util.HashMap;

/**
 * The class is package-private, so only code in app.equipment.config can name it, even though
 * three of its maps are declared public. It has no constructor of its own, so the compiler
 * supplies a default one, and nothing here reads instance state.
 */
class DeviceCodeTable {

	/**
	 * Holds the US group array under a single key. It is private and is read only by the
	 * usDeviceCodes block, which puts the array reference, not a copy of its contents, into two
	 * device entries. The value type is Object, so readers get Object back and must cast it to
	 * String[].
	 */
	private static HashMap<String, Object> usGroupCodes	= new HashMap<String, Object>();
	static {
		// These 31 codes form the largest US list, and every other US array in this file is a
		// subset of it. For example, the 28-code array below lacks only "670", "108" and "300".
		// Codes are strings, so "67" and "670" are distinct values, and a caller must compare them
		// with equals, not numerically or by prefix.
		usGroupCodes.put("OCL_US_ALL_DEVICES_PLUS_HG",
				new String[] { "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "39", "40", "44", "67",
						"670", "78", "79", "80", "83", "84", "85", "86", "88", "89", "90", "105", "106", "107", "108",
						"300" });
	}
	
	/**
	 * Public and mutable, so any class in the package can read, put or remove entries, and no
	 * accessor hands out copies. Keys are case-sensitive strings, so a lookup with a lowercase
	 * form of one of these identifiers returns null. get also returns null for any key not listed,
	 * so callers need a null check before casting to String[]. HashMap iterates in hash order, not
	 * in the order of the put calls.
	 */
	public static HashMap<String, Object> usDeviceCodes = new HashMap<String, Object>();
	static {
		// These two keys map to separate one-element arrays that hold the same code. Each put
		// builds its own array, so changing one does not affect the other, unlike the group-backed
		// entries further down.
		usDeviceCodes.put("E006A87D-F8A8-436D-9B5D-15EB45268D06", new String[] { "67" });
		usDeviceCodes.put("5A7616DF-2B80-47F0-94B1-5A528C2E3C78", new String[] { "67" });
		// Five codes picked from across the group list, including both "67" and "670". A
		// containment check for "670" succeeds for this key but fails for the two single-code keys
		// above.
		usDeviceCodes.put("2A09C3AD-91AD-4867-83B5-CD821865F206", new String[] { "13", "67", "670", "86", "108" });
		// Holds the contiguous run "13" to "23" as eleven strings. The same run opens the three
		// arrays that follow, but they do not share storage, so a change to this range has to be
		// repeated in each literal.
		usDeviceCodes.put("47C52318-8D07-4509-9E17-F4E4F2052193",
				new String[] { "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" });
		// 24 codes: the eleven-code run followed by thirteen more, ending in "300".
		usDeviceCodes.put("614A3E02-42FA-40AB-A49E-649B3A239B36",
				new String[] { "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "44", "79", "80", "83", "84", "85",
						"88", "89", "90", "105", "106", "107", "300" });
		// 25 codes. Compared with the previous entry, the only addition is "78", placed between
		// "44" and "79", so the two lists differ by one element.
		usDeviceCodes.put("F28784E2-AC18-42FD-BDA4-AB0C6EAE87CF",
				new String[] { "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "44", "78", "79", "80", "83", "84",
						"85", "88", "89", "90", "105", "106", "107", "300" });
		// 28 codes, which is the group array without "670", "108" and "300". It is written out
		// inline rather than derived from the group, so edits to the group list do not reach it.
		usDeviceCodes.put("A47FFAF1-54D6-4AF8-85C6-FC3D2FF3CF67",
				new String[] { "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "39", "40", "44", "67", "78", "79",
						"80", "83", "84", "85", "86", "88", "89", "90", "105", "106", "107" });
		// Reads the group array by its exact key. If the key text here did not match the one used
		// in the group block, get would return null and a null value would be stored, which
		// containsKey would still report as present.
		usDeviceCodes.put("07234349-E8A3-44E8-869A-C730EDFCBCF9", usGroupCodes.get("OCL_US_ALL_DEVICES_PLUS_HG"));
		// This key receives the same array object as the previous key and as usGroupCodes. The two
		// lookups are therefore == to each other, and writing an element through one, such as
		// index 0, changes what all three see.
		usDeviceCodes.put("6D8B3D2A-D9F1-49C3-BED6-074763EF5371", usGroupCodes.get("OCL_US_ALL_DEVICES_PLUS_HG"));
	}
	
	/**
	 * Private AP group map, read only by the apDeviceCodes block. Its field initializer and static
	 * block run before that block because they come first in the source.
	 */
	private static HashMap<String, Object> apGroupCodes	= new HashMap<String, Object>();
	static {
		// Six codes. The last, "108", also appears in the US group list, so a code value alone
		// does not tell which map it came from.
		apGroupCodes.put("OCL_AP_ALL_DEVICES_PLUS_HG", new String[] { "4", "25", "47", "68", "102", "108" });
	}
	
	/**
	 * Public AP device map with the same layout as the US one: identifier string to a String[]
	 * stored as Object. It is filled by six put calls, four with inline arrays and two sharing the
	 * group array.
	 */
	public static HashMap<String, Object> apDeviceCodes = new HashMap<String, Object>();
	static {
		// As with the first two US entries, this key and the next each get their own one-element
		// array holding the same code.
		apDeviceCodes.put("F808D4B2-99F7-4D8B-B5FD-63D880837CDC", new String[] { "102" });
		apDeviceCodes.put("9DA8CCE1-4077-4BEB-9977-3722EBF49AA5", new String[] { "102" });
		// Two codes, which also appear in the same order at indexes 1 and 2 of the group array.
		apDeviceCodes.put("12DF86DD-58E6-40E3-9566-51BE95FB5D62", new String[] { "25", "47" });
		// The group list without its last code "108", written inline. It is a separate object of
		// length 5, against the group's 6.
		apDeviceCodes.put("0782C828-153D-4872-BEDF-742B84BB6584", new String[] { "4", "25", "47", "68", "102" });
		// This key and the next share the group array object, so their values compare equal with
		// ==, and any element written through one is seen through the other.
		apDeviceCodes.put("1C14EEAE-0437-467D-A244-5CAA490BDEE0", apGroupCodes.get("OCL_AP_ALL_DEVICES_PLUS_HG"));
		apDeviceCodes.put("2E19D2E7-B2AE-4710-A5F6-E95AE342B9DC", apGroupCodes.get("OCL_AP_ALL_DEVICES_PLUS_HG"));
	}
	
	/**
	 * EU base group map. It is declared before the plus-group map and before euDeviceCodes, and
	 * the 270 entries at the end of the device block all read from it.
	 */
	private static HashMap<String, Object> euGroupCodes	= new HashMap<String, Object>();
	static {
		// 18 codes, not in ascending order: "146" sits between "46" and "48", and "112" comes
		// last. Arrays.binarySearch on this array as it stands gives undefined results.
		// Arrays.sort works in place, so sorting it would reorder the array for every key that
		// references it.
		euGroupCodes.put("OCL_EU_ALL_DEVICES",
				new String[] { "7", "9", "10", "11", "12", "41", "46", "146", "48", "148", "69", "96", "97", "98", "99", "100", "101", "112" });
	}		
	
	/**
	 * Separate private map, so the longer list lives under its own key. It is filled before
	 * euDeviceCodes, which reads it 110 times. Its array is a second, independent literal rather
	 * than a reuse of the base array, so an edit to the shared 18 codes has to be made in both
	 * literals.
	 */
	private static HashMap<String, Object> euPlusHgGroupCodes	= new HashMap<String, Object>();
	static {
		/* the EU device codes with the Hg device [108] added */
		euPlusHgGroupCodes.put("OCL_EU_ALL_DEVICES_PLUS_HG",
				new String[] { "7", "9", "10", "11", "12", "41", "46", "146", "48", "148", "69", "96", "97", "98", "99", "100", "101", "112", "108" });
	}		

	/**
	 * Public EU device map and the largest of the three. It is filled by 384 put calls in four
	 * runs: two inline arrays, two more inline arrays, 110 plus-group references, then 270
	 * base-group references. If any key were repeated among them, only the last value put would
	 * remain, because HashMap.put replaces an existing mapping.
	 */
	public static HashMap<String, Object> euDeviceCodes = new HashMap<String, Object>();
	static {
		// Seven codes: "41" followed by the run "96" to "101". The next line builds an equal but
		// separate array for a second key, so Arrays.equals is true for the pair while == is
		// false.
		euDeviceCodes.put("011DE8C9-98BA-43B9-9CBB-B4A91B895501", new String[] { "41", "96", "97", "98", "99", "100", "101" });
		euDeviceCodes.put("A71BCE3A-7563-4409-8D9D-8F2430E7777D", new String[] { "41", "96", "97", "98", "99", "100", "101" });
		
		// 24 codes: the 19 of the plus-group list with "67", "670", "178", "187" and "280" added,
		// and with "108" placed before "112" rather than at the end. The next line is a second,
		// separate copy with identical content.
		euDeviceCodes.put("254CC25E-D7AF-4697-8F1A-5A365ECAFC39", new String[] { "7", "9", "10", "11", "12", "41", "46", "146", "48", "148", "67", "670", "69", "96", "97", "98", "99", "100", "101", "108", "112", "178", "187", "280" });
		euDeviceCodes.put("663DAF9A-8023-44B9-9C88-B38AF79DD848", new String[] { "7", "9", "10", "11", "12", "41", "46", "146", "48", "148", "67", "670", "69", "96", "97", "98", "99", "100", "101", "108", "112", "178", "187", "280" });
		// Start of 110 consecutive entries that all store the one plus-group array object. A
		// lookup for any of these keys returns an array of length 19, and all 110 values are the
		// same reference.
		euDeviceCodes.put("1EAF7B39-D5D9-499C-9703-8E53AC6C2F6D", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("3DE7926A-179F-47FC-A4AA-F74F14A1EA88", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("C0F79625-9BC4-45FF-B259-353823DD4098", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("45FA26B9-0BD1-4612-A9D5-CA54DFAF534B", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("838BAE83-B8EB-4C32-8622-36A0363C46F7", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("5F36DC8E-15C9-4B9C-93CC-526C06487B0F", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("EE75AC85-9908-4393-8ECF-649D5F65C918", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("174A2C6B-CCE0-49CB-9273-4BA9C709B735", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("1600BAE4-75B0-40E0-B6B1-95549FE0F912", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("DA6247E0-8AED-45F1-B6CE-1DBFE61FA65F", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("717912EC-D825-49F1-AE9B-EFA8005CB2F2", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("BAB6562B-3474-4C38-9124-CD9AC20CB074", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("CC557D2F-CD9C-4D84-8FC4-67987C0DD29C", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("FF98B434-FD65-4CE6-A144-32497F318C42", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("992D52B2-0D6F-4C24-9ABB-35E177609A54", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("D247FA25-8894-4470-914C-781F13B7E20F", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("8662AC9B-CF99-4EFD-8118-297E27F4970F", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("0C427465-7495-4911-ACEB-D7E96A7FF45C", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("37E83A39-A095-44D2-A952-F7D07612DBF1", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("08D41427-3CA0-4B5D-96FE-356241458EEE", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("3CE5428A-E272-4403-A2CC-6A6E51971927", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("C3FFDD80-4DDB-48E7-B70A-B91CAAEB3D23", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("E8A427AF-913E-43D1-8985-816351FDE195", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("9930039A-820E-4C7E-AE65-6E2AFABAFA66", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("530FE86E-943A-49D1-B1E6-C537B8BB1297", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("786555E8-7735-4791-A7A5-D7399A699FBC", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("91F1A608-73FE-40FA-B4FD-34621F268EC8", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("597E4F21-7D9A-42B9-A23F-AF02C2060169", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("0E0A335B-7F30-4703-9522-D20AF721CEEB", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("A90015FE-C9F3-49E0-A207-BAB89ED92CF6", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("138546B8-A63A-4319-8AEA-56D2CE9CCD0D", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("CB49C0D3-C3A8-490E-993F-B2467B055730", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("7995E2D3-4B7F-48F1-882B-D2F088C39752", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("4D4AB89F-43D0-4251-90E9-AB45622765D4", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("1C6F0AF1-7FDA-4E44-A5E8-DBE9590543FA", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("2C7F87D9-95FC-49F1-B047-77035A68C7D2", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("030AD7AF-AB54-48ED-A2CE-BB0EB4476088", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("E46A3CE1-F659-46A5-A1CB-537CCA17B09A", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("3FADF4B6-AFF3-4266-B4D7-370EF7AEDC37", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("C964B071-CB96-4325-ADA7-D5547189ADD2", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("4FF921E3-9516-4653-A09C-8D93EC7BBAD4", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("A5B21064-5EDE-421F-9AB9-C1B54E46842C", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("5A339FCC-CD2E-451F-9BD4-751BBB9D11E6", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("EA082E30-2438-4667-9D2E-B4CF42F08BA8", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("6F8BD7E6-EB34-4E3B-AF98-B32D41293606", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("0ADE31FC-A7BA-44DB-8A7D-A1C2B3A4EEEB", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("F5B126EC-1FB3-45CE-88CC-A4CF12FE0F58", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("E1D0E4F3-9563-4586-A817-C7B645B614E0", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("1BC84983-8E66-4A77-B8AB-96E3C345D9BB", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("D8A3ABB3-507F-46EE-9128-4E5D9F422FF5", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("DA8D750B-58D9-4C6E-9431-6FC5AA27B02D", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("9BD0D0F7-8161-4A5A-B03B-B187DEE9E808", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("5D5A2031-60D9-47E5-87FA-497F5946DDE9", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("76CD271C-8455-4387-9989-23BCD9352D55", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		// Because the value is the shared plus-group array, sorting or changing it after a lookup
		// here would alter it for every key in this run and inside euPlusHgGroupCodes.
		euDeviceCodes.put("0362648E-1EB1-4742-827A-53969714C3BB", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("219B5146-93CB-4E7E-AA1D-B59A533EEF22", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("9A1AA6A1-4CFB-4AFD-B599-26DE70CE9289", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("7A9D235A-908A-42B9-B062-B2A4FCF96538", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("0975B853-CB77-4289-AF06-5A9B0CE7BC48", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("E4140C92-7CBC-4C36-ABD0-39EDEC0327D8", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("F9599012-1105-4EBA-AC38-1123A5098FEE", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("07482A67-E0EE-4815-ABE8-A33D8637AC2D", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("928EF113-0128-4297-94EE-5D550489F314", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("35EA2B25-B3B0-4213-B1F1-8B5A4DC7CA5B", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("3CF81185-3B23-47A2-BC65-8B061ADB72EE", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("49249A1D-8518-42C2-811E-35767BE1B037", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("C4AE3194-DE0C-46E8-876B-89599C2A8CEE", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("DAF93813-F0D1-4976-B47A-7DB865E336AE", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("5C7A543D-DC71-476B-BD6C-9142031DD088", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("CA5C7D57-2C21-4187-A9A1-FF092A3835C3", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("8E879E53-E839-486E-B3CE-796A5F0F8BBE", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("76924311-3254-4069-845A-F6D56C848733", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("C4E05CB3-4B19-4550-9DB7-7F75A23907FA", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("7E3B47FB-F305-4DB3-B83F-4172CA667C81", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("7DD3F252-17A4-45CA-89E0-0805608C3AE7", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("6ADD584E-9E89-4F04-AE0A-1163E93DAFF1", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("FF312DBF-9F1A-44D4-AD4B-2E455C738B6F", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("6699AB0C-34E5-4C84-9A98-B93F35D1EB50", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("FD50B04F-4FE0-490B-A41A-F74E359E75DC", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("36E477E6-EBBE-4C1C-9FBB-65C5EBE1590F", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("C6E0DC92-01E3-4AB2-8275-108E4B9F6849", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("E91CB1A3-4F83-4449-B9D2-01021BF20645", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("9639AD63-43D0-4472-AB2D-022B32300919", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("CE3C3A25-2B55-4284-AAA1-560B798CD6A6", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("72ADC121-93FB-480E-BF67-1E0A44A04BEF", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("AF1D552B-2956-4322-8A98-23F472358962", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("B6298B61-E56B-4D54-A337-89980BA4FD7E", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("2B73D464-BCA7-49C6-BA45-3F3EE602B69E", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("D257E0BC-77B3-41B8-9CD2-D5C5F4B85FC8", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("AA927334-504B-4310-92B2-FB61783D0127", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("EA74F95B-3ADF-450E-9DF1-C2F7C4338B38", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("CA7F3FFF-553B-4190-A188-6B658EE4A485", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("51199416-03DC-4AF7-9EE6-BADA6DB95840", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("B494D126-F6BB-4377-93F4-559B10473CBB", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("FB80A4D5-A9DD-4FC6-B916-A06282542FBF", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("2FE44BAB-01DA-4431-B28F-09CFD5E7DED1", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("9ED14654-00B8-472E-8525-12BC2E244CEC", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("3FFB9103-4BB3-47A3-AC53-60F835EF2566", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("EF8E107C-D190-444B-9B64-0F388B62A259", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("8638E52E-2293-4915-BAC3-CC33160C5A8D", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("59DBC749-1578-4D60-92A4-89294CEB436B", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("B8382743-7C3E-4769-8CC1-CDFD32D108D1", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("D25E1991-9978-47CF-9F34-D4CE0C43BCD9", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("1C9ACCEE-D6FB-4BD6-A02A-06C7F2BBFA8A", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("5668CBFD-FF36-4657-8599-F2C33B5364A6", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("618E0150-A28B-4D62-B81C-2A1B9E485E76", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("C1F53456-C79E-47D3-AE82-BE53BE3C1AF0", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("FFD5409A-36FA-4029-BACE-85A237A1705C", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		euDeviceCodes.put("6160B0E2-D785-45DF-99A9-8F6F4AED7C58", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		// Last plus-group entry. The blank line after it separates this run from the base-group
		// entries, whose value is the 18-code array without the appended code.
		euDeviceCodes.put("CC1CDAF0-A87B-4343-B550-05BFD188E3E6", euPlusHgGroupCodes.get("OCL_EU_ALL_DEVICES_PLUS_HG"));
		
		// Start of 270 consecutive entries that all store the base-group array. For example, a
		// check for "108" returns false for this key but true for the key that opens the
		// plus-group run above.
		euDeviceCodes.put("CA78DD94-0A98-46B4-BAFC-C3918469591C", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("3120C2BA-9ACC-4A2F-B0C5-6A8854E0DED3", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("2FBAC95B-0BBF-49AD-B976-48DDA2C24213", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("51E64E1B-47BC-48B8-A413-CB8968306CC0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C4883E2A-249C-4D97-A48A-DD9BD902AA0C", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("694C8478-77F0-49E0-A04B-E2E10F1704A4", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("91BB82E1-26C5-44B7-A3E9-F696E72DBCB6", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D85DC299-91A1-47E9-8D5B-CBB24F5671C2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("204B8BF8-565B-4FFC-8587-040C0BEB9640", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("55602D93-B1FB-4D8C-A3EC-1C34812A1024", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("E9E79029-0B9E-44E0-9690-0C7F428934FC", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("61F892D2-E4B4-4AFC-AE9D-A7FEDBCEDDE0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F6FFF60C-63BB-4C61-8B1D-807ED98C83C7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("46CEB1B9-9190-4D60-9E51-2DFFA983056F", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F2365F9B-45F8-458E-AB68-FC4A46C9C182", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("4B481056-E25A-41B9-943C-84AF06D62AB2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("BDFFCA1A-9049-41BC-8613-908810FEC9B0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("01DFD05E-347B-450E-9171-6F995A950C13", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("5CA79577-0278-41ED-AF6A-DC50EEF44F81", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("85529C0A-1E53-4C9A-B2F5-67ED416C80BD", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("1DEA8D7B-B9CE-4C26-8C85-FE8CF7433254", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B5EC10AB-DF13-4168-96FE-C35E55859036", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("93CA8A53-6A6B-4E9A-B0A1-AC6F2AFB5C3F", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("17513B19-41B4-4A8D-80B6-81147FD371B3", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("94C66D8E-00E1-4B6D-8C48-25FAE001DB02", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("16FDB44B-06C1-411B-BDF4-AB2650436C38", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("FCA05FC6-0BFC-42CB-94AC-793B998FDA28", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("1073FDA0-9A5C-418F-AAED-8F188CFADAFF", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("951F0718-B704-4297-9C34-61CC2089F27B", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("420D447A-B332-4202-BB54-03CFC2D7D3B5", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("EAAD07D8-EF31-4A85-9D04-7380C1C6CD87", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("16754893-135E-44ED-A23B-45BAD6E0551E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("DF39A1A9-A361-450F-AEE3-4DBC4FE8F5D4", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("21FF9FFE-E1B7-4481-86E6-EDF92CF4D590", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("CE8759BF-F7EF-4131-A850-032CCD29BEBD", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D5BC2BE2-0FF1-4249-9814-F9782CFE02FA", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("DE87DCD4-63FE-4A92-9165-7148128952FB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("1A7EFEB5-EAD8-45AE-A051-A753DFAD2DF9", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D114EF98-A75B-4AEA-83E2-6E53A1DECBC8", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("737E7ABC-0702-4596-A895-C9DC1426A11A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("CEF9189F-1472-4D4B-9F61-F2CC1B5B11AE", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("EE25AB2B-2C35-4854-BF76-14E5E5D61E5E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F3A745D9-757D-422E-B936-8DC66630F518", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("91D602E4-C183-40B0-BEF5-DC13ACA22489", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("06E553F1-0FB0-4187-AEE1-14E988F30397", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D6835B53-1DCA-4BC6-AD57-8BEF39E53497", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8D03709F-499B-4938-92FE-4785411DCB24", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("11F9E9AC-6EF0-404F-92E0-6551AAE343A1", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("E6CEF703-B48A-4A9D-9BB9-57F1EAB3D30B", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("A255469B-07B9-4D2F-85BB-A93F52A7D306", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C7E87651-4FE7-4998-A60E-4ED7AC26863F", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("42BD9A53-02F6-4274-83D6-56C2FBF6623A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B16A25B0-D718-40B2-83B9-A468E1F62574", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("A3FEB2FE-8B58-443B-A33C-F993F20C1584", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("410BD4A7-60C6-4F5C-BE84-894C9F48C283", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("9571AB07-8754-4DAE-AA9D-FE3AD6D95166", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("5A872747-557B-4BA0-8897-E520F3A3CE58", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("CDF6CFA9-93AE-4D29-A84B-CD985EB23975", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("2AE3490E-E81E-40D1-A5C5-C21ACB1D8F5E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C012957B-D27E-4BA7-9080-C829DCF75512", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("900D85EB-E4F8-43A4-A7C5-C73AA4569AEB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("A055ACB2-2C4B-445B-A47C-C0EB77B5E7CC", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("43CA281C-8E65-443E-A16B-2D637AD45656", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8B66AD6A-5B7A-498E-9086-961AEB2B81F7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("AE188411-0466-4BFD-B42D-E530898D8B34", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("2A92F323-9F7E-472B-AD89-13B700CD64E0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8D0B0DB3-5F5C-44C8-BEC7-EEFB06FA4D37", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("AC4D9774-4BEC-4D1B-ABA0-24944C278437", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		// A new key in this run needs one more put with the same euGroupCodes.get call. Lookup
		// uses exact String equality, so the key text must match what callers pass character for
		// character, including case and hyphens.
		euDeviceCodes.put("FCCB4C55-7D85-4048-9453-C491E9B774F3", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C776E3E6-1736-4D1D-993F-D7F335F5B5E4", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("0A2EBAA8-FE41-44CF-A00A-1B77094E9F6C", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("08FFF923-D2EA-43F8-8D6A-9AB881F8FB3C", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F44A861D-BF31-4DDE-BCD2-BABF8476057C", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("5926E5FA-8FF9-4E99-8651-7C5A947D6219", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C25790A9-8AB0-4C95-9903-9E333E5F6EC7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F2A9BAB8-9463-4D20-AF27-AA44D43EC063", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8D3DE695-D5D7-4717-9695-461EA7A8035E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("BDD49F6C-BDD6-4051-8AB5-70F6393AA229", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("E6A3B121-0553-4B15-A877-B163EF9B9C3A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("3F5D3122-0277-47D6-8A06-7BD5912F4080", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("2D0B2EF1-7526-43AF-B024-B689454B04A8", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("FE19A93F-16B9-4D3F-A1EC-8C1B3A742E30", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("02B371B8-897F-4910-B874-3B0A89003D0B", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("247084A0-2F76-4244-BE07-07C59366BC6F", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("687C4DB3-48F0-4292-9EA4-579FF8DC50E4", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("AA535843-4052-4D44-9A00-D3DFBC2ABD08", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("47D0EFF9-BFD8-4997-9B73-A269B21E380E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("6B86B4D7-959E-446C-BF96-F1D984B73F36", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("2F99D8B6-8ABA-426D-8465-75FA21D076E7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("81327CDF-688B-42AB-970A-30E5AE8801F4", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("0E0C15FD-4CFD-438E-82A7-315B50A69343", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B73ADDEC-0F62-4DC9-AFEB-13B4EB869F78", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C4919E53-A199-4677-97E7-D05BF61E3271", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("999EFF53-2D15-4A25-B465-039F727C89AA", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("BD783466-BBBB-4996-AADA-989711317EC0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F9476CAE-8364-4CC9-9D8D-6210D2B357B9", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("98A8AEBD-13F8-4B50-975D-DADD58B1AAA2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("355EF5A0-9F63-4ED6-A1D6-CB723C3692B8", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("76AF6B55-9F19-41AA-8C68-A604218240CB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("0601C7C6-FB53-43DF-944D-AD76A1FB9D09", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("75E441F1-D736-48FE-A329-C41BF441FA06", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("BD23EE10-44B0-4285-AF83-9DC7A6571F76", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("57B27902-8423-44F2-A6CD-309CF416F945", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("7244C63E-13EE-462C-80EC-5D6D46B4739F", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D7E3F50F-9416-412D-9407-3B1C5F95A1D0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("4E36592D-9086-41BC-AC84-40E3A6278FF7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("46945BF7-8279-4338-A030-F327726EF64D", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("0FD227A4-F006-410E-B0BB-E5D6F3BCC667", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("5C2F7B20-00C4-44F3-8325-E0696CCFFAA4", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("54D142A9-E7F9-4CB1-8707-10C8285D5544", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("113A656A-6C98-4928-9CEF-AF247F9CA28D", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("4EC7CB42-11DA-4953-A7E2-DF7C0D998BB5", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C8394491-4B88-46D2-9650-96BCDCB1850D", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B3B79803-9DC9-4802-B6C4-28AB7E677BA4", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D0035A36-08A6-4CCD-81F4-A54E4B5B376F", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F0F7BAC8-A8DB-4F3F-9D17-CE19B183AF20", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B077B74E-73AF-45C3-873E-530CC12EB5B7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("953D897E-127B-4B09-BE2F-42C68006CF60", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		// Iterating euDeviceCodes.entrySet() visits keys in hash order, so the split into
		// plus-group and base-group runs seen in the source is not visible at run time. Only the
		// value array tells the two groups apart.
		euDeviceCodes.put("F729A155-67B3-42C0-B354-4E71E21D7E2C", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F6A40AE3-4FEE-47EC-BD5F-105B017A1CCF", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C417DE09-A3A1-40AF-A89E-5AB4DB6CAD7E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D8C726CA-E480-4479-AA86-69EAA3F89439", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8A06D51A-1424-41BE-8588-B7FD11934AA2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("BE9EF207-9389-48FD-8EE6-650D8AACDCBE", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B52EA29C-4714-4000-96C9-C95D2DE9A2B9", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("22E77AC0-DEDC-4427-8A27-75CBBAFF06F2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("25551BA1-B96D-4857-BC90-4392CD917A1A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("3E80361E-6E33-4766-BA02-003281C95531", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F021511B-A22F-474F-A8B0-27EA44680247", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("E06A3658-2DB5-47E2-8184-30DB438336AD", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("DC98D838-C575-4909-93D3-E52690691A14", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("DFEC21E0-AEEB-4734-966A-CF0AC69A3CD4", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("87DB7720-81AA-4C59-95C6-B110694FE08B", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("35D3BF0A-90C8-4F4B-B72D-E5CD70B49952", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("803BAB26-508D-4AF0-B0A4-0934506D6535", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("7A1F24F1-B88D-4EDE-93C6-5B0783261AC8", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("165917A6-5BDC-4809-BD0E-F199D182C77C", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8C32F26A-A13E-4817-B211-A9698A18F86E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("1BA1EC3E-F6C5-46B4-BC92-D8C8E162859A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("61D3F8BD-2172-4272-957E-60F586B7EE3D", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("1F3A283E-814A-4F04-8A1A-F524E5263BAA", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D3D760C2-769E-4BEB-85A3-5CD1D4FE0E59", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("883B18B0-C136-4604-A79B-3B27D89A3ED7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("A800DA1E-9252-45E2-8AAF-65C56C3708BF", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("7613807B-636B-4FD2-93F6-CE96254932F7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("27098703-204A-4BC3-91BD-AE1B94B6E3BB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("151E4CCA-201A-4FDB-BB03-DD412D477701", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C51F616D-14BE-4D95-A804-5EDAFE970F7A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("2A5FC37D-FD50-4A69-8F0C-26C55E682787", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("13AD1D2E-1093-4480-9A56-7AC9DEF84CD3", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("4C9B6E84-629C-4AF1-B9F7-3F0DC584F3AF", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("60866E62-D63B-4339-8827-FB80B90E82C3", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("7192EDB2-8A72-4554-B438-00A8C3C06C1C", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D89565CD-97F7-4AD1-8BA4-0F80B5DDF7E6", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D25885B2-A8FD-4B20-A255-CCAE770BBE75", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("542C6B78-F47E-4BDB-A8D2-3E542E6C31B2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("400A33E8-FE54-4D55-8E46-78B6AA5A36C0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("FF927441-255B-4AB9-AA46-A2694D776195", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("62303C8F-AAB2-49AE-9896-1D4808229FAA", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("2C04BA9A-1836-41CE-B119-157870A5505B", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8F5D1D1A-9006-4F20-9953-3946D9DD9EA1", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("05B283F6-9E0F-4488-BEB7-910EF7DEF765", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("40975133-74BC-4938-8431-0B033BEEA18A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("6722E58C-CAB5-461F-8621-7E2D20590ADE", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("AFD15996-8300-435A-945F-66D96F29E7EF", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("98CE53F3-BC41-43B2-A0E9-E83314D18A23", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B62A8A0C-CA4A-4D7D-918F-F22E4C90F8AB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("88676305-56A9-4CEC-A505-CA6BD7DF45E4", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("3ECB90F5-1149-4451-A7FF-2DEEB31BB1C0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("0494D82D-3380-484B-A6D7-F3C19FA5B204", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("9CFCF809-3EEC-4417-84C2-B35F4E2A87AD", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("733F5C72-7097-4C1E-8D9B-D7FC5CBC10C8", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F38A921B-0ADD-4900-8890-CEED9689BB6F", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("4465A916-A1DF-4162-A6FE-71AC9525EB99", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("48AD8C43-9232-4B9A-80A4-9B4A6682DE35", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C5E83A9A-E1B0-49FE-B935-969E1CAEB38D", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D5D6C848-3D3C-42A3-965F-7C0CA9CA5E90", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("679BDA04-6C55-44AE-94A3-0F6F8CA533D0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("26AC93A4-5513-4E31-9838-47227B1EE997", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("31F5D4A1-9A3F-40F7-980C-78DB2F1AA88E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B17D9545-B575-405C-B11D-FD396809F5F0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8959DC72-0365-4A33-B2A2-95B4F31FCF26", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("55C3C46D-007A-437E-87DC-8F95FBECCB2A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("D0D15260-667E-4FBA-870F-C9338371B764", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("2C2B712D-D8F5-48B0-9C52-1FC626908D3D", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F0214539-A60C-4A02-BF9B-5F48A7C7E2F2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("3020C3FF-B5F3-48AE-91B8-D74F829709FB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F3AE824D-126C-4769-B60F-1FB289C4B988", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("465782CD-C947-454A-9A9E-A8DA5D811A54", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8E22806C-E97E-4A50-AABA-5D14D0A73B26", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("E4806626-14A3-491F-BA9F-128392FB55F8", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("85641B39-8234-4C96-97AE-984FF13F9319", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("5488271C-8178-4D94-8374-987FA5A856F8", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("CA37D3E7-A9C7-41BA-8738-0DFB7BB72490", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("4AA18A52-F4E1-419D-9F8B-E8850FE4D6F0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("02BF6F4F-5B37-4894-A3A4-3E120F0507CC", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("E6865C17-9FEB-4E53-85F2-1E23F626FEC7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("4144DED4-D75C-4631-BE0B-AD810CA18EB0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("FD58F336-EFB8-4056-8486-661D23A0C36F", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("1DBAEDA1-5B43-46CC-A647-660084C416AD", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8A0E38B2-1E7D-4DD4-84B5-14E553913590", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("259E9745-5EE6-4224-8285-5BC784739BE9", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("6F6409DD-9EEA-41FE-A40D-EF1AEE30F048", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("9FA7E2E0-EC4A-4D77-BD7C-6F9543962566", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("86C4C5EA-123C-4AF2-B388-697471C48163", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("465B7F64-A7B7-4DE4-94A0-05A8C19D6C9F", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("42305953-22CD-4B4A-B719-F7CDBC71FC41", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("A7C26346-155B-4A24-9DFD-6F63B39EE6D1", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("1411C8AB-AB20-43A8-B6D0-87F21641416E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("9A2C1E15-D938-4858-B6DB-81AA8D708DC7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B3CFD8B0-B8BF-486A-92E4-B25DFCD39385", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("067EAB5E-6EB7-4B4A-BF78-1D2911E91C2D", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("353D0C92-D29E-43E6-90E1-4780F6C3395A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("EF598DD4-1834-46A5-BDA2-0A0506A8E8EA", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("5E20FADB-D90A-433B-9BC9-5D23A63217AF", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8A7840B5-C2E0-438E-A9A1-F601BA50ED9A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("ECF9E7B9-581E-4AFF-81A6-AAD1A1044AFA", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F446A97D-7400-4CF4-9368-5CD55E9B7F8E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		// Each key in this run has a value that is == to euGroupCodes.get("OCL_EU_ALL_DEVICES").
		// That map is private, so only code inside this class can use identity to sort entries
		// into groups this way.
		euDeviceCodes.put("E18A77DA-E0BB-45DA-9505-FD3F5380D113", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C3768173-C48A-4052-BC36-0514D8EB1651", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("DE471168-DC78-44FB-85FC-91367EC35338", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8AA667FC-D2CA-4AA8-A093-017F5CD7A09B", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("8DB9AFF5-8E92-4CF5-9772-7CF667AD9FB2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("ABB04E79-2216-4AFB-9D24-B18A07DDC377", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("2C665557-1089-490B-BBBB-1AE8E8596FA2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("6589B966-68E1-4D65-8688-469A4E98B2C3", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("90803790-433C-47C9-B946-45E51FA9F9C3", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("799ADE57-5939-49D0-ADBF-6D02B8A983A8", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("51DFC54A-0F99-4FF0-8AEA-71F5987FFF06", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("CBE9F2F3-75D3-4FEA-B337-DF7EB82D19BB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("991DDB4F-52AA-4816-A048-00528D14F17B", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F551B714-7DA3-4317-AEAE-3522BB3EB44E", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F9A22A81-6249-41C2-A3BF-8A761820E635", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B553B924-EAA9-44C5-9B73-785BD1D03FF5", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("BAAFF3F2-C7D9-4E3A-859D-ADF6EBFEE5BD", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("7C792E99-01AC-4834-8A7D-96166BF66D33", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("3C23A883-F052-48CC-9956-21F88403A165", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("27D5FDAB-45BA-4988-8D8D-DD22EE54E572", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("70DE35D6-98D1-4CED-B4CB-A1F6654DA7B9", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("A42BF790-F77D-45EB-B4EA-62CC8C298FC8", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("E9A3746A-DCEE-4E3C-8865-019AF80FA1D2", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("07A20333-A45B-459D-A453-C741EE99FBAD", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("EBFDAC7F-FE8F-43DD-A53D-B6B87935E1EA", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B3AB0983-C1E3-4002-9DF0-30E0601B0F98", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("9E2F131B-8EA4-4582-AE29-FDA38A26F796", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("E7512C62-2649-48C7-B869-CB3059DF67EB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("7CFD064D-BA7F-48E6-944D-024C47079CE0", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("A3D0DD55-D229-4928-AC0B-D97505981E4A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("EA66C9CE-EFC9-4FB8-97CD-27987CCE52EB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("44619D7A-9BCA-4A33-9161-AAFF779C29B1", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("946896D6-9F0E-40BE-9811-648328073AE6", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F905C88B-3818-4C27-A0DE-9F0DFCA0FB73", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("EAAC3FEF-AC19-4058-B54A-6CD1021EE9EF", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("B75EE24C-7B8F-4EBF-A83A-ED2306432B92", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F8E9DFFD-5073-476B-B305-502F6B2021FB", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("A6EAEE37-9651-4F13-8012-CF437F59B9D9", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("BBB940FD-BDC8-448D-9509-F73EADF9AD64", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("C6C8E8C1-5FFE-4738-9D93-127A7E5F031A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("CA417CD1-183C-481C-A4E2-3A931402F81A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("BCA228A4-364E-4AC1-A246-555772568B88", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("7F1B5DCC-AE37-419E-8332-1EA48A680C50", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("557FB6DB-6972-4695-BFB2-120499CF011A", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("EB6803FC-32C7-4080-8BAE-5E0B3D7A6B72", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("463F10A5-47DF-4DE3-BE85-BCC51BDDC27B", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("55DA417D-22EC-499C-A136-60B7D8BB7744", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("6566B1E5-8E2B-480A-AE00-34C28C28AE49", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("F8C4D353-1309-41A4-A190-34C1101CC43D", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("A0079B1E-638A-4B7A-83DC-CA42D09CB0FE", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		euDeviceCodes.put("9204C167-32A8-4819-9E02-924F07DFF438", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
		// Last put of the EU block, and the class initializer ends after it. Under the JVM's
		// class-initialization rules, other threads that touch the class wait until static
		// initialization completes, so they see the filled maps.
		euDeviceCodes.put("10F72345-F1A2-48B8-A123-66B331024CC7", euGroupCodes.get("OCL_EU_ALL_DEVICES"));
	}
}
