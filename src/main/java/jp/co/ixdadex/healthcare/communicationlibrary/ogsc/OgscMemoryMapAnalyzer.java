/*
 * Interprets and edits raw device memory images according to a Bundle-based memory map. Read-index
 * bytes are validated, vital-data records and per-user settings are decoded into Bundles, and new
 * setting and unsend values are encoded back into byte arrays. Field values are read by
 * getValueFromByteData, which picks bytes by offset and size, extracts a bit field with
 * getBitData, can recurse through conditional, literal or counter-variable entries, and then
 * applies arithmetic steps and conversion tables; setValueToByteData runs the reverse path and
 * splices a bit field into a copy of the target bytes. Configuration lives in instance Bundles
 * (the "memory_map" entry of mMemoryMap, per-user maps, vital data index definitions and
 * mSettings), and mMode switches between two map dialects, so these must be filled before any
 * parse or write call. Mutable state also includes the repeat counters used while parsing metadata
 * and the parity error counter updated by checkSettingReadIndex.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.annotation.SuppressLint;
import android.nfc.FormatException;
import android.os.Bundle;

import app.util2.BaseStats;
import app.util2.BundleFormatter;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import result.ResultCodes;
import app.text.StringHelper;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public final class OgscMemoryMapAnalyzer {
	// Received memory map information
	private Bundle mMemoryMap = new Bundle();

	// Setting info maps per user ("user<N>")
	Bundle mUserMaps = new Bundle();

	// Setting write maps per user ("user<N>")
	Bundle mUserSettings = new Bundle();

	// Vital data index definitions ("vitalDataIndex<N>")
	Bundle mVitalDataIndexes = new Bundle();

	// Device-level settings: getByteOrder reads its "byteOrder" int (default 0), and
	// checkSettingReadIndex reads its "ignoreCheckSumBlocks" integer list of block numbers whose
	// blank blocks skip the checksum checks.
	Bundle mSettings = new Bundle();

	// Memory map mode
	int mMode = 1;

	// Setting blocks to write: "updateRequiredBlocks" always, "updateOptionalBlocks" when changed
	Bundle updateBlockSettings = new Bundle();

	// Values of repeat counters, looked up by "variable" entries
	private Bundle mVariables = new Bundle();

	// Frame bytes read only by checkSBCC, which XORs elements 7 through 10 into each expected SBCC
	// byte, so that check compares against whatever these bytes hold at the time of the call.
	byte[] mFrameBytes = new byte[14];

	// Count of pointers whose parity did not match their 'E' or 'O' layout; checkParity only
	// increments it and the constructor sets it to zero, and checkSettingReadIndex captures the
	// read bytes whenever it is above zero.
	int this_parityErrorCount = 0;

	// Hex string of the first index_setting_pointer_unsend_size bytes of the read index, captured
	// by checkSettingReadIndex once a parity error has been counted; empty until then.
	String this_sChangeDataRead = "";

	/**
	 * Get the measurement value from the measurement conversion table by the acquired byte array data
	 *
	 * @param measurementMap Measurement conversion table
	 * @param byteData Measured value byte array data
	 * @return Measurement value information
	 */
	private Bundle parseMeasurementValue(Bundle measurementMap, byte[] byteData) {
		long measurement = 0;
		Bundle measurementValue = new Bundle();

		// Get "value" conversion table
		Bundle valueMap = measurementMap.getBundle("value");
		// Without a "value" map no "measurement" key is put, but exponent and unit are still
		// returned, so callers reading the measurement fall back to their own default.
		if (valueMap != null) {
			// Check the measurement value type
			int dataType = 4;
			boolean isTime;
			if (1 == mMode) {
				dataType = measurementMap.getInt("dataType", 4);
				if (10 == dataType) {
					isTime = true;
				} else {
					isTime = false;
				}
			} else {
				if (measurementMap.getInt("valueType", 0) != 0) {
					isTime = true;
				} else {
					isTime = false;
				}
			}

			// Time values become the 14-digit number produced by formatDate (year, month, day,
			// hour, minute and second digits run together); an undecodable date leaves measurement
			// at 0 instead of failing the whole value.
			if (!isTime) {
				try {
					measurement = this.getValueByDataType(valueMap, byteData, dataType);
				} catch (Exception e) {
					DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseMeasurementValue", e, e.getMessage());
					return null;
				}
			} else {
				Date measurementDate = this.getDateFromByteData(valueMap, byteData);
				if (measurementDate != null) {
					measurement = Long.parseLong(formatDate(measurementDate));
				}
			}

			// Mode 1 looks up the decoded number as a decimal string key, e.g. a convert entry "3"
			// -> "10" turns 3 into 10; values missing from the table pass through unchanged, while
			// a non-numeric replacement string would throw NumberFormatException out of this
			// method.
			if (1 == mMode) {
				// Get measurement value conversion table
				Bundle convertMap = measurementMap.getBundle("convert");
				if (convertMap != null) {
					String measurementStr = convertMap.getString(String.valueOf(measurement));
					if (measurementStr != null) {
						measurement = Long.parseLong(measurementStr);
					}
				}
			}

			measurementValue.putLong("measurement", measurement);
		}

		// Get the precision of measured values
		int exponent = measurementMap.getInt("index", 0);
		// Obtain unit information
		String unitStr = measurementMap.getString("unit", "0000");
		int unit;
		// The unit is a hex string, e.g. "0A12" becomes 2578; a missing key yields "0000", i.e. 0,
		// while an unparsable string makes the whole result null.
		try {
			unit = Integer.parseInt(unitStr, 16);
		} catch (NumberFormatException e) {
			DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseMeasurementValue", e, e.getMessage());
			return null;
		}

		measurementValue.putInt("exponent", exponent);
		measurementValue.putInt("unit", unit);

		return measurementValue;
	}

	/**
	 * Byte array data to value
	 *
	 * @return 取得した値
	 * @throws Exception
	 */
	private long getValueFromByteData(Bundle decompositionInfo, byte[] byteData, int baseAddress, int signed)
														throws Exception {
		int address;
		int size;
		int startBit;
		int bitSize;
		long valueFromByteData = 0;

		// Null maps are rejected up front because the conditional branch below recurses into
		// "leftValue", "rightValue", "true" and "false" sub-maps that may be absent.
		if (null ==  decompositionInfo) {
			DebugLog.logError(TAG, TAG_CLASS, "getValueFromByteData", "decompositionInfo is null");
			throw new Exception("decompositionInfoException");
		}

		// A conditional entry decodes both operands recursively with base address 0 and sign flag
		// 0, compares them with one of six operators, and then decodes the "true" or "false" map;
		// e.g. left 5, right 3 and ">" pick "true". Only NumberFormatException is rewrapped here,
		// other exceptions from the recursion propagate as they are.
		if (decompositionInfo.containsKey("if")) {
			try {
				Bundle ifMap = decompositionInfo.getBundle("if");
				Bundle leftValueMap = ifMap.getBundle("leftValue");
				long leftValue = getValueFromByteData(leftValueMap, byteData, 0, 0);
				Bundle rightValueMap = ifMap.getBundle("rightValue");
				long rightValue = this.getValueFromByteData(rightValueMap, byteData, 0, 0);
				String operationStr = ifMap.getString("relationalOperation", null);
				if (null ==  operationStr) {
					DebugLog.logError(TAG, TAG_CLASS, "getRelationalOperation", "operationStr is null");
					throw new Exception("relationalOperationInfoException");
				}

				boolean result;
				if (operationStr.equals("==")) {
					result = leftValue == rightValue;
				} else if (operationStr.equals("!=")) {
					result = leftValue != rightValue;
				} else if (operationStr.equals("<")) {
					result = leftValue < rightValue;
				} else if (operationStr.equals("<=")) {
					result = leftValue <= rightValue;
				} else if (operationStr.equals(">")) {
					result = leftValue > rightValue;
				} else if (operationStr.equals(">=")) {
					result = leftValue >= rightValue;
				} else {
					DebugLog.logError(TAG, TAG_CLASS, "getRelationalOperation", "relationalOperation is outside the definition");
					throw new Exception("relationalOperationInfoException");
				}

				Bundle dataMap;
				if (result) {
					dataMap = ifMap.getBundle("true");
				} else {
					dataMap = ifMap.getBundle("false");
				}
				valueFromByteData = this.getValueFromByteData(dataMap, byteData, 0, 0);
			} catch (NumberFormatException e) {
				DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getValueFromByteData", e, e.getMessage());
				throw new Exception("ifMapException");
			}
		} else if ((1 != mMode) && (decompositionInfo.containsKey("literal"))) {
			try {
				valueFromByteData = OgscMemoryMapAnalyzer.getLiteralValue(decompositionInfo, "literal");
			} catch (NumberFormatException e) {
				DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getValueFromByteData", e, e.getMessage());
				throw new Exception("literalException");
			}
		} else if ((1 != mMode) && (decompositionInfo.containsKey("variable"))) {
			String variableStr = decompositionInfo.getString("variable");
			try {
				valueFromByteData = OgscMemoryMapAnalyzer.getLiteralValue(mVariables, variableStr);
			} catch (NumberFormatException e) {
				DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getValueFromByteData", e, e.getMessage());
				throw new Exception("VariableException");
			}
		} else {

		// Get the address of the base address where the value is stored
		address = baseAddress + decompositionInfo.getInt("addressOffset", 0);
		// obtain size
		size = decompositionInfo.getInt("size", 1);

		// Get data part for output
		byte[] targetByteData = new byte[size];
		// Copies size bytes starting at baseAddress plus addressOffset, both counted in bytes;
		// e.g. base 8, offset 2 and size 2 read byteData[10] and byteData[11]. Indexes past the
		// end throw ArrayIndexOutOfBoundsException, which callers catch as a generic Exception.
		System.arraycopy(byteData, address, targetByteData, 0, size);

		// Acquisition bit
		startBit = decompositionInfo.getInt("startBit", 0);
		// bitSize defaults to the bits above startBit, so size 2 with startBit 4 gives 12 bits.
		bitSize = decompositionInfo.getInt("bitSize", size * 8 - startBit);
		if ((address < 0)
				|| (size < 0)
				|| (startBit < 0)
				|| (bitSize < 0)) {
			DebugLog.logError(TAG, TAG_CLASS, "getValueFromByteData",
					"address:", address, "size:", size,
					"startBit:", startBit, "bitSize:", bitSize);
			throw new Exception("decompositionInfoException");

		}

		// Obtain byte order and bit signed bits
		int byteOrder = decompositionInfo.getInt("byteOrder", -1);
		// -1 means the map gives no order, so the device default from mSettings applies; order 1
		// reverses the copied bytes before extraction.
		if (byteOrder == -1) {
			byteOrder = getByteOrder();
		}

		// Outside mode 1 the caller's sign flag is ignored and the map's "signed" entry decides,
		// defaulting to unsigned.
		if (1 != mMode) {
			// Obtain bit signed
			signed = decompositionInfo.getInt("signed", 0);
		}

		// truncate bit
		try {
			valueFromByteData = OgscMemoryMapAnalyzer.getBitData(targetByteData, startBit, bitSize, signed, byteOrder);
		} catch (Exception e) {
			DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getValueFromByteData", e, e.getMessage());
			throw new Exception("getBitDataException");
		}
		}

		// Post-processing runs for every branch above, including conditional, literal and variable
		// results: mode 1 applies the numbered "function" steps, other modes the "calculate" list
		// followed by the conversion table.
		if (1 == mMode) {
			try {
				Bundle functionMap = decompositionInfo.getBundle("function");
				if (functionMap != null) {
					valueFromByteData = this.getValueWithFunction(functionMap, byteData, valueFromByteData);
				}
			} catch (Exception e) {
				DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getValueFromByteData", e, e.getMessage());
				throw new Exception("functionException");
			}
		} else {
			try {
				ArrayList<Bundle> calculateMaps = decompositionInfo.getParcelableArrayList("calculate");
				if (calculateMaps != null) {
					valueFromByteData = this.getValueWithCalculateMap(calculateMaps, byteData, valueFromByteData);
				}
			} catch (Exception e) {
				DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getValueFromByteData", e, e.getMessage());
				throw new Exception("calculateException");
			}
		}

		// Conversion is keyed by the decimal string of the computed value; e.g. a table {"0": "1"}
		// turns 0 into 1, and unmatched values stay as they are.
		if (1 != mMode) {
			// Get value conversion table
			Bundle convertMap = decompositionInfo.getBundle("convert");
			if (convertMap != null) {
				String valueFromByteDataStr = convertMap.getString(String.valueOf(valueFromByteData));
				if (valueFromByteDataStr != null) {
					valueFromByteData = Long.parseLong(valueFromByteDataStr);
				}
			}
		}

		return valueFromByteData;
	}

	/**
	 * Hex character string to binary string conversion process
	 *
	 * @param str hex character string
	 * @return binary string
	 */
	private static String hexStringToBinary(String str) {
		// Null or empty input yields an empty string; each hex digit of either case expands to
		// four bits, e.g. "A3" becomes "10100011", and any other character discards everything
		// built so far and returns an empty string.
		if ((null == str) || str.length() == 0) {
			return "";
		}
		StringBuffer bString = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			switch (str.toCharArray()[i]) {
				case '0':
					bString.append("0000");
					break;
				case '1':
					bString.append("0001");
					break;
				case '2':
					bString.append("0010");
					break;
				case '3':
					bString.append("0011");
					break;
				case '4':
					bString.append("0100");
					break;
				case '5':
					bString.append("0101");
					break;
				case '6':
					bString.append("0110");
					break;
				case '7':
					bString.append("0111");
					break;
				case '8':
					bString.append("1000");
					break;
				case '9':
					bString.append("1001");
					break;
				case 'a':  // fall through
				case 'A':
					bString.append("1010");
					break;
				case 'b':  // fall through
				case 'B':
					bString.append("1011");
					break;
				case 'c': // fall through
				case 'C':
					bString.append("1100");
					break;
				case 'd':  // fall through
				case 'D':
					bString.append("1101");
					break;
				case 'e':  // fall through
				case 'E':
					bString.append("1110");
					break;
				case 'f':  // fall through
				case 'F':
					bString.append("1111");
					break;
				default:
					DebugLog.logError(TAG, TAG_CLASS, "string error");
					return "";
			}
		}
		return bString.toString();
	}

	/*
	 * Get Unit from byte array data
	 *
	 * @param decompositionInfo Data break down information
	 * @param byteData Unit information byte array data
	 * @return 0000-FFFF (normalized unit information), null (no unit information)
	 * @throws Exception
	 */
	private String getUnitFromByteData(Bundle decompositionInfo, byte[] byteData)
														throws Exception {
		// Same extraction as the byte branch of getValueFromByteData, but the offset is absolute
		// (there is no base address), extraction is always unsigned and no calculation steps run.
		if (decompositionInfo == null) {
			DebugLog.logError(TAG, TAG_CLASS, "getUnitFromByteData", "decompositionInfo is null");
			throw new Exception("decompositionInfoException");
		}

		// Obtain the address where the value is stored
		int address = decompositionInfo.getInt("addressOffset", 0);
		// obtain size
		int size = decompositionInfo.getInt("size", 1);

		// Acquisition bit
		int startBit = decompositionInfo.getInt("startBit", 0);
		int bitSize = decompositionInfo.getInt("bitSize", size * 8 - startBit);
		if ((address < 0)
				|| (size < 0)
				|| (startBit < 0)
				|| (bitSize < 0)) {
			DebugLog.logError(TAG, TAG_CLASS, "getUnitFromByteData",
					"address:", address, "size:", size,
					"startBit:", startBit, "bitSize:", bitSize);
			throw new Exception("decompositionInfoException");
		}

		// Get data part for output
		byte[] targetByteData = new byte[size];
		System.arraycopy(byteData, address, targetByteData, 0, size);

		// Obtain byte order
		int byteOrder = decompositionInfo.getInt("byteOrder", -1);
		if (byteOrder == -1) {
			byteOrder = getByteOrder();
		}

		// truncate bit
		long unitCode;
		try {
			unitCode = OgscMemoryMapAnalyzer.getBitData(targetByteData, startBit, bitSize, 0, byteOrder);
		} catch (Exception e) {
			DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getUnitFromByteData", e, e.getMessage());
			throw new Exception("getBitDataException");
		}

		// The result is the table string for the decimal unit code, e.g. code 1 with {"1": "0A12"}
		// gives "0A12"; with no table or no matching entry it is null, which parseVitalData turns
		// into unit 0.
		String unit = null;
		// Get value conversion table
		Bundle convertMap = decompositionInfo.getBundle("convert");
		if (convertMap != null) {
			unit = convertMap.getString(String.valueOf(unitCode));
		}
		return unit;
	}

	/*
	 * Write the unsend clear value for the given vital data index ID into the index data
	 *
	 * @param indexId vital data index ID
	 * @param readIndexByteData Read Index byte data
	 */
	private BaseStats writeUnsendIndexByVitalDataId(int indexId, byte[] readIndexByteData) {
		// Starts as code 0; a missing byte offset or a missing clear value only logs and still
		// returns code 0, leaving the data unchanged.
		BaseStats errRet = ResultCodes.fromCode(0);
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsendWithVitalDataIndexID", "memorymap error");
			return errRet;
		}
		long baseIndexID = indexId;
		int indexByteOffset =
				getIntFromBundle(memoryMap, String.format(Locale.US, "index_%d_num_of_unsend_byte_offset_in_write", baseIndexID), -1);
		if(0 <= indexByteOffset) {
			String indexBitLayout = memoryMap.getString(String.format(Locale.US,
					"index_%d_num_of_unsend_bit_layout", baseIndexID));
			if (null == indexBitLayout) {
				DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsendWithVitalDataIndexID",
                        "bitLayout error");
				errRet = ResultCodes.fromCode(12);
			} else {
				String valueStr = memoryMap.getString(String.format(Locale.US,
						"index_%d_num_of_unsend_clear_value", baseIndexID));
				if (null == valueStr) {
					DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsendWithVitalDataIndexID",
                            "It does not clear because the setting value does not exist");
				} else {

					long value;
					try {
						value = Long.parseLong(valueStr, 16);
					} catch (NumberFormatException e) {
						DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsendWithVitalDataIndexID",
                                "convert Hex error");
						errRet = ResultCodes.fromCode(12);
						return errRet;
					}

					// One byte is written per eight layout characters, so a 16-character layout
					// writes two bytes; characters beyond a multiple of eight are ignored.
					int indexByteSize = indexBitLayout.length() / 8;
					byte replaceValue;
					int valueIndex;
					// Bytes are taken from the low end of the value; e.g. clear value "0102" over
					// two bytes at offset 4 writes 0x02 to index 5 and 0x01 to index 4 with byte
					// order 0, but 0x02 to index 4 and 0x01 to index 5 when the default order is
					// 1.
					for (int i = 0; i < indexByteSize; i++) {
						// Index value
						replaceValue = (byte) (value & 0xFF);
						value = value >> 8;
						// Determine rewrite position index
						if ((1 == getByteOrder()) && (1 < indexByteSize)) {
							valueIndex = indexByteOffset + i;
						} else {
							valueIndex = indexByteOffset + indexByteSize - i - 1;
						}

						// Writing stops at the first position past the array and returns code 12;
						// bytes written in earlier iterations stay changed in readIndexByteData.
						if( valueIndex >= readIndexByteData.length ){
							DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsendWithVitalDataIndexID",
                                    "index error");
							errRet = ResultCodes.fromCode(12);
							break;
						}
						// Update Read Index byte data
						readIndexByteData[valueIndex] = replaceValue;
					}
				}
			}
		}else{
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsendWithVitalDataIndexID", "addr not found");
		}
		return errRet;
	}

	// Read an integer stored as a numeric string; -1 if the stored value is not numeric
	static int getIntFromBundle(Bundle bundle, String parameter, int defaultValue) {
		// An absent key returns defaultValue; a present key holding something other than a String,
		// such as an int put with putInt, or an empty string returns -1, so memory map numbers
		// must be stored as strings. E.g. "12" gives 12 and "-3" gives -3.
		int exchange = defaultValue;
		if (bundle.containsKey(parameter)) {
			Object object = bundle.get(parameter);
			boolean isNumber = false;
			if ( object instanceof String) {
				String str = (String) object;
				if (str.length() == 0) {
					DebugLog.logError(TAG, TAG_CLASS, "str is error");
				} else {
					Pattern pattern = Pattern.compile("^\\-?[0-9]*\\.?[0-9]+$");
					Matcher matcher = pattern.matcher(str);
					isNumber =  matcher.find();
				}
			}
			if (isNumber) {
				exchange = Integer.parseInt(bundle.getString(parameter));
			} else {
				exchange = -1;
			}
		}

		return exchange;
	}

	// Builds an int with one bit per layout character, most significant first, set where the
	// character's byte equals digit; e.g. layout "F0011111" with digit 49 ('1') gives 0x1F, and
	// with 70 ('F') gives 0x80. Empty layouts or layouts longer than 32 characters give 0, so
	// every bit is masked away.
	static private int createBitMask(String bitLayout, byte digit) {
		// Bit calculation
		int bitSize = bitLayout.length();
		if (bitSize <= 0 || 32 < bitLayout.length()) {
			DebugLog.logError(TAG, TAG_CLASS, "createBitMask", "illegal parameter");
			return 0;
		}

		int resultBit;
		byte[] bitLayoutByteData = null;
		// convert
		try {
			bitLayoutByteData = bitLayout.getBytes("UTF-8");
			resultBit = 0;
		} catch (UnsupportedEncodingException e) {
			DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "createBitMask", e, e.getMessage());
			resultBit = -1;
		}

		ByteUtils.bytesToHex(bitLayoutByteData);

		// bitmask creation: a bit is set where the layout character equals digit
		for (int i = 0; i < bitLayout.length(); i++) {
			if (i > 0) {
				resultBit = resultBit << 1;
			}
			if (bitLayoutByteData[i] == digit) {
				resultBit = resultBit + 1;
			} else {
				resultBit = resultBit + 0;
			}
		}
		return resultBit;
	}

	/*
	 * Read the pointer from the data
	 *
	 * @param byteData 対象のデータ
	 * @param bytesPerIndex pointer data byte size
	 * @param indexBytePos Read start offset address of pointer
	 * @return pointer (error, -1)
	 */
	private int readDataPointer(byte[] byteData, int bytesPerIndex, int indexBytePos) {
		// Reads bytesPerIndex bytes at indexBytePos as an unsigned big-endian number, reversing
		// them first when the device byte order is 1; e.g. bytes 0x01 0x02 give 258, or 513 when
		// reversed. A four-byte pointer with its top bit set overflows int into a negative value.
		int pointerPos = 0;
		// Check the contents
		if (null ==  byteData) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointerWithByteData", "byteData is null");
			return -1;
		}

		// destination confirmation
		if ((indexBytePos + bytesPerIndex) > byteData.length) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointerWithByteData", "data size and address error");
			return -1;
		}

		if (bytesPerIndex <= 0) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointerWithByteData", "data size error");
			return -1;
		}

		// Obtain an area that stores data pointers
		byte[] dataPointer = new byte[bytesPerIndex];
		System.arraycopy(byteData, indexBytePos, dataPointer, 0, bytesPerIndex);
		if ((1 == getByteOrder()) && (1 < bytesPerIndex)) {
			dataPointer = ByteUtils.reverseBytes(dataPointer);
		}
		// Store the values
		for (byte b : dataPointer) {
			pointerPos = (pointerPos << 8) + (b & 0xff);
		}
		return pointerPos;
	}

	// Apply the "calculate<N>" steps of a function map to the value
	private long getValueWithFunction(Bundle functionMap, byte[] byteData, long value)
																throws Exception {
		// Applies "calculate0", "calculate1" and so on in order until the first missing number, so
		// a gap ends the sequence; e.g. value 7 with {operation 2, value 10} then {operation 0,
		// value 5} gives 75.
		long parameter;
		// Stored calculation formula number
		int formulaNum = 0;
		// Execute sequentially until the calculation is eliminated
		while (true) {
			// Get calculation information
			Bundle calculateMap = functionMap.getBundle("calculate" + String.valueOf(formulaNum));
			// Calculation information existence diagnosis
			if (null ==  calculateMap) {
				// End edge
				break;
			}
			// obtain formula
			int operation = calculateMap.getInt("operation", -1);
			if (operation < 0) {
				DebugLog.logError(TAG, TAG_CLASS, "getValueWithFunction", "get operation error");
				throw new Exception("getOperationException");
			}
			// Get right calculation value map
			Bundle rightValueMap = calculateMap.getBundle("rightValue");
			// The right operand is either decoded from byteData through its own "value" map and
			// "dataType", or taken from the int "value"; Integer.MIN_VALUE is reserved to mean
			// that key is absent, so it can never be used as a constant.
			if (rightValueMap != null) {
				int dataType = rightValueMap.getInt("dataType", 4);
				// Get the right calculation value map
				Bundle valueMap = rightValueMap.getBundle("value");
				parameter = this.getValueByDataType(valueMap, byteData, dataType);
			} else {
				parameter = calculateMap.getInt("value", Integer.MIN_VALUE);
				if (parameter == Integer.MIN_VALUE) {
					DebugLog.logError(TAG, TAG_CLASS, "getValueWithFunction", "get rightValue error");
					throw new Exception("getRightValueException");
				}
			}

			switch (operation) {
				// Addition
				case 0:
					value += parameter;
					break;
				// Subtraction
				case 1:
					value -= parameter;
					break;
				// Product
				case 2:
					value *= parameter;
					break;
				// Quotient
				case 3:
					// A zero divisor is skipped and leaves the value unchanged, whereas
					// getValueWithCalculateMap raises an error for the same case.
					if (parameter != 0) {
						value /= parameter;
					}
					break;
				// Remainder
				case 4:
					value %= parameter;
					break;
				default:
					DebugLog.logError(TAG, TAG_CLASS, "getValueWithFunction", "get rightValue error");
					throw new Exception("getRightValueException");
			}

			// Increase calculation formula number
			formulaNum++;
		}
		return value;
	}

	// Applies each step of the "calculate" list in order, with a right operand decoded from
	// byteData at base 0 and sign flag -1, so outside mode 1 the operand map's own "signed" key
	// decides. E.g. 100 with steps {2, literal 3} and {3, literal 4} gives 300 and then 75. A null
	// step, a missing operation or operand map, a zero divisor or an unknown operation throws.
	private long getValueWithCalculateMap(ArrayList<Bundle> calculateMaps, byte[] byteData, long value)
																throws Exception {
		for (Bundle calculateMap : calculateMaps) {
			if (null ==  calculateMap) {
				DebugLog.logError(TAG, TAG_CLASS, "getValueWithCalculateMap", "calculateMap is null");
				throw new Exception ("illegalArgumentException");
			}

			int operation = calculateMap.getInt("operation", -1);
			if (operation < 0) {
				DebugLog.logError(TAG, TAG_CLASS, "getValueWithCalculateMap", "operation is null");
				throw new Exception("getOperationException");
			}

			Bundle rightValueMap = calculateMap.getBundle("rightValue");
			if (rightValueMap == null) {
				DebugLog.logError(TAG, TAG_CLASS, "getValueWithCalculateMap", "rightValueMap is null");
				throw new Exception("getRightValueException");
			}
			long rightValue = this.getValueFromByteData(rightValueMap, byteData, 0, -1);
			switch (operation) {
				// Addition
				case 0:
					value += rightValue;
					break;
				// Subtraction
				case 1:
					value -= rightValue;
					break;
				// Product
				case 2:
					value *= rightValue;
					break;
				// Quotient
				case 3:
					if (rightValue != 0) {
						value /= rightValue;
					} else {
						DebugLog.logError(TAG, TAG_CLASS, "getValueWithCalculateMap", "get rightValue is illegal");
						throw new Exception("getRightValueException");
					}
					break;
				// Remainder
				case 4:
					value %= rightValue;
					break;
				default:
					DebugLog.logError(TAG, TAG_CLASS, "getValueWithCalculateMap", "get rightValue error");
					throw new Exception("getRightValueException");
			}
		}
		return value;
	}

	/**
	 *  bit value
	 *
	 * @param byteData Data that has been subject to subtraction
	 * @param startBit 開始bit
	 * @param bitSize obtain size
	 * @param signed 1 to sign-extend the result
	 * @return value (error 0)
	 */
	private static long getBitData(byte[] byteData, int startBit, int bitSize, int signed, int byteOrder) {
		// Confirm byteData byte order and reverse if necessity
		if ((1 == byteOrder) && (1 < byteData.length)) {
			// With byte order 1 the bytes are reversed so the loop below can always treat
			// byteData[0] as the most significant byte.
			byteData = ByteUtils.reverseBytes(byteData);
		}
		// bit confirmation
		if (bitSize < 0) {
			// Negative sizes and sizes above 64 bits both yield 0, the same result as a zero
			// field, and bitSize 0 also gives 0.
			DebugLog.logError(TAG, TAG_CLASS, "getBitData", "illegal argument");
			return 0;
		} else if (bitSize > 64) {
			DebugLog.logError(TAG, TAG_CLASS, "getBitData", "bit size error");
			return 0;
		}
		// Storage destination data
		long destinationData = 0;

		// Initialization for last data
		long mask = 0;

		// Generate values bitwise
		for (int bitPos = (byteData.length * 8 - startBit - bitSize); bitPos < (byteData.length * 8 - startBit); bitPos++) {
			// Get index
			int index = bitPos / 8;
			// Get byte byteOffset
			int byteOffset = 7 - bitPos % 8;
			// Move old data to new size
			destinationData = destinationData << 1;
			// Storage of new data
			destinationData = destinationData | (((byteData[index] & (1 << byteOffset)) >> byteOffset));
		}

		// Build the mask of bitSize bits
		for (int bitPos = 0; bitPos < bitSize; bitPos++) {
			// The mask has the low bitSize bits set, e.g. 8 gives 0xFF; for bitSize 64 it is all
			// ones. Example of the loop above: bytes 0xAB 0xCD with startBit 4 and bitSize 8 give
			// (0xABCD >> 4) & 0xFF = 0xBC, so startBit counts from the least significant bit.
			long digit =  1L << bitPos;
			mask = mask | digit;
		}
		destinationData = (long) (destinationData & mask);
		// Sign extension
		if (signed == 1) {
			// Sign extension copies the field's top bit upward: 0xBC with bitSize 8 and signed 1
			// becomes -68; any other signed value, including 0 and -1, leaves the field unsigned.
			if ((destinationData >> (bitSize - 1) & 1) != 0) {
				destinationData = destinationData | ~mask;
			}
		}
		return destinationData;
	}

	/**
	 * Get time information
	 *
	 * @param dateMap Time conversion table
	 * @param value Time data before conversion (byte array)
	 * @return 変換後の時間
	 */
	private Date getDateFromByteData(Bundle dateMap, byte[] value) {
		// Null is the failure result of every early return below.
		Date date = null;

		// Hour, minute and second default to 0 when their maps are absent, while year, month and
		// day maps are required.
		long year = 0;
		long month = 0;
		long day = 0;
		long hour = 0;
		long minute = 0;
		long second = 0;

		// Year acquisition
		Bundle yearMap = dateMap.getBundle("year");
		if (null ==  yearMap) {
			DebugLog.logError(TAG, TAG_CLASS, "getDateFromByteData", "yearMap is null");
			return date;
		}
		try {
			// Date parts are decoded with dataType 3, which is unsigned in mode 1; outside mode 1
			// each part map's "signed" entry decides.
			year = this.getValueByDataType(yearMap, value, 3);
		} catch (Exception e) {
			DebugLog.logWarningWithThrowable(TAG, TAG_CLASS, "getDateFromByteData", e, e.getMessage());
			return date;
		}

		// Month acquisition
		Bundle monthMap = dateMap.getBundle("month");
		if (null ==  monthMap) {
			DebugLog.logError(TAG, TAG_CLASS, "getDateFromByteData", "monthMap is null");
			return date;
		}
		try {
			month = this.getValueByDataType(monthMap, value, 3);
		} catch (Exception e) {
			DebugLog.logWarningWithThrowable(TAG, TAG_CLASS, "getDateFromByteData", e, e.getMessage());
			return date;
		}

		// date acquisition
		Bundle dayMap = dateMap.getBundle("day");
		if (null ==  dayMap) {
			DebugLog.logError(TAG, TAG_CLASS, "getDateFromByteData", "dayMap is null");
			return date;
		}
		try {
			day = this.getValueByDataType(dayMap, value, 3);
		} catch (Exception e) {
			DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getDateFromByteData", e, e.getMessage());
			return date;
		}

		// hours acquisition
		Bundle hourMap = dateMap.getBundle("hour");
		if (null !=  hourMap) {
			try {
				hour = this.getValueByDataType(hourMap, value, 3);
			} catch (Exception e) {
				DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getDateFromByteData", e, e.getMessage());
				return date;
			}
		}

		// minute acquisition
		Bundle minuteMap = dateMap.getBundle("minute");
		if (null !=  minuteMap) {
			try {
				minute = this.getValueByDataType(minuteMap, value, 3);
			} catch (Exception e) {
				DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getDateFromByteData", e, e.getMessage());
				return date;
			}
		}

		// seconds acquisition
		Bundle secondMap = dateMap.getBundle("second");
		if (null !=  secondMap) {
			try {
				second = this.getValueByDataType(secondMap, value, 3);
			} catch (Exception e) {
				DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getDateFromByteData", e, e.getMessage());
				return date;
			}
		}

		// Range Confirmation
		if ((year < 1900)
				|| ((1 > month) || (month > 12))
				|| ((1 > day) || (day > 31))
				|| ((0 > hour) || (hour > 23))
				|| ((0 > minute) || (minute  > 59))
				|| ((0 > second) || (second > 59))) {
			DebugLog.logError(TAG, TAG_CLASS, "getDateFromByteData", "date range error ",
                                                year, "/", month, "/", day,
                                                " ", hour, ":", minute, ":", second);
			return date;
		}

		// date data creation
		@SuppressWarnings("deprecation")
		Date workDate = new Date((int) year - 1900, (int) month - 1, (int) day, (int) hour, (int) minute, (int) second);
		date = workDate;

		return date;
	}

	// Parses a 14-digit year-month-day-hour-minute-second string with SimpleDateFormat in the
	// default time zone; null input or a parse failure yields null.
	static Date convertFromStringToDate(String date) {
		Date workDate = null;
		if (date == null) {
			return workDate;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss", Locale.US);
		String formatLog = "SimpleDateFormat: " + sdf;

		try {
			workDate = sdf.parse(date);
		} catch (ParseException e) {
			DebugLog.logWarning(TAG, TAG_CLASS, "convertFromStringToDate", e.getMessage());
		}

		return workDate;
	}

	/**
	 * valueデータをvalueMap経由でsetDataByteDataに反映
	 *
	 * @param value write value
	 * @param settingInfoMap Set value conversion table
	 * @param byteData Target setting information index byte array data
	 */
	private BaseStats setValueToByteData(long value, Bundle settingInfoMap, byte[] byteData) {
		// Works on a copy, so every error return leaves byteData untouched; the copy replaces
		// byteData's contents only at the end.
		BaseStats errRet = ResultCodes.fromCode(0);

		// Output destination area
		byte[] setByteData = new byte[byteData.length];
		System.arraycopy(byteData, 0 , setByteData, 0, byteData.length);

		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logError(TAG, TAG_CLASS, "setValueToByteData", "memoryMap is null");
			errRet = ResultCodes.fromCode(15);
			return errRet;
		}

		// Obtain the address where the value is stored (in words)
		int address = settingInfoMap.getInt("addressOffset", 0);
		// addressOffset counts words here, e.g. offset 3 with word_size_in_bytes 2 (the default)
		// is byte 6, whereas the read path treats addressOffset as bytes; a negative offset is
		// treated as 0.
		if (0 > address) {
			address = 0;
		} else {
			int wordSize = getIntFromBundle(memoryMap, "word_size_in_bytes", 2);
			address = wordSize * address;
		}

		// obtain size
		int size = settingInfoMap.getInt("size", 1);

		// Acquisition bit
		int startBit = settingInfoMap.getInt("startBit", 0);
		int bitSize = settingInfoMap.getInt("bitSize", size * 8 - startBit);

		long setValue = value;

		if (1 == mMode) {
			Bundle functionMap = settingInfoMap.getBundle("function");
			if (functionMap != null) {
				try {
					setValue = this.getValueWithFunction(functionMap, byteData, value);
				} catch (Exception e) {
					DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "setValueToByteData", e, e.getMessage());
					errRet = ResultCodes.fromCode(12);
					return errRet;
				}
			}
		} else {
			ArrayList<Bundle> calculateMaps = settingInfoMap.getParcelableArrayList("calculate");
			if (calculateMaps != null) {
				try {
					setValue = this.getValueWithCalculateMap(calculateMaps, byteData, value);
				} catch (Exception e) {
					DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "setValueToByteData", e, e.getMessage());
					errRet = ResultCodes.fromCode(12);
					return errRet;
				}
			}
		}

		// Round to a multiple of the resolution
		int approximateValue = settingInfoMap.getInt("resolution", -1);
		// Rounds half up to a multiple of resolution, e.g. resolution 5 turns 12 into 10 ((2.5 +
		// 12) / 5 = 2.9, truncated to 2) and 13 into 15 ((2.5 + 13) / 5 = 3.1, truncated to 3).
		if ( approximateValue > 0 ) {
			long resolution = approximateValue;
			int byteUtilsState = ByteUtils.NONE;
			double resolutionDouble = resolution;
			setValue = (long) ((resolutionDouble / 2.0 + setValue) / resolutionDouble) * resolution;
		}

		// Outside mode 1 the settings map's conversion table maps the computed value, as a decimal
		// string, to the raw value to store.
		if (1 != mMode) {
			// Get value conversion table
			Bundle convertMap = settingInfoMap.getBundle("convert");
			if (convertMap != null) {
				String valueStr = convertMap.getString(String.valueOf(setValue));
				if (valueStr != null) {
					setValue = Long.parseLong(valueStr);
				}
			}
		}

		long writeValue;
		// If the value to be set is outside the range, process it according to outOfRangeAct.
		int outOfRangeAct = settingInfoMap.getInt("outOfRangeAct", 0);
		// Minimum value
		long minValue;
		// Limits may be stored as any type whose toString is a decimal number; absent limits
		// default to the full long range.
		if (settingInfoMap.containsKey("minValue")) {
			minValue = Long.valueOf(settingInfoMap.get("minValue").toString());
		} else {
			minValue = Long.MIN_VALUE;
		}
		// Maximum value
		long maxValue;
		if (settingInfoMap.containsKey("maxValue")) {
			maxValue = Long.valueOf(settingInfoMap.get("maxValue").toString());
		} else {
			maxValue = Long.MAX_VALUE;
		}
		// From here minValue holds the exceeded limit, or Long.MIN_VALUE when the value is in range
		if (setValue >= minValue) {
			// From here minValue is the limit that was exceeded; e.g. with limits 0 to 100, 150
			// makes it 100, -5 leaves it 0, and 50 resets it to Long.MIN_VALUE, the in-range
			// marker.
			if (setValue > maxValue) {
				minValue = maxValue;
			} else {
				minValue = Long.MIN_VALUE;
			}
		}

		// Set value actual processing
		if (minValue != Long.MIN_VALUE) {
			// Out-of-range actions: 0 writes the exceeded limit, 1 writes "defaultValue" (code 15
			// if absent), 2 returns success without writing, 3 returns code 11, and any other
			// value code 12.
			switch (outOfRangeAct) {
				// clamp to the exceeded limit
				case 0:
					writeValue = minValue;
					break;
				// defaultValue
				case 1:
					if (!settingInfoMap.containsKey("defaultValue")) {
						DebugLog.logError(TAG, TAG_CLASS, "setValueToByteData", "defaultValue is illegal");
						errRet = ResultCodes.fromCode(15);
						return errRet;
					}
					value = Long.parseLong(settingInfoMap.get("defaultValue").toString());
					writeValue = value;
					break;
				// leave the data unchanged
				case 2:
					return errRet;
				case 3:
					DebugLog.logWarning(TAG, TAG_CLASS, "setValueToByteData", "NoChangeValueNG");
					errRet = ResultCodes.fromCode(11);
					return errRet;
				default:
					DebugLog.logError(TAG, TAG_CLASS, "setValueToByteData", "outOfRangeAct error");
					errRet = ResultCodes.fromCode(12);
					return errRet;
			}
		} else {
			writeValue = setValue;
		}

		// target data check
		if (setByteData.length >= (address + size)) {
			byte[] changeData = new byte[size];
			System.arraycopy(setByteData, address, changeData, 0, size);
			int byteOrder = settingInfoMap.getInt("byteOrder", -1);
			if (byteOrder == -1) {
				// obtain endianness
				byteOrder = getByteOrder();
			}
			// Reverse if little endian
			if ((1 == byteOrder) && (1 < size)) {
				changeData = ByteUtils.reverseBytes(changeData);
			}
			// Convert to value string (16 base)
			String changeDataStr;
			// The field is edited as a string of '0' and '1' characters: bytes to hex, hex to
			// binary, splice the new bits, binary back to hex, and hex back to bytes. The value is
			// first formatted to 64 bits, so a negative value contributes its two's-complement low
			// bits, e.g. -1 into 8 bits writes 11111111.
			try {
				changeDataStr = ByteUtils.bytesToHex(changeData);
			} catch (Exception e) {
				DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "setValueToByteData", e, e.getMessage());
				errRet = ResultCodes.fromCode(13);
				return errRet;
			}
			// Convert to a numeric string (2 base)
			String changeDataBinary = OgscMemoryMapAnalyzer.hexStringToBinary(changeDataStr);
			// Format value to hexadecimal value (16 base)
			String setValueHexStr = String.format(Locale.US, "%016x", writeValue);
			// Convert to a numeric string (2 base)
			String changeValueBinary = OgscMemoryMapAnalyzer.hexStringToBinary(setValueHexStr);
			// Bits to be written
			String adFixedValue = changeValueBinary.substring(changeValueBinary.length() - bitSize);
			// Deletion location confirmation
			int eraseStart = changeDataBinary.length() - (startBit + bitSize);
			int eraseEnd = eraseStart + bitSize;
			// With size 2 the binary string has 16 characters, and startBit 4 with bitSize 8
			// replace characters 4 to 11; e.g. 0x0000 with value 0xBC becomes 0x0BC0, the inverse
			// of getBitData's extraction.
			if ((eraseStart < 0) || (eraseEnd > changeDataBinary.length())) {
				DebugLog.logError(TAG, TAG_CLASS, "setValueToByteData", "set bit error");
				errRet = ResultCodes.fromCode(12);
				return errRet;
			}
			// Overwrite process
			changeDataBinary = new StringBuilder(changeDataBinary).replace(eraseStart, eraseEnd, adFixedValue).toString();
			// Convert the binary string back to hex; stays empty on an invalid digit group
			String hexStr = "";
			binaryToHex:
			{
				// The binary string has size * 8 characters, so the loop yields size * 2 hex
				// digits, four bits each.
				if (changeDataBinary != null && changeDataBinary.length() > 0) {
					String work = new String("");
					for (int i = 0; i < changeDataBinary.length() / 4; i++) {
						int pos = i * 4;
						String nibble = changeDataBinary.substring(pos, pos + 4);
						StringBuilder builder;
						String hexDigit;
						if (nibble.compareTo("0000") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "0";
						} else if (nibble.compareTo("0001") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "1";
						} else if (nibble.compareTo("0010") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "2";
						} else if (nibble.compareTo("0011") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "3";
						} else if (nibble.compareTo("0100") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "4";
						} else if (nibble.compareTo("0101") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "5";
						} else if (nibble.compareTo("0110") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "6";
						} else if (nibble.compareTo("0111") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "7";
						} else if (nibble.compareTo("1000") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "8";
						} else if (nibble.compareTo("1001") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "9";
						} else if (nibble.compareTo("1010") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "a";
						} else if (nibble.compareTo("1011") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "b";
						} else if (nibble.compareTo("1100") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "c";
						} else if (nibble.compareTo("1101") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "d";
						} else if (nibble.compareTo("1110") == 0) {
							builder = StringHelper.newBuilder(work);
							hexDigit = "e";
						} else {
							if (nibble.compareTo("1111") != 0) {
								DebugLog.logError(TAG, TAG_CLASS, "binaryToHex", "string error");
								break binaryToHex;
							}
							builder = StringHelper.newBuilder(work);
							hexDigit = "f";
						}
						work = builder.append(hexDigit).toString();
					}
					hexStr = work;
				}
			}
			// Convert to byte array data
			changeData = ByteUtils.hexToBytes(hexStr);

			// The edited bytes are put back in the field's original order before they overwrite
			// the field in the copy.
			if ((1 == byteOrder) && (1 < changeData.length)) {
				// Invert if necessity
				changeData = ByteUtils.reverseBytes(changeData);
			}

			byte[] tmpBuf = new byte[changeData.length];
			System.arraycopy(changeData, 0, tmpBuf, 0, changeData.length);
			// Overwrite set byte data
			System.arraycopy(tmpBuf, 0, setByteData, address, size);
		} else {
			DebugLog.logError(TAG, TAG_CLASS, "setValueToByteData", "set byteOffset size error");
			errRet = ResultCodes.fromCode(12);
			return errRet;
		}

		// Output destination area
		System.arraycopy(setByteData, 0 , byteData, 0, byteData.length);
		return errRet;
	}

	/**
	 * Check the parity of a pointer and count errors
	 *
	 * @param rangePattern bit layout containing the parity mode ("E" even, "O" odd)
	 * @param address offset of the pointer
	 * @param byteData target data
	 */
	private void checkParity(String rangePattern, int address, byte[] byteData) {
		// [Step1] Judgment of parity mode from the received string
		int parityRule;
		// The first 'E' anywhere in the layout selects even parity, otherwise an 'O' selects odd;
		// a layout with neither skips the check without counting an error.
		if (-1 != rangePattern.indexOf("E")){
			// even number
			parityRule = 1;
		} else if (-1 != rangePattern.indexOf("O")) {
			// odd
			parityRule = 0;
		} else {
			DebugLog.logError(TAG, TAG_CLASS, "getParityRule", "there is no parity check setting error ");
			parityRule = -1;
		}
		if (parityRule == -1){
			DebugLog.logError(TAG, TAG_CLASS, "checkParity", "no parity rule error: ", parityRule);
			return;
		}

		// [Step2] Confirm the target data byte array
		int dataPointer = this.readDataPointer(byteData, rangePattern.length() / 8, address);
		// Unreadable pointers are skipped without counting a parity error.
		if( dataPointer < 0 ) {
			DebugLog.logError(TAG, TAG_CLASS, "checkParity", "dataPointer error: ", dataPointer);
			return;
		}

		// [Step3] Parity counting
		int workDataPointer = dataPointer;
		int parity = 0;
		// Counts the set bits of the pointer over as many bits as the layout has characters, flag
		// bits included; e.g. pointer 0b1011 under an 8-character even layout has three set bits,
		// fails even parity and increments the counter.
		for(int i = 0; i < rangePattern.length(); i++) {
			int bitAnd = workDataPointer & 0x0001;
			if(bitAnd == 1) {
				parity++;
			}
			workDataPointer = workDataPointer >> 1;
		}

		// [Step4] Determine if the number of set bits matches the parity mode
		int modVlue = parity % 2;
		if((modVlue == 0) && (parityRule == 1)) {
			/* even judgment */
			return;
		}
		else if((modVlue == 1) && (parityRule == 0)) {
			/* odd judgment */
			return;
		}

		// A mismatch is only counted; checkParity reports nothing to its caller.
		this_parityErrorCount++;
	}

	// Splits data into playSize equal sub-blocks and checks that, for each, the low 8 bits of the
	// sum of all but its last two bytes equal its second-to-last byte; the last byte is left for
	// checkSBCC. E.g. a 5-byte block 01 02 03 06 xx passes. Lengths not divisible by playSize or
	// sub-blocks under 3 bytes fail.
	protected static boolean checkSum(byte[] data, int playSize){
		Boolean result = true;
// Check the contents
		if (data == null || (data.length % playSize != 0)) {
			DebugLog.logError(TAG, TAG_CLASS, "checkSum", "data error");
			return false;
		}
// Calculate the size of each data code block
		int subBlockSize = data.length / playSize;
// check size
		if (subBlockSize < 3) {
			DebugLog.logError(TAG, TAG_CLASS, "checkSum", "subBlockSize error");
			return false;
		}
// Temporary area
		byte[] tmpBuf = new byte[subBlockSize];
		for (int jj= 0; jj < playSize; jj++) {
// Get each subdata
			System.arraycopy( data, jj * subBlockSize, tmpBuf, 0,
					subBlockSize );
			byte temp8 = 0;
            int kk;
            for ( kk= 0; kk < subBlockSize-2; kk++) {
                // temp8 is a byte, so the running sum wraps modulo 256 and compares equal to the
                // stored byte when their low 8 bits match.
                temp8 += (int)(tmpBuf[kk] & 0xFF);
            }
			if (tmpBuf[subBlockSize-2] != temp8) {
				DebugLog.logError(TAG, TAG_CLASS,"checkSum", data, "/", playSize, " : checkSum[", jj, "] = ", tmpBuf[subBlockSize-2], " != ", temp8);
				result = false;
				break;
			}
		}
		return result;
	}

	// Get the number of settings
	private int getNumOfSetting(String paramStr) {
		// Counts consecutive numbered entries from 1: paramStr is a format with one %d, and
		// counting stops at the first number whose key gives -1 from getIntFromBundle, so a
		// missing key, a non-string value or a stored "-1" all end it; e.g. keys for 1, 2 and 4
		// give 2.
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logError(TAG, TAG_CLASS, "getNumOfSetting", "memorymap error");
			return 0;
		}

		// Number of settings
		int num = 0;
		while (true) {
			num++;
			// Address of the data pointer
			int addr = getIntFromBundle(memoryMap, String.format(Locale.US, paramStr, (long)num), -1);
			if (-1 == addr) {
				num--;
				break;
			}
		}
		return num;
	}

	// Check the read index: size, parity of the pointers and checksums of the setting blocks
	protected final BaseStats checkSettingReadIndex(byte[] byteData) {
		BaseStats errRet = ResultCodes.fromCode(0);

		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "memory map is null");
			errRet = ResultCodes.fromCode(15);
			return errRet;
		}

		// Number of address blocks
		int numOfBlocks = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_info_num_of_blocks", -1);
		if (0 > numOfBlocks) {
			DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "block num error");
			errRet = ResultCodes.fromCode(12);
			return errRet;
		}
		// Unsend area size
		int unsendSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_pointer_unsend_size", -1);
		if (0 > unsendSize) {
			DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "pointer unsend size error");
			errRet = ResultCodes.fromCode(12);
			return errRet;
		}
		// word size
		int wordSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "word_size_in_bytes", 2);
		// Address block size
		int lastBlockSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_size", (long)numOfBlocks), -1);
		if (0 > lastBlockSize) {
			DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "block size error");
			errRet = ResultCodes.fromCode(12);
			return errRet;
		}
		// Address block's address offset
		int lastBlockAddressOffset = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_address_offset", (long)numOfBlocks), -1);
		// The expected read index length is the last block's word offset in bytes plus its size
		// plus the leading unsend area, e.g. 10 words * 2 + 8 + 12 = 40 bytes; any other length
		// returns code 9.
		if (0 > lastBlockAddressOffset) {
			DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "address offset error");
			errRet = ResultCodes.fromCode(12);
			return errRet;
		}

		// read index full size
		int indexSize = lastBlockAddressOffset * wordSize + lastBlockSize + unsendSize;
		// Index size comparison
		if (indexSize != byteData.length) {
			errRet = ResultCodes.fromCode(9);
			DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "read index size error: indexSize", " != ", byteData.length);
			return errRet;
		}

		// Re-reads the same key with the same check, so this step cannot fail once the first read
		// succeeded.
		unsendSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_pointer_unsend_size", -1);
		if (0 > unsendSize) {
			errRet = ResultCodes.fromCode(12);
			DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "unsendSize error");
			return errRet;
		}

		// Copy of the read index byte data
		byte[] readIndexByteData = new byte[byteData.length];
		// Checksums use this copy and parity uses workBuffer, a second copy, so byteData itself is
		// not modified here.
		System.arraycopy(byteData, 0, readIndexByteData, 0, byteData.length);
		// Block IDs excluded from the checksum check
		ArrayList<Integer> ignoreCheckSumInfoBlockList = mSettings.getIntegerArrayList("ignoreCheckSumBlocks");
		// temporary storage
		byte[] workBuffer = byteData.clone();
		// Data pointer parity check
		String range;
		int address;
		memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logError(TAG, TAG_CLASS, "checkParityInReadIndexDataPointer", "memorymap error");
		} else {
			// Number of settings
			int numOfSetting = getNumOfSetting("index_%d_data_pointer_byte_offset_in_read");

			// Parity is checked for each data pointer numbered 1 to numOfSetting, the count of
			// consecutive byte-offset keys; entries without a layout or with a negative offset are
			// skipped.
			for (int i = 1; i <= numOfSetting; i++) {
				// Range of data pointer parity check
				String rangeKey = String.format(Locale.US, "index_%d_data_pointer_bit_layout", (long)i);
				range = memoryMap.getString(rangeKey);
				if (null == range) {
					DebugLog.logError(TAG, TAG_CLASS, "checkParityInReadIndexDataPointer", "data pointer bit layout error: ", rangeKey);
					continue;
				}
				// Address of data pointer
				String addressKey = String.format(Locale.US, "index_%d_data_pointer_byte_offset_in_read", (long)i);
				address = getIntFromBundle(memoryMap, addressKey, -1);
				if (0 > address) {
					DebugLog.logError(TAG, TAG_CLASS, "checkParityInReadIndexDataPointer", "address error: ", addressKey);
					continue;
				}
				checkParity(range, address, workBuffer);
			}
		}
		// Unsend Parity check
		memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logError(TAG, TAG_CLASS, "checkParityInReadIndexUnsendPointer", "memorymap error");
		} else {
			// unsend parity check range
			String unsendRange;
			// Address of unsend parity check
			int unsendAddress;
			// Number of parity confirmation destinations
			int numOfUnsendSetting = getNumOfSetting("index_%d_num_of_unsend_byte_offset_in_read");

			// Same check for the unsend counters; both loops add to the same parity error counter.
			for (int unsendNum = 1; unsendNum <= numOfUnsendSetting; unsendNum++) {
				String rangeKey = String.format(Locale.US, "index_%d_num_of_unsend_bit_layout", (long)unsendNum);
				unsendRange = memoryMap.getString(rangeKey);
				if (null == unsendRange) {
					DebugLog.logError(TAG, TAG_CLASS, "checkParityInReadIndexUnsendPointer", "data pointer bit layout error: ", rangeKey);
					continue;
				}
				// Unsend parity check destination address
				String addressKey = String.format(Locale.US, "index_%d_num_of_unsend_byte_offset_in_read", (long)unsendNum);
				unsendAddress = getIntFromBundle(memoryMap, addressKey, -1);
				if (0 > unsendAddress) {
					DebugLog.logError(TAG, TAG_CLASS, "checkParityInReadIndexUnsendPointer", "address error: ", addressKey);
					continue;
				}
				checkParity(unsendRange, unsendAddress, workBuffer);
			}
		}
		// Error detected
		if (this_parityErrorCount > 0){
			// Parity errors do not change the return code; they only capture the first unsendSize
			// bytes as hex in this_sChangeDataRead. The counter is not reset here, so it includes
			// errors counted before this call.
			memoryMap = getMemoryMap();
			if (memoryMap == null) {
				DebugLog.logError(TAG, TAG_CLASS, "checkParityInReadIndex", "memorymap error");
			} else {
				// Read index block size
				int readIndexBlockSize = getIntFromBundle(memoryMap, "index_setting_pointer_unsend_size", -1);
				if (readIndexBlockSize == -1){
					DebugLog.logError(TAG, TAG_CLASS, "checkParityInReadIndex", "read index block size error");
				} else {
					// Read index byte extraction
					byte[] readDiffData = new byte[readIndexBlockSize];
					System.arraycopy(workBuffer, 0, readDiffData, 0, readIndexBlockSize);
					// Convert to hexadecimal string
					this_sChangeDataRead = ByteUtils.bytesToHex(readDiffData);
				}
			}
		}

		// read index regular block checksum confirmation
		boolean skipBlock;
		int checkError = 0;
		// Checks blocks 1 to numOfBlocks - 1; each starts at its word offset times wordSize,
		// shifted past the unsend area, e.g. offset 4 with word size 2 and unsend size 12 starts
		// at byte 20.
		for (int i = 1; i < numOfBlocks; i++) {
			// Address of each address block
			int addrBlockOffset = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_address_offset", (long)i), -1);
			if (0 > addrBlockOffset) {
				DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "addressOffset error");
				errRet = ResultCodes.fromCode(12);
				return errRet;
			}
			int addr = addrBlockOffset * wordSize;
			// Size of each address block
			int size = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_size", (long)i), -1);
			if (0 > size) {
				DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "size error");
				errRet = ResultCodes.fromCode(12);
				return errRet;
			}

			byte[] blockBuffer = new byte[size];
			System.arraycopy(readIndexByteData, addr + unsendSize, blockBuffer, 0, size);

			// Read Index Block is contained in the checksum exception block ID list?
			if (null != ignoreCheckSumInfoBlockList) {
				skipBlock = ignoreCheckSumInfoBlockList.contains(i);
			} else {
				skipBlock = false;
			}
			// Skip an excluded block only when it is still blank (0xFF 0xFF)
			if (!skipBlock || (blockBuffer[0] & 0xFF) != 0xFF || (blockBuffer[1] & 0xFF) != 0xFF) {
				// A checksum failure returns code 10 at once, while an SBCC failure is only
				// remembered so the remaining blocks still get their checksum checked; SBCC is
				// evaluated only for blocks whose checksum passed.
				if (!checkSum(blockBuffer, 1)) {
					DebugLog.logError(TAG, TAG_CLASS, "checkSettingReadIndex", "check sum error");
					errRet = ResultCodes.fromCode(10);
					return errRet;
				} else if (!checkSBCC(blockBuffer, 1)) {
					checkError = 1;
				}
			}
		}
		// If there was at least one SBCC check error, return error information
		if (1 == checkError) {
			errRet = ResultCodes.fromCode(17);
		}
		return errRet;
	}

	// SBCC check of each sub block
	protected final boolean checkSBCC(byte[] byteData, int numSplits) {
		Boolean result = false;
// Check the contents
		if (byteData == null || byteData.length < 3 || (byteData.length % numSplits != 0)) {
			DebugLog.logError(TAG, TAG_CLASS, "checkSBCC", "illegal argument");
			return false;
		}

// unsigned copy of the frame bytes
		short[] longData = new short[this.mFrameBytes.length];
		// Frame bytes are widened to unsigned values so the XOR below works on 0 to 255.
		for (int i = 0; i < this.mFrameBytes.length; i++) {
			longData[i] = (short) (this.mFrameBytes[i] & 0x00FF);
		}
// check size
		int subBlockSize = byteData.length / numSplits;
// temporary area
		short[] checkSumData = new short[subBlockSize];
// Each Block
		for (int blockCount = 0; blockCount < numSplits; blockCount++) {
			// Each sub-block's last byte must equal the XOR of frame bytes 7 to 10 with the
			// bitwise inverse of its checksum byte; e.g. frame bytes 01 02 04 08 and checksum 0x06
			// require 0x0F ^ 0xF9 = 0xF6. The first failing sub-block ends the loop with false.
			int startIndex = blockCount * subBlockSize;
// Convert temporary storage area
			for (int index = 0; index < subBlockSize; index++) {
				checkSumData[index] = (short) (byteData[startIndex + index] & 0x00FF);
			}

// XOR of frame bytes 7-10 and the inverted checksum byte
			short checkSum = (short) (longData[7] ^ longData[8] ^ longData[9] ^ longData[10] ^ ((short) (~checkSumData[subBlockSize - 2]) & 0x00FF));

// compare with the SBCC byte
			if ((checkSum & 0xFF) == ((short) (checkSumData[subBlockSize - 1]) & 0x00FF)) {
				result = true;
			} else {
				result = false;
				break;
			}
		}

		return result;
	}

	// Number of cycles per vital data
	protected final int getRatioOfVitalDataNum(int indexId) {
		// A base index has ratio 1; a dependent index's ratio is how many of its slots fit in one
		// parent slot, from each index's data_pointer_max + 1, e.g. parent max 9 and index max 29
		// give 30 / 10 = 3. A missing maximum (size 0) or sizes that do not divide evenly return
		// -1.
		int parentNo = getBaseVitalDataIndex(indexId);
		if (parentNo == indexId) {
			return 1;
		}

		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logWarning(TAG, TAG_CLASS, "getRatioOfVitalDataNum", "memoryMap is null");
			return -1;
		}

		// get block size
		int parentBlockSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US,
				"index_%d_data_pointer_max", (long)parentNo), -1) + 1;
		int indexBlockSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US,
				"index_%d_data_pointer_max", (long)indexId), -1) + 1;
		if ((parentBlockSize <= 0) || (indexBlockSize <= 0) || ((indexBlockSize % parentBlockSize) != 0)) {
			DebugLog.logWarning(TAG, TAG_CLASS, "getRatioOfVitalDataNum", "block size is illegal(", parentBlockSize, ", ", indexBlockSize, ")");
			return -1;
		}

		return (indexBlockSize / parentBlockSize);
	}

	// Get sequence number
	protected final int getSequenceNumber(int vitalDataIndexNo, byte[] byteDataRead) {
		// -1 is returned both when the index defines no sequence number and on errors.
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logError(TAG, TAG_CLASS, "getSequenceNumber", "memorymap error");
			return -1;
		}

		// Sequence number bit layout
		String dataPointerBitLayout = memoryMap.getString(String.format(Locale.US,
				"index_%d_sequence_number_bit_layout", vitalDataIndexNo), null);
		// No sequence number defined
		if (dataPointerBitLayout == null) {
			return -1;
		}

		// Byte length of the sequence number
		int bytesPerIndex = dataPointerBitLayout.length() / 8;

		// Address where the sequence number is stored
		int address = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US,
            "index_%d_sequence_number_byte_offset_in_read", vitalDataIndexNo), -1);
		if (0 > address) {
			DebugLog.logError(TAG, TAG_CLASS, "getSequenceNumber", "address error");
			return -1;
		}

		// Mask of the '1' bits of the layout
		int bitMask = createBitMask(dataPointerBitLayout, (byte) 49);

		// Get a sequence number
		int sequenceNo = readDataPointer(byteDataRead, bytesPerIndex, address);
		if (sequenceNo == -1) {
			DebugLog.logError(TAG, TAG_CLASS, "getSequenceNumber", "sequenceNo error");
			return sequenceNo;
		}
		// Masking keeps the '1' bits and the loop then shifts them down to bit 0; e.g. mask 0xF0
		// applied to 0x5A gives 0x50, then four shifts give 5.
		sequenceNo = sequenceNo & bitMask;

		// Shift out the low bits that are not part of the mask
		for (int i = 0; i < dataPointerBitLayout.length(); i++) {
			if (((bitMask >> i & 1) == 1)) {
				break;
			}
			// Shift Logic
			sequenceNo = (sequenceNo >> 1) & 0x7FFFFFFF;
		}

		return sequenceNo;
	}

	// Full flag confirmed
	protected final Boolean getRecordDataFullFlag(int vitalDataIndexNo, byte[] byteDataRead) {
		// Every failure returns false, the same answer as "not full".
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logError(TAG, TAG_CLASS, "getRecordDataFullFlag", "memorymap error");
			// False judgment by default
			return false;
		}

		String dataPointerBitLayout = memoryMap.getString(String.format(Locale.US,
				"index_%d_data_pointer_bit_layout", vitalDataIndexNo), null);
		if (dataPointerBitLayout == null) {
			DebugLog.logError(TAG, TAG_CLASS, "getRecordDataFullFlag", "data pointer bit layout error");
			// False if unacquired
			return false;
		}

		// Byte length of the data pointer
		int bytesPerIndex = dataPointerBitLayout.length() / 8;

		// Address of the data pointer
		int address = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US,
				"index_%d_data_pointer_byte_offset_in_read", vitalDataIndexNo), -1);
		if (0 > address) {
			DebugLog.logError(TAG, TAG_CLASS, "getRecordDataFullFlag", "address error");
			// False if unacquired
			return false;
		}

		// Mask of the 'F' (full flag) bits of the layout
		int bitMask = this.createBitMask(dataPointerBitLayout, (byte) 70);

		int dataPointer = this.readDataPointer(byteDataRead, bytesPerIndex, address);
		if (dataPointer < 0) {
			DebugLog.logError(TAG, TAG_CLASS, "getRecordDataFullFlag", "dataPointer error");
			return false;
		}
		// True when any 'F' bit of the layout is set in the pointer, e.g. layout "F0011111" gives
		// mask 0x80, so pointer 0x85 is full and 0x05 is not.
		return (dataPointer & bitMask) != 0;
	}

	// Scans vitalDataIndex1, vitalDataIndex2 and onward until the first missing number and
	// returns, in ascending order, each index whose "dependentID" equals parentIndex; parentIndex
	// must be positive to match anything, and indexes numbered after a gap are never reached.
	protected final ArrayList<Integer> getSubVitalDataIndexIDs(int parentIndex) {
		new StringBuilder("getSubVitalDataIndexIDs Start (").append(parentIndex).append(")");
		ArrayList<Integer> numList = new ArrayList<>();
		long vitalDataIndex = 1L;
		int indexNo;
		String vitalDataIndexStr = String.format(Locale.US, "vitalDataIndex%d", vitalDataIndex);
		while(true){
			if(!mVitalDataIndexes.containsKey(vitalDataIndexStr)){
				break;
			}
			// get vital data index information
			Bundle vitalDataIndexConvertFormat = mVitalDataIndexes.getBundle(vitalDataIndexStr);
			if (null ==  vitalDataIndexConvertFormat) {
				DebugLog.logError(TAG, TAG_CLASS, "getVitalDataIDs", "vitalDataIndexConvertFormat is null");
			} else {
				// Parent index number
				indexNo = vitalDataIndexConvertFormat.getInt("dependentID", 0);

				// Register indexes depending on the parent
				if (indexNo > 0 && indexNo == parentIndex) {
					indexNo = (int)vitalDataIndex;
					numList.add(indexNo);
				}

			}
			vitalDataIndex++;
			vitalDataIndexStr = String.format(Locale.US, "vitalDataIndex%d", vitalDataIndex);
		}
		return numList;
	}

	/**
	 * Returns the latest data position of the index, normalized to the index's data count.
	 *
	 * @param vitalDataIndexNo Vital data Index number
	 * @param byteDataRead RAW byte array data
	 * @return data position (error -1)
	 */
	protected final int getDataPointer(int vitalDataIndexNo, byte[] byteDataRead) {
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointer", "memorymap error");
			return -1;
		}

		// Obtain the base vital data index
		int parentNo = getBaseVitalDataIndex(vitalDataIndexNo);

		// The pointer layout, offset, correction, maximum and minimum all come from the parent, so
		// dependent indexes share the parent's pointer and differ only by ratio.
		int ratio = getRatioOfVitalDataNum(vitalDataIndexNo);
		if (ratio <= 0) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointer", "getRatioOfVitalDataNum error: ", vitalDataIndexNo);
			return -1;
		}

		// Data pointer bit layout
		String layoutKey = String.format(Locale.US, "index_%d_data_pointer_bit_layout", (long)parentNo);
		String dataPointerBitLayout = memoryMap.getString(layoutKey);
		if (dataPointerBitLayout == null) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointer", "data pointer bit layout error: ", layoutKey);
			return -1;
		}

		// Byte length of the data pointer
		int bytesPerIndex = dataPointerBitLayout.length() / 8;

		// Address of the data pointer
		String offsetKey = String.format(Locale.US, "index_%d_data_pointer_byte_offset_in_read", (long)parentNo);
		int indexBytePos = getIntFromBundle(memoryMap, offsetKey, -1);
		if (0 > indexBytePos) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointer", "address error: ", offsetKey);
			return -1;
		}

		// Calculate bitmask filtering only index bits
		int bitMask = this.createBitMask(dataPointerBitLayout, (byte) 49);

		// Insert read index byte array data
		int dataPointer = this.readDataPointer(byteDataRead, bytesPerIndex, indexBytePos);
		if (dataPointer < 0) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointer", "dataPointer error: ", indexBytePos);
			return dataPointer;
		}

		/* pointer value reflected in position correction */
		int dataPointerValue = (dataPointer & bitMask);
		// A missing correction key yields -1 from getIntFromBundle, the same as a stored -1; the
		// full flag checked below is read with vitalDataIndexNo's own layout and offset keys.
		int latestPosCorrection = getIntFromBundle(memoryMap,
				String.format(Locale.US, "index_%d_data_pointer_latest_pos_correction", (long)parentNo), -1);
		int lastPointer = dataPointerValue + latestPosCorrection;

		// No data yet unless the buffer has wrapped around
		if ((0 > lastPointer) && (!this.getRecordDataFullFlag(vitalDataIndexNo, byteDataRead))) {
			return -1;
		}

		// Maximum confirmation, acquisition
		String maxStr = String.format(Locale.US, "index_%d_data_pointer_max", (long)parentNo);
		int max = getIntFromBundle(memoryMap, maxStr,-1);
		if (0 > max) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointer", "data pointer max error: ", maxStr);
			return -1;
		}

		// Minimum confirmation, acquisition
		String minStr = String.format(Locale.US, "index_%d_data_pointer_min", (long)parentNo);
		int min = getIntFromBundle(memoryMap, minStr,-1);
		if (0 > min) {
			DebugLog.logError(TAG, TAG_CLASS, "getDataPointer", "data pointer min error: ", minStr);
			return -1;
		}

		// Circular data size
		int circularSize = max - min + 1;
		// Wraps lastPointer into min..max; e.g. pointer 5 with correction -1 gives 4, and with min
		// 0, max 9 and ratio 2 the result is (4 + 1) * 2 - 1 = 9, the last dependent slot of that
		// parent slot. A lastPointer of -1 gets here only when the full flag is set, and wraps to
		// 9.
		int dataPos = lastPointer;

		while (dataPos < min) {
			/* out of range */
			dataPos += circularSize;
		}
		while (dataPos > max) {
			/* out of range */
			dataPos -= circularSize;
		}

		// Normalized position of the latest data
		return (dataPos + 1) * ratio - 1;
	}

	// With beforeData null it decodes start and end dates and the sequence number; otherwise it
	// starts from a copy of beforeData and decodes dates only for metadata. Each "measurementData"
	// entry becomes a sub-Bundle under its lower-cased key, built over any same-named entry of
	// beforeData, and any failing entry makes the whole result null.
	final Bundle parseVitalData(Bundle indexData, byte[] byteDataReadFormatData
			, Bundle beforeData) {
		// Create data storage destination area
		Bundle vitalData;
		if(null != beforeData) {
			vitalData = (Bundle) beforeData.clone();
		} else {
			vitalData = new Bundle();
		}

		// True when data without a date must be rejected
		boolean isSaveNoTimeData;
		// isSaveNoTimeData is true when "getNoTimeData" is 0, the default, so records without a
		// decodable date are dropped; any other value keeps them without date keys.
		int flag = indexData.getInt("getNoTimeData", 0);
		isSaveNoTimeData = (flag == 0);

		// Start date, end date, Date acquisition
		String startDateString = null;
		String endDateString = null;
		if (null ==  beforeData) {
			// Get start date
			Bundle  dateMap = indexData.getBundle("startDate");
			if (null ==  dateMap) {
				DebugLog.logError(TAG, TAG_CLASS, "parseVitalData", "startDateMap is null");
				return null;
			}
			Date startDate = this.getDateFromByteData(dateMap, byteDataReadFormatData);

			// Get end date
			dateMap = indexData.getBundle("endDate");
			Date endDate = null;
			if (dateMap != null) {
				endDate = this.getDateFromByteData(dateMap, byteDataReadFormatData);
			}
			// A missing or undecodable end date takes the start date, so both are null together.
			if (null ==  endDate) {
				// Substitute start date if end date not set
				endDate = startDate;
			}

			// convert date to string value
			if ((null ==  startDate) || (null ==  endDate)) {
				if(isSaveNoTimeData){
					DebugLog.logWarning(TAG, TAG_CLASS, "parseVitalData", "get startDate/endDate error :", startDate, "/", endDate);
					return null;
				}
			} else {
				startDateString = formatDate(startDate);
				endDateString = formatDate(endDate);
			}
			// Set date if obtained
			if ((startDateString != null) && (endDateString != null)) {
				vitalData.putString("startDate", startDateString);
				vitalData.putString("endDate", endDateString);
			} else {
				if (isSaveNoTimeData) {
					DebugLog.logError(TAG, TAG_CLASS, "parseVitalData", "get date error");
					return null;
				}
			}
			// Set serial number
			int sequenceNo = 0;
			dateMap = indexData.getBundle("sequenceNo");
			// The sequence number is decoded through getValueByDataType with type 3 and cast to
			// int; without a "sequenceNo" map it is 0.
			if (null != dateMap) {
				try {
					sequenceNo = (int) this.getValueByDataType(dateMap, byteDataReadFormatData, 3);
				} catch (Exception e) {
					DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseVitalData", e, e.getMessage());
					return null;
				}
			}
			vitalData.putInt("sequenceNo", sequenceNo);

		// Copy and reflect data if exists
		} else {
			// Get date, take it from the previous data if there is no date information
			Bundle dateMap = indexData.getBundle("startDate");
			// With beforeData the decoded or inherited start date only feeds the metadata offsets
			// below; the date keys already in the copied beforeData are not replaced.
			if (dateMap != null) {
				Date startDate = this.getDateFromByteData(dateMap, byteDataReadFormatData);
				if (startDate != null) {
					startDateString = formatDate(startDate);
				} else {
					if (isSaveNoTimeData) {
						DebugLog.logError(TAG, TAG_CLASS, "parseVitalData", "get startDate error");
						return null;
					}
				}
			} else {
				startDateString = beforeData.getString("startDate");
			}
			if ((null ==  startDateString)&&(isSaveNoTimeData)) {
				DebugLog.logError(TAG, TAG_CLASS, "parseVitalData", "startDateString is null");
				return null;
			}
		}

		// Get measured value
		Bundle measurementDataMap = indexData.getBundle("measurementData");
		if (null ==  measurementDataMap) {
			DebugLog.logError(TAG, TAG_CLASS, "measurementData is null");
			return null;
		}

		Bundle vitalIndexesData;
		if (beforeData != null) {
			// A second copy of beforeData; after the loop it is merged into vitalData, so previous
			// keys survive unless a decoded entry overwrites them.
			vitalIndexesData = (Bundle) beforeData.clone();
		} else {
			vitalIndexesData = new Bundle();
		}
		for (String keyString : measurementDataMap.keySet()) {
			// Get measured value conversion table
			Bundle indexMap = measurementDataMap.getBundle(keyString);
			if (null ==  indexMap) {
				DebugLog.logError(TAG, TAG_CLASS, "parseIndexesData", "indexesMap(", StringHelper.concat2(keyString, ") is null"));
				vitalIndexesData = null;
				break;
			}
			// index data
			Bundle beforeVitalIndexData = null;
			if (beforeData != null) {
				// Previous entries are found under the lower-cased key, matching how they are
				// stored below.
				beforeVitalIndexData = beforeData.getBundle(keyString.toLowerCase());
			}
			Bundle vitalIndexData;
			if (beforeVitalIndexData != null) {
				vitalIndexData = (Bundle) beforeVitalIndexData.clone();
			} else {
				vitalIndexData = new Bundle();
			}

			parseIndex:
			{
				// Mode 1 decodes the whole entry as one measurement with exponent and unit; a
				// failure drops the entry and so the whole record.
				if (1 == mMode) {
					// get measured value
					Bundle measurementValue = this.parseMeasurementValue(indexMap, byteDataReadFormatData);
					if (null ==  measurementValue) {
						DebugLog.logError(TAG, TAG_CLASS, "parseIndexData", "measurementValue is null");
						vitalIndexData = null;
						break parseIndex;
					}
					vitalIndexData.putAll(measurementValue);
				} else {
					// get basic information
					Bundle measureMap = indexMap.getBundle("measurement");
					// In the other dialect a failing "measurement" is skipped silently instead of
					// failing the record.
					if (null !=  measureMap) {
						Bundle measurementValue = this.parseMeasurementValue(measureMap, byteDataReadFormatData);
						if (measurementValue != null) {
							long measurement = measurementValue.getLong("measurement", 0);
							vitalIndexData.putLong("measurement", measurement);
						}
					}

					// get repeated measurement values
					Bundle measurementsMap = indexMap.getBundle("measurements");
					if (null !=  measurementsMap) {
						long[] measurements = null;

						int addressStep = measurementsMap.getInt("addressStep", -1);
						if (addressStep <= 0) {
							DebugLog.logError(TAG, TAG_CLASS, "parseMeasurements", "can not get addressStep.");
						} else {
							int repeatTimes = measurementsMap.getInt("repeatTimes", -1);
							if (repeatTimes <= 0) {
								DebugLog.logError(TAG, TAG_CLASS, "parseMeasurements", "can not get repeatTimes.");
							} else {
								ArrayList<Bundle> valueMaps = measurementsMap.getParcelableArrayList("value");
								if (valueMaps == null || valueMaps.size() == 0) {
									DebugLog.logError(TAG, TAG_CLASS, "parseMeasurements", "valueMaps is null");
								} else {
									// Reads repeatTimes groups, group j starting at addressStep *
									// j; e.g. step 4, 3 repeats and 2 value maps decode 6 values
									// at base offsets 0, 0, 4, 4, 8, 8. A null value map ends its
									// group early and leaves zeros at the end of the array, while
									// a decode error discards all measurements.
									measurements = new long[valueMaps.size() * repeatTimes];
									int measurementCount = 0;
									repeatLoop:
									for (int j = 0; j < repeatTimes; j++) {
										int baseAddress = addressStep * j;
										for (Bundle measuredValue : valueMaps) {
											if (null == measuredValue) {
												break;
											}
											try {
												measurements[measurementCount] = this.getValueFromByteData(measuredValue,
                                                                            byteDataReadFormatData, baseAddress, 0);
												measurementCount++;
											} catch (Exception e) {
												DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseMeasurements", e, e.getMessage());
												measurements = null;
												break repeatLoop;
											}
										}
									}
								}
							}
						}

						if (measurements != null && measurements.length > 0) {
							vitalIndexData.putLongArray("measurements", measurements);
						}
					}

					// Exponent and unit are taken from the map only when the previous entry lacks
					// them, so records built on beforeData keep the first record's values.
					if ((null ==  beforeVitalIndexData) || (!beforeVitalIndexData.containsKey("exponent"))) {
						vitalIndexData.putInt("exponent", indexMap.getInt("exponent", 0));
					}

					if ((null ==  beforeVitalIndexData) || (!beforeVitalIndexData.containsKey("unit"))) {
						String unitStr = "0000";
						// "unit" may be a fixed hex string or a map decoded from the bytes through
						// getUnitFromByteData; a decoded null gives unit 0, a failed decode drops
						// the entry.
						if (indexMap.containsKey("unit")) {
							Object unitObject =  indexMap.get("unit");
							if (unitObject instanceof String) {
								unitStr = (String) unitObject;
							} else if (unitObject instanceof Bundle){
								try {
									unitStr = this.getUnitFromByteData((Bundle) unitObject, byteDataReadFormatData);
								} catch (Exception e) {
									DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseIndexData", e, e.getMessage());
									vitalIndexData = null;
									break parseIndex;
								}
							}
						}
						int unit = 0;
						try {
							if (unitStr != null) {
								unit = Integer.parseInt(unitStr, 16);
							}
						} catch (NumberFormatException e) {
							DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseIndexData", e, e.getMessage());
							vitalIndexData = null;
							break parseIndex;
						}
						vitalIndexData.putInt("unit", unit);
					}
				}

				// Metadata is parsed only when a start date is known, since time slots are
				// measured from it.
				if (null != startDateString) {
					// time offset information acquisition
					ArrayList<Bundle> metaDataMaps = indexMap.getParcelableArrayList("metaData");

					if (null != metaDataMaps) {
						ArrayList<Bundle> metaDataArray = null;
						if (null != beforeVitalIndexData) {
							metaDataArray = beforeVitalIndexData.getParcelableArrayList("metaData");
						}
						if (null != metaDataArray) {
							// Earlier metadata entries are copied and the new ones appended, so
							// metadata accumulates across records merged through beforeData.
							metaDataArray = (ArrayList<Bundle>) metaDataArray.clone();
						} else {
							metaDataArray = new ArrayList<>();
						}

						for (Bundle metaDataMap : metaDataMaps) {
							Bundle metaData = null;
							parseMeta:
							{
								if (null ==  metaDataMap) {
									DebugLog.logError(TAG, TAG_CLASS, "parseMetaData", "metaDataMap is null");
									break parseMeta;
								}
								// An "offsetStartDate" map overrides the record's start date for
								// this metadata entry only.
								String offsetStartDateString = startDateString;
								// offset start date, if defined
								Bundle dateMap = metaDataMap.getBundle("offsetStartDate");
								if (null != dateMap) {
									Date measurementDate = this.getDateFromByteData(dateMap, byteDataReadFormatData);
									if (null ==  measurementDate) {
										DebugLog.logError(TAG, TAG_CLASS, "parseMetaData", "offsetStartDate is null");
										break parseMeta;
									}
									offsetStartDateString = formatDate(measurementDate);
								}
								if (null ==  offsetStartDateString) {
									DebugLog.logError(TAG, TAG_CLASS, "parseMetaData", "offsetStartDateString is null");
									break parseMeta;
								}
								// The start time is turned into minutes since midnight, e.g. 23:30
								// gives 1410, using the default time zone.
								Date startTimeSlotDate = OgscMemoryMapAnalyzer.convertFromStringToDate(offsetStartDateString);
								if (null ==  startTimeSlotDate) {
									DebugLog.logError(TAG, TAG_CLASS, "parseMetaData", "startTimeSlotDate is null");
									break parseMeta;
								}
								// Start time in minutes of the day
								@SuppressWarnings("deprecation")
								int startTimeSlot = (startTimeSlotDate.getHours() * 60 + startTimeSlotDate.getMinutes());
								// obtain time segment information
								Bundle dividedIntervalMap = metaDataMap.getBundle("dividedInterval");
								if (null ==  dividedIntervalMap) {
									DebugLog.logError(TAG, TAG_CLASS, "parseMetaData", "dividedIntervalMap is null");
									break parseMeta;
								}
								long dividedIntervalLong;
								try {
									dividedIntervalLong = this.getValueFromByteData(dividedIntervalMap, byteDataReadFormatData, 0, -1);
								} catch (Exception e) {
									DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseMetaData", e, e.getMessage());
									break parseMeta;
								}
								int dividedInterval = (int) dividedIntervalLong;
								ArrayList<Bundle> dividedDataMaps = metaDataMap.getParcelableArrayList("dividedData");
								if (null == dividedDataMaps) {
									DebugLog.logError(TAG, TAG_CLASS, "parseMetaData", "dividedDataMaps is null");
									break parseMeta;
								}
								// Optional repeat: "count" copies of all dividedData maps, copy k
								// shifted by "addressStep" * k bytes, with k stored under
								// "countKey" in mVariables so "variable" entries can read it
								// during decoding.
								Bundle dividedDataRepeatMap = metaDataMap.getBundle("dividedDataRepeat");
								int divDataRepArgCount = 1;
								int divDataRepArgOffset = 0;
								String divDataRepKeyword = null;
								if (null != dividedDataRepeatMap) {
									divDataRepArgCount = dividedDataRepeatMap.getInt("count", 1);
									divDataRepArgOffset = dividedDataRepeatMap.getInt("addressStep", 0);
									divDataRepKeyword = dividedDataRepeatMap.getString("countKey");
								}
								ArrayList<Bundle> dividedData = new ArrayList<>();
								dividedDataLoop:
								for (int divDataRepIndex = 0; divDataRepIndex < divDataRepArgCount; divDataRepIndex++) {
									if (divDataRepKeyword != null) {
										mVariables.putInt(divDataRepKeyword, divDataRepIndex);
									}
									int dataRepOff = divDataRepArgOffset * divDataRepIndex;
									for (Bundle dividedDataMap : dividedDataMaps) {
										Bundle dividedData2 = null;
										parseDivided:
										{
											if (null ==  dividedDataMap) {
												DebugLog.logError(TAG, TAG_CLASS, "parseDividedData", "dividedDataMap is null");
												break parseDivided;
											}
											dividedData2 = new Bundle();
											ArrayList<Bundle> dividedDetailsMaps = dividedDataMap.getParcelableArrayList("dividedDetails");
											if (null == dividedDetailsMaps) {
												DebugLog.logError(TAG, TAG_CLASS, "parseDividedData", "dividedDetailsMaps is null");
												dividedData2 = null;
												break parseDivided;
											}
											Bundle dividedDetailRepeatMap = dividedDataMap.getBundle("dividedDetailsRepeat");
											int divDetRepArgCount = 1;
											int divDetRepArgOffset = 0;
											String divDetRepKeyword = null;
											if (null != dividedDetailRepeatMap) {
												divDetRepArgCount = dividedDetailRepeatMap.getInt("count", 1);
												divDetRepArgOffset = dividedDetailRepeatMap.getInt("addressStep", 0);
												divDetRepKeyword = dividedDetailRepeatMap.getString("countKey");
											}

											ArrayList<Bundle> dividedDetailArrayList = new ArrayList<>();
											dividedDetailLoop:
											for (int divDetRepIndex = 0; divDetRepIndex < divDetRepArgCount; divDetRepIndex++) {
												if (divDetRepKeyword != null) {
													mVariables.putInt(divDetRepKeyword, divDetRepIndex);
												}
												// Detail addresses add both repeat offsets, e.g.
												// data step 20 in copy 1 plus detail step 4 in copy
												// 2 give base 28; the representative value below
												// uses only the data offset.
												int divDetRepArgOffset2 = divDetRepArgOffset * divDetRepIndex + dataRepOff;
												for (Bundle dividedDetailMap : dividedDetailsMaps) {
													Bundle dividedDetail = null;
													parseDetail:
													{
														if (null ==  dividedDetailMap) {
															DebugLog.logError(TAG, TAG_CLASS, "parseDividedDetail", "dividedDetailMap is null");
															break parseDetail;
														}
														Bundle timeOffsetMap = dividedDetailMap.getBundle("timeOffset");
														Bundle timeSlotMap = dividedDetailMap.getBundle("timeSlot");
														Bundle timeLengthMap = dividedDetailMap.getBundle("timeLength");
														int timeOffset;
														int timeLength;
														try {
															// A "timeOffset" map gives the offset directly; a
															// "timeSlot" map gives a time of day in minutes,
															// converted to minutes after the start and wrapped
															// at midnight, e.g. start 1410 and slot 30 give (30
															// + 1440 - 1410) % 1440 = 60.
															if (timeOffsetMap != null) {
																timeOffset = (int) this.getValueFromByteData(timeOffsetMap, byteDataReadFormatData, divDetRepArgOffset2, -1);
															} else if (timeSlotMap != null) {
																// Minutes from the start time; 1440 minutes per day
																timeOffset = ((int) this.getValueFromByteData(timeSlotMap, byteDataReadFormatData, divDetRepArgOffset2, -1) + 1440 - startTimeSlot) % 1440;
															} else {
																DebugLog.logError(TAG, TAG_CLASS, "parseDividedDetail", "timeOffsetMap/timeSlotMap is null");
																break parseDetail;
															}
															// A missing "timeLength" map reaches
															// getValueFromByteData as null, which throws and
															// fails this detail.
															timeLength = (int) this.getValueFromByteData(timeLengthMap, byteDataReadFormatData, divDetRepArgOffset2, -1);
														} catch (Exception e) {
															DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseDividedDetail", e, e.getMessage());
															break parseDetail;
														}

														if ((timeOffset < 0) || (timeLength < 0)) {
															DebugLog.logError(TAG, TAG_CLASS, "parseDividedDetail", "timeOffset = " + timeOffset + ", timeLength = " + timeLength);
															break parseDetail;
														}

														Bundle detailMeasurementMap = dividedDetailMap.getBundle("detailMeasurement");
														if (null ==  detailMeasurementMap) {
															DebugLog.logError(TAG, TAG_CLASS, "parseDividedDetail", "detailMeasurementMap is null");
															break parseDetail;
														}

														long longTemp;
														try {
															longTemp = this.getValueFromByteData(detailMeasurementMap, byteDataReadFormatData, divDetRepArgOffset2, -1);
														} catch (Exception e) {
															DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseDividedDetail", e, e.getMessage());
															break parseDetail;
														}
														int detailMeasurement = (int) longTemp;

														dividedDetail = new Bundle();
														dividedDetail.putInt("timeOffset", timeOffset);
														dividedDetail.putInt("timeLength", timeLength);
														// detailMeasurement is cast to int before being
														// stored as a long, so only its low 32 bits survive.
														dividedDetail.putLong("detailMeasurement", detailMeasurement);
													}
													// One failing detail discards every detail of this
													// dividedData entry and, through the checks below,
													// the metadata list and the whole record.
													if (null == dividedDetail) {
														DebugLog.logError(TAG, TAG_CLASS, "parseMetaValues", "dividedDetail is null");
														dividedDetailArrayList = null;
														break dividedDetailLoop;
													}
													dividedDetailArrayList.add(dividedDetail);
												}
											}
											// The counter variable is cleared only when every repeat was parsed
											if (dividedDetailArrayList != null && divDetRepKeyword != null) {
												mVariables.remove(divDetRepKeyword);
											}

											if (null == dividedDetailArrayList) {
												DebugLog.logError(TAG, TAG_CLASS, "parseDividedData", "dividedDetailsArray is null");
												dividedData2 = null;
												break parseDivided;
											}
											dividedData2.putParcelableArrayList("dividedDetails", dividedDetailArrayList);
											Bundle representMeasurementMap = dividedDataMap.getBundle("representMeasurement");
											if (null != representMeasurementMap) {
												long representMeasurement;
												// Sum of the details is the representative value
												if (representMeasurementMap.getInt("sumFlag", 0) == 1) {
													representMeasurement = 0;
													for (Bundle temp : dividedDetailArrayList) {
														representMeasurement += temp.getLong("detailMeasurement");
													}
												} else {
													try {
														representMeasurement = this.getValueFromByteData(representMeasurementMap, byteDataReadFormatData,
																dataRepOff, -1);
													} catch (Exception e) {
														DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "parseDividedData", e, e.getMessage());
														dividedData2 = null;
														break parseDivided;
													}
												}
												dividedData2.putLong("representMeasurement", representMeasurement);
											}
										}
										if (dividedData2 == null) {
											DebugLog.logError(TAG, TAG_CLASS, "dividedDataMaps", "dividedData is null");
											dividedData = null;
											break dividedDataLoop;
										}
										dividedData.add(dividedData2);
									}
								}
								// The counter variable is cleared only when every repeat was parsed
								if (dividedData != null && divDataRepKeyword != null) {
									mVariables.remove(divDataRepKeyword);
								}

								if (dividedData == null) {
									DebugLog.logError(TAG, TAG_CLASS, "parseMetaData", "dividedData is null");
									break parseMeta;
								}

								metaData = new Bundle();
								metaData.putString("offsetStartDate", offsetStartDateString);
								metaData.putInt("dividedInterval", dividedInterval);
								metaData.putParcelableArrayList("dividedData", dividedData);
							}
							// A failing metadata entry nulls the list, which nulls this index
							// entry and then the whole record.
							if (null == metaData) {
								DebugLog.logError(TAG, TAG_CLASS, "parseMetaData", "metaData is null");
								metaDataArray = null;
								break;
							} else {
								metaDataArray.add(metaData);
							}
						}

						if (null == metaDataArray) {
							DebugLog.logError(TAG, TAG_CLASS, "parseIndexData", "metaDataArray is null");
							vitalIndexData = null;
						} else {
							vitalIndexData.putParcelableArrayList("metaData", metaDataArray);
						}
					}
				}
			}

			if (vitalIndexData == null) {
				DebugLog.logError(TAG, TAG_CLASS, "parseIndexesData", "indexData is null");
				vitalIndexesData = null;
				break;
			} else {
				// Entries are stored under lower-cased keys, the same keys used to find previous
				// entries.
				vitalIndexesData.putBundle(keyString.toLowerCase(), vitalIndexData);
			}
		}

		// Setting information reflection
		if (vitalIndexesData == null) {
			DebugLog.logError(TAG, TAG_CLASS, "parseVitalData", "indexesData is null");
			vitalData = null;
		} else {
			vitalData.putAll(vitalIndexesData);
		}
		return vitalData;
	}

	// Set information analysis at set index
	protected final Bundle parseSettingInfo(byte[] byteData) {
		// Create setting information storage area
		Bundle settingInfo = new Bundle();

		// Empty
		if (byteData == null || byteData.length == 0) {
			DebugLog.logError(TAG, TAG_CLASS, "parseSettingInfoIndex", "byteData is null");
			return settingInfo;
		}

		int userNo = 0;

		// Users are read from "user0" upward until the first missing number; each user's result is
		// stored under its number as a string.
		while (true) {
			// Setting information key
			String userNoString = String.valueOf(userNo);
			String keyString = String.format(Locale.US, "user%s", userNoString);

			// obtain setting map according to user number
			Bundle userMap = mUserMaps.getBundle(keyString);
			// No more users
			if (null ==  userMap) {
				break;
			}
			// Default check result: 0 not checked, 1 all values are default, 2 a value differs from its default
			int defaultState = 0;

			Bundle resultMap = new Bundle();

			// For each setting
			for (String valueString : userMap.keySet()) {
				// Get measured value conversion table
				Bundle settingInfoMap = userMap.getBundle(valueString);
				// A failing setting makes the user's resultMap null, so that user is left out, but
				// later users are still parsed.
				if (null ==  settingInfoMap) {
					DebugLog.logError(TAG, TAG_CLASS, "getSettingInfo", "settingInfoMap is null");
					resultMap = null;
					break;
				}

				// Check the value type
				boolean isTime;
				int dataType = 4;
				if (1 == mMode) {
					dataType = settingInfoMap.getInt("dataType", 4);
					if (10 == dataType) {
						isTime = true;
					} else {
						isTime = false;
					}
				} else {
					if (settingInfoMap.getInt("valueType", 0) != 0) {
						isTime = true;
					} else {
						isTime = false;
					}
				}

				long value = 0;

				Bundle valueMap = settingInfoMap.getBundle("value");
				if (null ==  valueMap) {
					DebugLog.logError(TAG, TAG_CLASS, "getSettingInfo", "valueMap is null");
					resultMap = null;
					break;
				}
				// set value
				if (!isTime) {
					try {
						value = this.getValueByDataType(valueMap, byteData, dataType);
					} catch (Exception e) {
						DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getSettingInfo", e, e.getMessage());
						resultMap = null;
						break;
					}
				} else {
					Date measurementDate = this.getDateFromByteData(valueMap, byteData);
					if (measurementDate != null) {
						value = Long.parseLong(formatDate(measurementDate));
					}
				}

				// Only mode 1 converts here; outside it, only a "convert" table inside the value
				// map itself applies, through getValueFromByteData.
				if (1 == mMode) {
					// Get measured value conversion table
					Bundle convertMap = settingInfoMap.getBundle("convert");
					if (convertMap != null) {
						String valueStr = convertMap.getString(String.valueOf(value));
						if (valueStr != null) {
							value = Long.parseLong(valueStr);
						}
					}
				}

				// Accuracy of set values
				int exponent;
				if (1 == mMode) {
					exponent = settingInfoMap.getInt("index", 0);
				} else {
					exponent = settingInfoMap.getInt("exponent", 0);
				}

				// Get unit information
				String unitStr = settingInfoMap.getString("unit", "0000");
				int unit;
				try {
					unit = Integer.parseInt(unitStr, 16);
				} catch (NumberFormatException e) {
					DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "getSettingInfo", e, e.getMessage());
					resultMap = null;
					break;
				}

				// Type 0 is written as decimal, other types as hex
				int type = settingInfoMap.getInt("type", 0);
				String dataStr;
				// Type 0 gives a decimal string, e.g. "26", other types hex, e.g. "1a"; negative
				// values in hex come out as 16 two's-complement digits.
				if (type == 0) {
					dataStr = String.valueOf(value);
				} else {
					dataStr = String.format(Locale.US, "%x", value);
				}

				// Generating result map.
				Bundle workResultMap = new Bundle();
				workResultMap.putString("data", dataStr);
				workResultMap.putInt("exponent", exponent);
				workResultMap.putInt("unit", unit);

				// Default value decision
				long defaultCheckLong = -1;
				// defaultCheck compares the raw decoded value; e.g. settings with defaults 5 and 3
				// decoding 5 and 4 end in state 2, and once 2 the state no longer changes.
				// Settings without "defaultCheck", or with a negative one, do not affect it.
				if (settingInfoMap.containsKey("defaultCheck")) {
					defaultCheckLong = Long.parseLong(settingInfoMap.get("defaultCheck").toString());
				}
				if (defaultCheckLong >= 0 && defaultState != 2) {
					if (value == defaultCheckLong) {
						defaultState = 1;
					} else {
						defaultState = 2;
					}
				}

				resultMap.putBundle(valueString.toLowerCase(), workResultMap);
			}

			if (resultMap != null) {
				// Add the default check result
				Bundle dataMap = new Bundle();
				dataMap.putString("data", String.valueOf(defaultState));
				dataMap.putInt("exponent", 0);
				dataMap.putInt("unit", 0);
				// The extra "100f" entry carries the default check state in the same data,
				// exponent and unit shape as the settings.
				resultMap.putBundle("100f", dataMap);

				settingInfo.putBundle(userNoString, resultMap);
			}
			userNo++;
		}
		return settingInfo;
	}

	// Set information analysis at write index
	protected final BaseStats setSettingInfoWriteIndex(byte[] byteDataWrite, Bundle setInfoMap) {
		BaseStats errRet = ResultCodes.fromCode(0);
		int byteDataWriteSize = byteDataWrite.length;

		// output destination area
		byte[] setByteDataWrite = new byte[byteDataWriteSize];
		// Edits a copy; byteDataWrite gets the result only if every setting of every user was
		// written, so any error return leaves it untouched.
		System.arraycopy(byteDataWrite, 0 , setByteDataWrite, 0, byteDataWrite.length);

		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "memorymap error");
			return errRet;
		}

		// Number of address blocks for read index
		int numOfBlocks = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_info_num_of_blocks", -1);
		if (0 > numOfBlocks) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "blockNum error");
			return errRet;
		}
		// Unsend area size
		int unsendSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_pointer_unsend_size", -1);
		if (0 > unsendSize) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "indexSize error");
			return errRet;
		}

		// Last address block size
		int lastBlockSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_size", (long)numOfBlocks), -1);
		if (0 > lastBlockSize) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "blockSize error");
			return errRet;
		}
		// Address block address offset
		int lastBlockAddressOffset = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_address_offset", (long)numOfBlocks), -1);
		if (0 > lastBlockAddressOffset) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "blockAddressOffset error");
			return errRet;
		}
		// word size
		int wordSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "word_size_in_bytes", -1);
		if (0 > wordSize) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "wordSize error");
			return errRet;
		}

		// verify the size of the write index.
		int indexSize = lastBlockAddressOffset * wordSize + lastBlockSize + unsendSize;
		if (indexSize != byteDataWriteSize) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "indexSize error");
			return errRet;
		}

		// setInfoMap keys are user numbers; a user without a "user<N>" write map in mUserSettings
		// is skipped silently, as is any setting key found in neither lower nor upper case.
		for( String numOfTimeKey : setInfoMap.keySet()){
			// Setting values of the user to be written
			Bundle deviceSetting = setInfoMap.getBundle(numOfTimeKey);
			if (null ==  deviceSetting) {
				errRet = ResultCodes.fromCode(12);
				DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "get deviceSetting error: ", numOfTimeKey);
				return errRet;
			}
			// Settings for the user
			String keyString = String.format(Locale.US, "user%s", numOfTimeKey);
			Bundle userMap = mUserSettings.getBundle(keyString);
			if (userMap != null) {
				String ds = "DeviceSetting: " + deviceSetting;
				String um = "UserMap: " + userMap;

				for (String valueString : deviceSetting.keySet()) {
					Bundle settingInfo = deviceSetting.getBundle(valueString);
					if (null ==  settingInfo) {
						errRet = ResultCodes.fromCode(12);
						DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "get settingInfo error: ", valueString);
						return errRet;
					}
					Bundle settingInfoMap = userMap.getBundle(valueString.toLowerCase());
					if(settingInfoMap == null){
						settingInfoMap = userMap.getBundle(valueString.toUpperCase());
					}
					if(settingInfoMap != null){
						// Get Value Conversion Tables
						Bundle valueMap = settingInfoMap.getBundle("value");
						if (valueMap == null) {
							errRet = ResultCodes.fromCode(12);
							DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "get valueMap error: ", valueString);
							return errRet;
						}
						BundleFormatter.toDebugString(valueMap);
						// check the value type
						int type = settingInfoMap.getInt("type", 0);
						// acquire measured value string
						String dataStr = settingInfo.getString("data");
						if (dataStr == null) {
							errRet = ResultCodes.fromCode(12);
							DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "get settingInfo map error: ", valueString);
							return errRet;
						}
						// measured value
						int exponent;
						long writeValue;
						// Type 0 data is parsed into a mantissa and decimal exponent; other types
						// are hex strings with exponent 0.
						if (type == 0) {
							try {
								ByteUtils.ExpFloat eFloat = ByteUtils.parseSfloat(dataStr);
								writeValue = eFloat.mantissa;
								exponent = eFloat.exponent;
							} catch (NullPointerException | FormatException e) {
								errRet = ResultCodes.fromCode(13);
								DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "setSettingInfoWriteIndex", e, e.getMessage());
								return errRet;
							}
						} else {
							try {
								writeValue = Long.parseLong(dataStr, 16);
								exponent = 0;
							} catch (NumberFormatException e) {
								errRet = ResultCodes.fromCode(12);
								DebugLog.logErrorWithThrowable(TAG, TAG_CLASS, "setSettingInfoWriteIndex", e, e.getMessage());
								return errRet;
							}
						}
						// Mode 1 conversion looks up the original data string, not the parsed
						// number, and its result replaces the mantissa.
						if (1 == mMode) {
							Bundle convertMap = settingInfoMap.getBundle("convert");
							if (convertMap != null) {
								String valueStr = convertMap.getString(dataStr);
								if (valueStr != null) {
									try {
										writeValue = Long.parseLong(valueStr);
									} catch (NumberFormatException e) {
										errRet = ResultCodes.fromCode(12);
										DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "convertMap error: ", valueString);
										return errRet;
									}
								}
							}
						}

						// check the value type(true:time false:other)
						boolean isTime;
						if (1 == mMode) {
							int dataType = settingInfoMap.getInt("dataType", 4);
							if (10 == dataType) {
								isTime = true;
							} else {
								isTime = false;
							}
						} else {
							// Here only valueType 1 counts as time, while parseSettingInfo treats
							// any nonzero valueType as time.
							if (settingInfoMap.getInt("valueType", 0) == 1) {
								isTime = true;
							} else {
								isTime = false;
							}
						}
						if (!isTime) {
							// unit and exponent of the input value
							int inputUnit = settingInfo.getInt("unit", 0);
							int exp = settingInfo.getInt("exponent", 0) + exponent;

							int unit;
							try {
								unit = Integer.parseInt(settingInfoMap.getString("unit", "0000"), 16);
							} catch (NumberFormatException e) {
								errRet = ResultCodes.fromCode(12);
								DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "convert Hex error: ", valueString);
								return errRet;
							}

							int inputExponent;
							if (1 == mMode) {
								inputExponent = settingInfoMap.getInt("index", 0);
							} else {
								inputExponent = settingInfoMap.getInt("exponent", 0);
							}
							// Correction into value
							int destExponent = exp - inputExponent;
							Long calticsWrite = writeValue;
							// destExponent is the caller's total exponent minus the map's; e.g.
							// mantissa 125 with exponent -1 and map exponent -2 gives 1 and 1250,
							// while map exponent 0 gives -1 and, after unit conversion, 125 * 0.1
							// truncated to 12.
							if (destExponent > 0) {
								calticsWrite = calticsWrite * (long) Math.pow(10.0, destExponent);
							}
							long baseWrite = calticsWrite;
							// Unit conversion; only the supported unit pairs are converted
							Long unitCaltics;
							// Only two unit mismatches are converted, input 4144 to 4098 by a
							// factor of 2.54 and input 8208 to 8195 by 0.4536, each truncated; any
							// other mismatch returns code 13 and equal units pass unchanged.
							// Scaling up happens before this conversion, scaling down after it.
							if (inputUnit != unit) {
								if (inputUnit != 4144) {
									if (inputUnit != 8208 || unit != 8195) {
										unitCaltics = null;
									} else {
										unitCaltics = (long) ((double) baseWrite * 0.4536);
									}
								} else if (unit != 4098) {
									unitCaltics = null;
								} else {
									unitCaltics = (long) ((double) baseWrite * 2.54);
								}
							} else {
								unitCaltics = baseWrite;
							}
							if (unitCaltics != null && destExponent < 0) {
								double unitDouble = unitCaltics.longValue();
								unitCaltics = (long) (Math.pow(10.0, destExponent) * unitDouble);
							}
							if (unitCaltics == null) {
								errRet = ResultCodes.fromCode(13);
								DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "convertUnit error: ", valueString);
								return errRet;
							}

							// Reflect calculation results in write index byte array data
							errRet = setValueToByteData(unitCaltics, valueMap, setByteDataWrite);
						} else {
							// A time value is the 14-digit number of the setting string; one that
							// does not parse as a date yields code 2.
							Date writeSettingDate = OgscMemoryMapAnalyzer.convertFromStringToDate(String.valueOf(writeValue));
							errRet = ResultCodes.fromCode(0);

							if (null ==  writeSettingDate) {
								errRet = ResultCodes.fromCode(2);
								DebugLog.logError(TAG, TAG_CLASS, "setDateToByteData", "date is null");
							} else {
								@SuppressWarnings("deprecation")
								int year = writeSettingDate.getYear();
								@SuppressWarnings("deprecation")
								int month = writeSettingDate.getMonth();
								@SuppressWarnings("deprecation")
								int date = writeSettingDate.getDate();
								@SuppressWarnings("deprecation")
								int hour = writeSettingDate.getHours();
								@SuppressWarnings("deprecation")
								int minute = writeSettingDate.getMinutes();
								@SuppressWarnings("deprecation")
								int second = writeSettingDate.getSeconds();

								// Each date part is written only when its map exists
								Bundle dateMap = valueMap.getBundle("year");
								// Year and month are written as calendar numbers (years since 1900
								// plus 1900, zero-based month plus 1); missing part maps are
								// skipped and the chain stops at the first part that fails.
								if (null != dateMap && !(errRet = setValueToByteData(year + 1900L, dateMap, setByteDataWrite)).isZero()) {
									DebugLog.logError(TAG, TAG_CLASS, "setDateToByteData", "yearMap error");
								} else {
									dateMap = valueMap.getBundle("month");
									if (null != dateMap && !(errRet = setValueToByteData(month + 1L, dateMap, setByteDataWrite)).isZero()) {
										DebugLog.logError(TAG, TAG_CLASS, "setDateToByteData", "monthMap error");
									} else {
										dateMap = valueMap.getBundle("day");
										if (null != dateMap && !(errRet = setValueToByteData(date, dateMap, setByteDataWrite)).isZero()) {
											DebugLog.logError(TAG, TAG_CLASS, "setDateToByteData", "dayMap error");
										} else {
											dateMap = valueMap.getBundle("hour");
											if (null != dateMap && !(errRet = setValueToByteData(hour, dateMap, setByteDataWrite)).isZero()) {
												DebugLog.logError(TAG, TAG_CLASS, "setDateToByteData", "hourMap error");
											} else {
												dateMap = valueMap.getBundle("minute");
												if (null != dateMap && !(errRet = setValueToByteData(minute, dateMap, setByteDataWrite)).isZero()) {
													DebugLog.logError(TAG, TAG_CLASS, "setDateToByteData", "minuteMap error");
												} else {
													dateMap = valueMap.getBundle("second");
													if (null != dateMap) {
														errRet = setValueToByteData(second, dateMap, setByteDataWrite);
														if (!errRet.isZero()) {
															DebugLog.logError(TAG, TAG_CLASS, "setDateToByteData", "secondMap error");
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// The first setting with a non-zero code stops the whole write.
						if (errRet.getValue() != 0) {
							DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndex", "set Value error: ", valueString);
							return errRet;
						}
					}
				}
			}
		}

		// output destination area
		System.arraycopy(setByteDataWrite, 0, byteDataWrite, 0, byteDataWrite.length);

		return errRet;
	}

	// Clear the unsend counts of the vital data indexes of the given users
	protected final BaseStats setSettingInfoWriteIndexUnsend(byte[] byteDataRead, ArrayList<Integer> userNumbers) {
		BaseStats errRet = ResultCodes.fromCode(0);

		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsend", "memorymap error");
			return errRet;
		}

		// get amount to read data
		int dateReadSize = byteDataRead.length;
		// output destination area
		byte[] settingDate = new byte[dateReadSize];
		// Validates the read index size as checkSettingReadIndex does, then writes the clear
		// values into this copy; byteDataRead changes only when every write returns code 0.
		System.arraycopy(byteDataRead, 0, settingDate, 0, byteDataRead.length);

		// Number of address blocks for read index
		int blocks = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_info_num_of_blocks", -1);
		if (0 > blocks) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsend", "address error");
			return errRet;
		}
		// Unsend area size
		int unsendPointerSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_pointer_unsend_size", -1);
		if (0 > unsendPointerSize) {
			errRet = ResultCodes.fromCode(15);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsend", "address error");
			return errRet;
		}

		// word size
		int wordSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "word_size_in_bytes", 2);
		// Final block size
		int blockSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_size", (long)blocks), -1);
		if (0 > blockSize) {
			errRet = ResultCodes.fromCode(12);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsend", "block size error");
			return errRet;
		}
		// Final address block address offset
		int blockAddressOffset = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_address_offset", (long)blocks), -1);
		if (0 > blockAddressOffset) {
			errRet = ResultCodes.fromCode(12);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsend", "address offset error");
			return errRet;
		}

		// Full size information in read index
		int indexSize = blockAddressOffset * wordSize + blockSize + unsendPointerSize;
		// check the size of the read index
		if (indexSize != dateReadSize) {
			errRet = ResultCodes.fromCode(9);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsend", "read index size error");
			return errRet;
		}
		// Unsend area size
		unsendPointerSize = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, "index_setting_pointer_unsend_size", -1);
		if (0 > unsendPointerSize) {
			errRet = ResultCodes.fromCode(12);
			DebugLog.logError(TAG, TAG_CLASS, "setSettingInfoWriteIndexUnsend", "unsend size error");
			return errRet;
		}

		new StringBuilder("userIds=[").append(userNumbers.toString()).append("]");

		// For each user, each index whose "userID" matches is processed in ascending order, its
		// dependent indexes before the index itself.
		for (Integer userID : userNumbers) {
			// vital data index IDs of the user
			ArrayList<Integer> indexNumbers = getVitalDataIdsByUserId(userID);
			new StringBuilder("vitalDataIds=").append(indexNumbers.toString());
			for (Integer vitalDataIndexIDValue : indexNumbers) {
				int vitalDataIndexID = vitalDataIndexIDValue;
				// Dependent indexes first, then the index itself
				for (Integer unsendChangeIndexID : getSubVitalDataIndexIDs(vitalDataIndexID)) {
					BaseStats subRet = this.writeUnsendIndexByVitalDataId(unsendChangeIndexID, settingDate);
					if (!subRet.isZero()) {
						return subRet;
					}
				}

				errRet = this.writeUnsendIndexByVitalDataId(vitalDataIndexID, settingDate);
				if (!errRet.isZero()) {
					return errRet;
				}
			}
		}

		// output destination area
		System.arraycopy(settingDate, 0, byteDataRead, 0, byteDataRead.length);
		return errRet;
	}

	// Returns the parent's unsend count scaled to the given index: the '1' bits of the count at
	// its read offset, used in place without shifting, times the ratio, e.g. masked count 4 with
	// ratio 3 gives 12; -1 on missing configuration or a read error.
	protected final int getUnsendNum(int vitalDataIndexNo, byte[] byteDataRead) {
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			DebugLog.logError(TAG, TAG_CLASS, "getUnsendNum", "memorymap error");
			return -1;
		}

		// Base vital data index
		int parentNo = this.getBaseVitalDataIndex(vitalDataIndexNo);

		int ratio = this.getRatioOfVitalDataNum(vitalDataIndexNo);
		if (ratio <= 0) {
			DebugLog.logError(TAG, TAG_CLASS, "getUnsendNum", "ratio error");
			return -1;
		}

		// Unsend count bit layout
		String dataPointerBitLayout = memoryMap.getString(String.format(Locale.US,
				"index_%d_num_of_unsend_bit_layout", (long)parentNo));
		if (null == dataPointerBitLayout) {
			DebugLog.logError(TAG, TAG_CLASS, "getUnsendNum", "data pointer bit layout error");
			return -1;
		}

		// Byte length of the unsend count
		int bytesPerIndex = dataPointerBitLayout.length() / 8;

		// Address of the unsend count
		int pointerAddress = OgscMemoryMapAnalyzer.getIntFromBundle(memoryMap, String.format(Locale.US,
				"index_%d_num_of_unsend_byte_offset_in_read", (long)parentNo), -1);
		if (0 > pointerAddress) {
			DebugLog.logError(TAG, TAG_CLASS, "getUnsendNum", "address error");
			return -1;
		}

		// Mask of the '1' bits of the layout
		int bitMask = this.createBitMask(dataPointerBitLayout, (byte) 49);

		int indexNum = this.readDataPointer(byteDataRead, bytesPerIndex, pointerAddress);
		if (indexNum < 0) {
			DebugLog.logError(TAG, TAG_CLASS, "getUnsendNum", "unsendNum error");
			return indexNum;
		}
		return (indexNum & bitMask) * ratio;
	}

	protected OgscMemoryMapAnalyzer() {
		// Sets the parity counter and captured hex string to their empty starting values.
		this.this_parityErrorCount = 0;
		this.this_sChangeDataRead = "";
	}

	// Integer value stored under the given key
	private static long getLiteralValue(Bundle bundle, String literalString) {
		// A missing bundle or key is reported as NumberFormatException so that callers' catch
		// blocks rewrap it; a key holding a non-int value reads as 0 through Bundle.getInt.
		int literal;
		if (null == bundle) {
			throw new NumberFormatException("IllegalArgumentException");
		} else if (literalString == null || !bundle.containsKey(literalString)) {
			throw new NumberFormatException("IllegalArgumentException");
		} else {
			literal = bundle.getInt(literalString);
		}
		return literal;
	}

	private long getValueByDataType(Bundle decompositionInfo, byte[] value, int dataType) throws Exception {
		// Data types 0, 2, 4 and 6 are sign-extended
        int signed;
		// E.g. dataType 3, used for dates and sequence numbers, is unsigned and 4, the usual
		// default, is signed; the flag only matters in mode 1.
		if (0 == dataType || 2 == dataType || 4 == dataType || 6 == dataType) {
			signed = 1;
		} else {
			signed = 0;
		}
		return this.getValueFromByteData(decompositionInfo, value, 0, signed);
	}

	private static String formatDate(Date date) {
		// Formats in the default time zone as 14 digits with hours 0 to 23, the form callers read
		// back with Long.parseLong or convertFromStringToDate.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		return sdf.format(date);
	}

	// Default byte order of the device (1: reversed)
	private int getByteOrder() {
		// Maps may override this with their own "byteOrder"; any value other than 1 leaves bytes
		// in the order received.
		return mSettings.getInt("byteOrder", 0);
	}

	// Scans vitalDataIndex1 upward until the first missing number and returns, in ascending order,
	// the indexes whose "userID" equals userID; negative user IDs never match.
	protected final ArrayList<Integer> getVitalDataIdsByUserId(int userID) {
		long keyResearch = 1L;
		int keyResearchInt;
		String keyString = String.format(Locale.US, "vitalDataIndex%d", keyResearch);
		ArrayList<Integer> indexArray = new ArrayList<>();
		while (mVitalDataIndexes.containsKey(keyString)) {
			Bundle vitalDataIndexConvertFormat = mVitalDataIndexes.getBundle(keyString);
			if (vitalDataIndexConvertFormat != null) {
				// User the index belongs to
				int userNoWork = vitalDataIndexConvertFormat.getInt("userID",-1);
				if ((userNoWork >= 0) && (userNoWork == userID)) {
					keyResearchInt = (int) keyResearch;
					indexArray.add(keyResearchInt);
				}
			}

			keyResearch++;
			// Key of the next index
			keyString = String.format(Locale.US, "vitalDataIndex%d", keyResearch);
		}
		return indexArray;
	}

	final Bundle getMemoryMap() {
		// The memory map is the "memory_map" sub-Bundle of what setMemoryMap stored, or null when
		// that entry is absent.
		return mMemoryMap.getBundle("memory_map");
	}

	final boolean hasVitalDataIndex(int indexId) {
		String keyString = String.format(Locale.US, "vitalDataIndex%d", (long)indexId);
		Bundle dataIndex = mVitalDataIndexes.getBundle(keyString);
		// An unknown index, or one without "userID" (a dependent index), gives false.
		if (null ==  dataIndex) {
			return false;
		} else {
			// An index with its own user is a base index
			int user = dataIndex.getInt("userID", -1);
			return (user != -1);
		}
	}

	// Records of an index whose format sets "ordinalIndex" to 1 carry their position (totalNo,
	// ordinalNo).
	final boolean isOrdinalIndex(int indexId) {
		Bundle dataIndex = mVitalDataIndexes.getBundle(String.format(Locale.US, "vitalDataIndex%d", (long)indexId));
		return null != dataIndex && dataIndex.getInt("ordinalIndex", 0) == 1;
	}

	protected final boolean setMemoryMap(Bundle memoryMap) {
		// An empty Bundle is rejected and leaves the previous map in place; a non-empty one is
		// stored as given, without checking for its "memory_map" entry.
		if(memoryMap.isEmpty()){
			return false;
		}

		mMemoryMap = memoryMap;
		return true;
	}
	
	// Returns indexId for a base index, the "dependentID" of a dependent one (-1 if absent), and
	// -1 for an unknown index; e.g. index 3 with dependentID 1 and no userID maps to 1.
	final int getBaseVitalDataIndex(int indexId) {
		if (hasVitalDataIndex(indexId)) {
			return indexId;
		} else {
			String keyString = String.format(Locale.US, "vitalDataIndex%d", (long)indexId);
			Bundle vitalDataIndexConvertFormat = mVitalDataIndexes.getBundle(keyString);
			if (null !=  vitalDataIndexConvertFormat) {
				// Index this one depends on
				return vitalDataIndexConvertFormat.getInt("dependentID", -1);
			}
		}

		return -1;
	}

	// Tags passed to every DebugLog call in this class.
	private static final String TAG = "[OGSC]";
	private static final String TAG_CLASS = "OGSCMemoryMapAnalyzer";
}
