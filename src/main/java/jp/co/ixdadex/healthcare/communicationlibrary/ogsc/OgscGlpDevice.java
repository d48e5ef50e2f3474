/*
 * Drives a Bluetooth glucose meter through two step-by-step state machines built on the
 * OgscStpDevice base: a device-setting pass and a vital-data pass. Each pass enables notifications
 * on the measurement, measurement-context and RACP characteristics in turn, then asks for a
 * stored-record count over RACP. Each ObservableState change reaches update, which issues the
 * matching BLE write or read. The device's replies come back through onCharacteristicReceived as
 * events to prepareProcess or startProcess, which advance the state. In the reading pass,
 * measurement and context notifications are buffered by sequence number and joined into one
 * vital-data bundle once both halves have arrived.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.ble.BleCharacteristic;
import app.util2.BaseStats;
import app.util2.ByteUtils;
import app.util2.ByteUtils.ByteOrder2;
import app.util2.ByteUtils.ExpFloat;
import app.util2.DebugLog;
import app.bluetooth.uuids.BleUuids;
import app.bluetooth.uuids.CharacteristicUuids;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;
import result.ResultCodes;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Observable;

/**
 * Glucose device handler; every BLE request goes through the characteristics found under the
 * glucose service, and any failing step ends the connection with CONNECT_CANCEL after storing
 * lastResult.
 */
public final class OgscGlpDevice extends OgscStpDevice {

	/**
	 * UUID strings are kept as text because onCharacteristicReceived matches incoming
	 * characteristics by case-insensitive string comparison.
	 */
	private final static String serviceUuid = BleUuids.glucoseService.toString();
	private final static String measurementCharacteristic = CharacteristicUuids.glucoseMeasurement.toString();
	private final static String measurementContextCharacteristic = CharacteristicUuids.glucoseMeasurementContext.toString();
	private final static String featureCharacteristic = CharacteristicUuids.glucoseFeature.toString();
	private final static String racpCharacteristic = CharacteristicUuids.RACP.toString();

	/**
	 * Steps of the device-setting pass, in the order prepareProcess walks them; parcelled by
	 * ordinal, so reordering the constants changes what a parcelled value means.
	 */
	protected enum SettingState implements Parcelable {
		NONE,
		SETTING_NOTIFICATION_OF_MESUREMENT,
		SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT,
		SETTING_NOTIFICATION_OF_RACP,
		CHECKING_STORED_RECORD_NUM;

		public static final Parcelable.Creator<SettingState> CREATOR = new Parcelable.Creator<SettingState>() {

			@Override
			public SettingState createFromParcel(Parcel in) {
				// Reads back the ordinal written by writeToParcel; an out-of-range int throws
				// ArrayIndexOutOfBoundsException.
				return SettingState.values()[in.readInt()];
			}

			@Override
			public SettingState[] newArray(int size) {
				return new SettingState[size];
			}
		};

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel out, int flags) {
			out.writeInt(ordinal());
		}
	}

	/**
	 * Steps of the vital-data pass, in the order startProcess walks them; the first four mirror
	 * SettingState, then the unsent count, the feature read and the record transfer follow.
	 * Parcelled by ordinal like SettingState.
	 */
	protected enum ReadingState implements Parcelable {
		NONE,
		SETTING_NOTIFICATION_OF_MESUREMENT,
		SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT,
		SETTING_NOTIFICATION_OF_RACP,
		CHECKING_STORED_RECORD_NUM,
		CHECKING_UNSEND_STORED_RECORD_NUM,
		CHECKING_FEATURE,
		READING_STORED_RECORD;

		public static final Parcelable.Creator<ReadingState> CREATOR = new Parcelable.Creator<ReadingState>() {

			@Override
			public ReadingState createFromParcel(Parcel in) {
				return ReadingState.values()[in.readInt()];
			}

			@Override
			public ReadingState[] newArray(int size) {
				return new ReadingState[size];
			}
		};

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel out, int flags) {
			out.writeInt(ordinal());
		}
	}

	// data
	private boolean storedRecordCheckRequired = false;

	/**
	 * Record counters use -1 for "not known yet"; resetState puts them back to -1 on every reset.
	 */
	private int storedRecordCount = -1;
	/**
	 * Position of the first record not yet sent, worked out from the RACP count reply in
	 * CHECKING_UNSEND_STORED_RECORD_NUM.
	 */
	private int firstUnsentIndex = -1;
	/**
	 * Counts records emitted by analyzeVitalData; update sets it to 0 when the transfer request is
	 * written, so it only counts this transfer.
	 */
	private int receivedRecordCount = -1;
	/**
	 * Taken from the saved device setting in update; a positive value makes the transfer request
	 * filtered from that number.
	 */
	private int unsentRecordCount = -1;

	/**
	 * Sequence-number tracking for received records: first seen, highest seen, and the next number
	 * expected in an unbroken run.
	 */
	private int firstSequenceNo = -1;
	private int lastSequenceNo = -1;
	private int nextSequenceNo = -1;

	/**
	 * Glucose feature bits read in CHECKING_FEATURE; bit 0x20 decides whether status annunciation
	 * is turned into a meal value.
	 */
	private int featureFlags = 0;

	/**
	 * Raw measurement and context notifications keyed by the decimal sequence number, held until
	 * both halves of a record are present.
	 */
	private Bundle measurementDataBuffer = null;
	private Bundle contextDataBuffer = null;

	/*****************************
	 * State
	 *****************************/
	private ObservableState<SettingState> settingState = new ObservableState<SettingState>(SettingState.NONE);
	/**
	 * Both state holders report changes to this object through update, which is where each step's
	 * BLE request is sent.
	 */
	private ObservableState<ReadingState> readingState = new ObservableState<ReadingState>(ReadingState.NONE);

	protected OgscGlpDevice(OhqDeviceInterface ohqDevice) {

		// Superclass setup runs first because resetState calls super.resetState and uses the
		// inherited state.
		super(ohqDevice);

		DebugLog.logInfo("[OGSC]", "OGSCGlpDevice", "init", "Start");

		// Creates the record buffers; analyzeVitalData would fail on a null Bundle if this step
		// were left out.
		resetState();

		// Observers are added after resetState, so the initial NONE states trigger no request.
		settingState.addObserver(this);
		readingState.addObserver(this);

		DebugLog.logInfo("[OGSC]", "OGSCGlpDevice", "init", "end");
	}

	/**
	 * Parses the 4-byte RACP count reply into storedRecordCount and returns result 0; a wrong
	 * length or first byte gives result 18, and null data or an exception gives result 1. Example:
	 * bytes 5, x, 0x0A, 0x00 give storedRecordCount 10.
	 */
	private BaseStats parseNumberOfStoredRecords(Bundle data) {

		BaseStats result = ResultCodes.getResult(0);

		byte[] rawData = data.getByteArray("data");

		if (rawData != null) {
			try {
				// check opcode and operator
				if (rawData.length != 4 || rawData[0] != 5) {
					DebugLog.logError("[OGSC]", "OGSCGlpDevice", "analyzeNumberOfStoredRecords", "data error ", rawData);
					result = ResultCodes.getResult(18);
				}
				else {
					// get number of stored records
					storedRecordCount = (int)ByteUtils.readUnsignedShort(Arrays.copyOfRange(rawData, 2, 4),
							ByteUtils.ByteOrder2.LITTLE_ENDIAN);

					// Stores 2 when records are present and 0 when there are none, under the same
					// key 4111.
					if (storedRecordCount > 0) {
						putAccumulatedData(1, 4111, 2);
					}
					else {
						putAccumulatedData(1, 4111, 0);
					}
				}

			} catch (Exception e) {
				DebugLog.logErrorWithThrowable("[OGSC]", "OGSCGlpDevice",
						"analyzeNumberOfStoredRecords", e, e.getMessage());
				result = ResultCodes.getResult(1);
			}
		} else {
			DebugLog.logError("[OGSC]", "OGSCGlpDevice", "analyzeNumberOfStoredRecords", "data null");
			result = ResultCodes.getResult(1);
		}

		return result;
	}

	// complete data information.
	private void analyzeVitalData(int sequenceNo) {

		byte[] pressureData = measurementDataBuffer.getByteArray(Integer.toString(sequenceNo));
		byte[] contextData = contextDataBuffer.getByteArray(Integer.toString(sequenceNo));

		// A sequence number of -1, from a notification that failed to parse, matches no key and
		// returns here.
		if( pressureData == null || contextData == null ) {
			return;
		}

		// Both halves are removed before parsing, so a malformed pair is dropped rather than
		// parsed again on the next notification.
		measurementDataBuffer.remove(Integer.toString(sequenceNo));
		contextDataBuffer.remove(Integer.toString(sequenceNo));

		Bundle measurementData;

		Bundle vitalData = new Bundle();
		try {
			// measurementData
			measurementData = new Bundle();

			// Every field read is preceded by a bounds check that throws IllegalArgumentException;
			// the catch below logs it and drops the record without posting an event.
			int index = 0;
			if (index + 1 > pressureData.length) {
				throw new IllegalArgumentException("data is illegal");
			}
			int flags = ByteUtils.readUnsignedByte(pressureData[index]);
			index += 1;

			if (index + 2 > pressureData.length) {
				throw new IllegalArgumentException("data is illegal");
			}
			// Measurement layout: flags, little-endian sequence number, then seven bytes of base
			// time (two-byte year, then month, day, hour, minute, second).
			measurementData.putInt("sequenceNo", (int) ByteUtils.readUnsignedShort(
					Arrays.copyOfRange(pressureData, index, index + 2),
					ByteOrder2.LITTLE_ENDIAN));
			index += 2;

			if (index + 7 > pressureData.length) {
				throw new IllegalArgumentException("data is illegal");
			}
			int baseYear = (int) ByteUtils.readUnsignedShort(
					Arrays.copyOfRange(pressureData, index, index + 2),
					ByteOrder2.LITTLE_ENDIAN);
			index += 2;
			int baseMonth = ByteUtils.readUnsignedByte(pressureData[index]);
			index += 1;
			int baseDay = ByteUtils.readUnsignedByte(pressureData[index]);
			index += 1;
			int baseHour = ByteUtils.readUnsignedByte(pressureData[index]);
			index += 1;
			int baseMinute = ByteUtils.readUnsignedByte(pressureData[index]);
			index += 1;
			int baseSecond = ByteUtils.readUnsignedByte(pressureData[index]);
			index += 1;

			// Calendar months are zero-based, so a wire month of 1 becomes 0.
			Calendar calendar = new GregorianCalendar(baseYear, baseMonth-1, baseDay, baseHour, baseMinute,
					baseSecond);

			// Flag 0x01 adds a signed little-endian minute offset to the base time; an offset of
			// -30 moves the time half an hour earlier.
			if ((flags & 0x01) != 0) {
				if (index + 2 > pressureData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				calendar.add(Calendar.MINUTE, (int)ByteUtils.readShort(
						Arrays.copyOfRange(pressureData, index, index + 2),
						ByteOrder2.LITTLE_ENDIAN));
				index += 2;
			}

			// Start and end are the same instant, formatted as fourteen digits from year down to
			// second.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.US);
			measurementData.putString("startDate", sdf.format(calendar.getTime()));
			measurementData.putString("endDate", sdf.format(calendar.getTime()));


			// Flag 0x02 means a concentration value follows, as a 2-byte SFLOAT and then a
			// type/location byte.
			if ((flags & 0x02) != 0) {
				if (index + 2 > pressureData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				ExpFloat expFloat = ByteUtils.decodeSfloat(
						Arrays.copyOfRange(pressureData, index, index + 2),
						ByteOrder2.LITTLE_ENDIAN);
				index += 2;

				int unit;
				// Flag 0x04 picks the unit code and how far the exponent is raised: by 3 when set,
				// by 5 when clear. Example: mantissa 100 with exponent -5 and the flag clear
				// becomes exponent 0.
				if ((flags & 0x04) != 0) {
					expFloat.exponent = expFloat.exponent + 3;
					unit = 0x6011;
				}
				else {
					expFloat.exponent = expFloat.exponent + 5;
					unit = 0x6001;
				}

				Bundle spDoubleValue = new Bundle();
				spDoubleValue.putLong("measurement", expFloat.mantissa);
				spDoubleValue.putInt("exponent", expFloat.exponent);
				spDoubleValue.putInt("unit", unit);
				measurementData.putBundle("0901", spDoubleValue);

				if (index + 1 > pressureData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				// The low nibble is the sample type and the high nibble the location; byte 0x21
				// gives type 1 and location 2.
				int sampleType = (int)(pressureData[index] & 0x0f);
				Bundle sampleTypeValue = new Bundle();
				sampleTypeValue.putLong("measurement", sampleType);
				sampleTypeValue.putInt("exponent", 0);
				sampleTypeValue.putInt("unit", 0);
				measurementData.putBundle("0903", sampleTypeValue);

				int measureLocation = (int)((pressureData[index] & 0xf0) >> 4);
				Bundle measureLocationValue = new Bundle();
				measureLocationValue.putLong("measurement", measureLocation);
				measureLocationValue.putInt("exponent", 0);
				measureLocationValue.putInt("unit", 0);
				measurementData.putBundle("0904", measureLocationValue);
				index += 1;
			}

			// Flag 0x08 means a 2-byte status annunciation follows; its meal value is only
			// recorded when feature bit 0x20 is set.
			if ((flags & 0x08) != 0) {
				if (index + 2 > pressureData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				int statusAnnunciation = (int)ByteUtils.readShort(
						Arrays.copyOfRange(pressureData, index, index + 2),
						ByteOrder2.LITTLE_ENDIAN);
				index += 2;

				if ((featureFlags & 0x20) != 0) {
					int meal = 0;
					// Status bit 0x20 gives meal 1 and bit 0x40 gives meal 2; if neither is set
					// the meal is 0. When both are set, 0x20 wins.
					if ((statusAnnunciation & 0x20) != 0) {
						meal = 1;
					}
					else if ((statusAnnunciation & 0x40) != 0) {
						meal = 2;
					}
					Bundle mealValue = new Bundle();
					mealValue.putLong("measurement", meal);
					mealValue.putInt("exponent", 0);
					mealValue.putInt("unit", 0);
					measurementData
							.putBundle("0905", mealValue);
				}
			}

			// Measurement values are copied in first; context values are added after, under keys
			// of their own.
			vitalData.putAll(measurementData);

			Bundle contextData1 = new Bundle();

			// contextData
			index = 0;
			if (index + 1 > contextData.length) {
				throw new IllegalArgumentException("data is illegal");
			}

			int flags2 = ByteUtils.readUnsignedByte(contextData[index]);
			index += 1;

			if (index + 2 > contextData.length) {
				throw new IllegalArgumentException("data is illegal");
			}

			ByteUtils.readUnsignedShort(
					Arrays.copyOfRange(contextData, index, index + 2),
					ByteOrder2.LITTLE_ENDIAN);
			index += 2;

			// Flag 0x80 adds one byte ahead of the flag 0x01 fields.
			if ((flags2 & 0x80) != 0) {
				if (index + 1 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				index += 1;
			}

			if ((flags2 & 0x01) != 0) {
				if (index + 1 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				index += 1;

				if (index + 2 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				index += 2;
			}

			if ((flags2 & 0x02) != 0) {
				if (index + 1 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				// The meal type is read as a signed byte and stored under 0902.
				int mealType = ByteUtils.readByte(contextData[index]);
				index += 1;

				Bundle mealTypeValue = new Bundle();
				mealTypeValue.putLong("measurement", mealType);
				mealTypeValue.putInt("exponent", 0);
				mealTypeValue.putInt("unit", 0);
				contextData1.putBundle("0902", mealTypeValue);
			}

			if ((flags2 & 0x04) != 0) {
				if (index + 1 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				index += 1;
			}

			if ((flags2 & 0x08) != 0) {
				if (index + 2 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				index += 2;

				if (index + 1 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				index += 1;
			}

			if ((flags2 & 0x10) != 0) {
				if (index + 1 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}

				index += 1;

				if (index + 2 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
				index += 2;
			}

			if ((flags2 & 0x40) != 0) {
				if (index + 2 > contextData.length) {
					throw new IllegalArgumentException("data is illegal");
				}
			}

			vitalData.putAll(contextData1);
		} catch (Exception e) {
			DebugLog.logErrorWithThrowable("[OGSC]", "OGSCGlpDevice", "analyzeVitalDataWithSequenceNumber", e, e.getMessage());
			return;
		}

		// The record goes out under key "1", the same number passed as the first argument to
		// putAccumulatedData.
		Bundle sendData = new Bundle();
		sendData.putBundle(Integer.toString(1), vitalData);

		// Example: records 5, 6 and 8 leave firstSequenceNo 5 and lastSequenceNo 8; nextSequenceNo
		// goes to 6, then 7, and stays 7 because 8 is not the expected number.
		if (firstSequenceNo == -1) {
			firstSequenceNo = sequenceNo;
		}
		if (lastSequenceNo == -1 || lastSequenceNo < sequenceNo) {
			lastSequenceNo = sequenceNo;
		}
		if (nextSequenceNo == -1 || nextSequenceNo == sequenceNo) {
			nextSequenceNo = sequenceNo + 1;
		}

		// Starts at 0 because update resets it when the transfer request is written, so the first
		// record gives 1.
		++receivedRecordCount;

		changeState(OgscEvent.GET_VITAL_DATA_OK, sendData);
	}

	@Override
	protected final void onWriteFailed(BaseStats result) {
		if (!result.isZero()) {
			this.lastResult = result;
			changeState(OgscEvent.CONNECT_CANCEL, null);
		}
	}

	@Override
	protected final BaseStats prepareProcess(OgscEvent event, Bundle data) {
		BaseStats result = ResultCodes.getResult(0);

		switch (settingState.getState()) {
		case SETTING_NOTIFICATION_OF_MESUREMENT:
			switch (event) {
			case SET_NOTIFICATION_OK:
				settingState.setState(SettingState.SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT);
				break;
			case SET_NOTIFICATION_NG:
				// On NG the state is set again to its current value instead of being advanced.
				settingState.setState(SettingState.SETTING_NOTIFICATION_OF_MESUREMENT);
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		case SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT:
			switch (event) {
			case SET_NOTIFICATION_OK:
				settingState.setState(SettingState.SETTING_NOTIFICATION_OF_RACP);
				break;
			case SET_NOTIFICATION_NG:
				settingState.setState(SettingState.SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT);
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		case SETTING_NOTIFICATION_OF_RACP:
			switch (event) {
			case SET_NOTIFICATION_OK:
				// Recorded before the state change, so a later battery reply can go straight to
				// the count check.
				storedRecordCheckRequired = true;
				settingState.setState(SettingState.CHECKING_STORED_RECORD_NUM);
				break;
			case SET_NOTIFICATION_NG:
				settingState.setState(SettingState.SETTING_NOTIFICATION_OF_RACP);
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		case CHECKING_STORED_RECORD_NUM:
			switch (event) {
			case GLP_CHANGE_RACP:
				// Only an RACP reply is accepted here; a good count finishes the setting pass with
				// GET_DEVICE_SETTING_OK.
				BaseStats tempResult = parseNumberOfStoredRecords(data);

				if (tempResult.isZero()) {
					changeState(OgscEvent.GET_DEVICE_SETTING_OK, null);
				}
				else {
					lastResult = tempResult;
					changeState(OgscEvent.CONNECT_CANCEL, null);
				}
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		default:
			DebugLog.logError("[OGSC]", "OGSCGlpDevice",
					"changeStateGetDeviceSetting", "unknown state");
			result = ResultCodes.getResult(16);
		}

		return result;
	}

	@Override
	protected final BaseStats startProcess(OgscEvent event, Bundle data) {
		BaseStats result = ResultCodes.getResult(0);

		switch (readingState.getState()) {
		case SETTING_NOTIFICATION_OF_MESUREMENT:
			switch (event) {
			case SET_NOTIFICATION_OK:
				readingState.setState(ReadingState.SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT);
				break;
			case SET_NOTIFICATION_NG:
				readingState.setState(ReadingState.SETTING_NOTIFICATION_OF_MESUREMENT);
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		case SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT:
			switch (event) {
			case SET_NOTIFICATION_OK:
				readingState.setState(ReadingState.SETTING_NOTIFICATION_OF_RACP);
				break;
			case SET_NOTIFICATION_NG:
				readingState.setState(ReadingState.SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT);
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		case SETTING_NOTIFICATION_OF_RACP:
			switch (event) {
			case SET_NOTIFICATION_OK:
				storedRecordCheckRequired = true;
				readingState.setState(ReadingState.CHECKING_STORED_RECORD_NUM);
				break;
			case SET_NOTIFICATION_NG:
				readingState.setState(ReadingState.SETTING_NOTIFICATION_OF_RACP);
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		case CHECKING_STORED_RECORD_NUM:
			switch (event) {
			case GLP_CHANGE_RACP:
				// A good count posts GLP_CHECK_STORED_RECORD_NUM_OK; the case below, reached while
				// still in this state, moves on.
				BaseStats tempResult = parseNumberOfStoredRecords(data);

				if (tempResult.isZero()) {
					changeState(OgscEvent.GLP_CHECK_STORED_RECORD_NUM_OK, null);
				}
				else {
					lastResult = tempResult;
					changeState(OgscEvent.CONNECT_CANCEL, null);
				}
				break;
			case GLP_CHECK_STORED_RECORD_NUM_OK:
				readingState.setState(ReadingState.CHECKING_UNSEND_STORED_RECORD_NUM);
				break;

			default:
				result = ResultCodes.getResult(16);
			}
			break;

		case CHECKING_UNSEND_STORED_RECORD_NUM:
			switch (event) {
			case GLP_CHANGE_RACP:
				byte[] rawData = data.getByteArray("data");

				BaseStats tempResult = ResultCodes.getResult(0);

				if (rawData != null) {
					try {
						// check opcode and operator
						if (rawData.length != 4 || rawData[0] != 5) {
							DebugLog.logError("[OGSC]", "OGSCGlpDevice", "analyzeNumberOfUnsendStoredRecords", "data error ", rawData);
							tempResult = ResultCodes.getResult(18);
						}
						else {
							// get number of stored records
							int startSequenceNo = (int)ByteUtils.readUnsignedShort(Arrays.copyOfRange(rawData, 2, 4),
									ByteUtils.ByteOrder2.LITTLE_ENDIAN);

							// A value of 0, or one above the stored count, means no unsent
							// records: firstUnsentIndex becomes storedRecordCount and
							// unsentRecordCount 0. Otherwise the position is the value minus 1
							// when unsentRecordCount is positive. Example: stored 10, value 4 and
							// unsentRecordCount 7 give firstUnsentIndex 3.
							if (startSequenceNo == 0
									|| startSequenceNo > storedRecordCount) {
								firstUnsentIndex = storedRecordCount;
								unsentRecordCount = 0;
							}
							else {
								if (unsentRecordCount > 0) {
									firstUnsentIndex = startSequenceNo - 1;
								}
								else {
									firstUnsentIndex = startSequenceNo;
								}
							}
						}
					} catch (Exception e) {

						DebugLog.logErrorWithThrowable("[OGSC]", "OGSCGlpDevice",
								"analyzeNumberOfUnsendStoredRecords", e,
								e.getMessage());

						tempResult = ResultCodes.getResult(1);
					}
				}
				else {
					DebugLog.logError("[OGSC]", "OGSCGlpDevice",
							"analyzeNumberOfUnsendStoredRecords", "data null");
					tempResult = ResultCodes.getResult(1);
				}

				if (tempResult.isZero()) {
					changeState(OgscEvent.GLP_CHECK_UNSEND_STORED_RECORD_NUM_OK, null);
				}
				else {
					lastResult = tempResult;
					changeState(OgscEvent.CONNECT_CANCEL, null);
				}
				break;
			case GLP_CHECK_UNSEND_STORED_RECORD_NUM_OK:
				readingState.setState(ReadingState.CHECKING_FEATURE);
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		case CHECKING_FEATURE:
			switch (event) {
			case GLP_CHANGE_FEATURE:
				byte[] rawData = data.getByteArray("data");

				BaseStats tempResult2 = ResultCodes.getResult(0);

				// The feature value must be exactly two bytes; it is read little-endian into
				// featureFlags for use by analyzeVitalData.
				if (rawData != null && rawData.length == 2) {
					featureFlags =(int) ByteUtils.readUnsignedShort(rawData, ByteUtils.ByteOrder2.LITTLE_ENDIAN);
				} else {
					DebugLog.logError("[OGSC]", "OGSCGlpDevice",
							"analyzeNumberOfStoredRecords", "data error");
					tempResult2 = ResultCodes.getResult(1);
				}

				if (tempResult2.isZero()) {
					changeState(OgscEvent.GLP_CHECK_FEATURE_OK, null);
				}
				else {
					lastResult = tempResult2;
					changeState(OgscEvent.CONNECT_CANCEL, null);
				}
				break;
			case GLP_CHECK_FEATURE_OK:
				readingState.setState(ReadingState.READING_STORED_RECORD);
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		case READING_STORED_RECORD:
			switch (event) {
			case GLP_CHANGE_RACP:
				byte[] rawData = data.getByteArray("data");

				BaseStats tempResult = ResultCodes.getResult(0);

				if (rawData != null) {
					// check Operator and response at least
					if (rawData.length == 4 && rawData[0] == 6
							&& rawData[2] == 1) {
						if (rawData[3] == 1) {

							int maxIndex;

							// Picks the value to save. It is lastSequenceNo+1 when the received
							// count equals firstUnsentIndex, nextSequenceNo under either of the
							// next two matches, and unsentRecordCount otherwise. Example:
							// firstUnsentIndex 3, 3 records received and lastSequenceNo 12 give
							// 13.
							if (receivedRecordCount == firstUnsentIndex) {
								maxIndex = lastSequenceNo + 1;
							} else if (lastSequenceNo - firstUnsentIndex + 1 == firstSequenceNo) {
								maxIndex = nextSequenceNo;
							} else if (unsentRecordCount == firstSequenceNo) {
								maxIndex = nextSequenceNo;
							} else {
								maxIndex = unsentRecordCount;
							}

							// Clamped so that the -1 "unknown" values never get saved.
							if (maxIndex < 0) {
								maxIndex = 0;
							}

							// Uses the same numeric key that update reads back from
							// inDeviceSettings in CHECKING_UNSEND_STORED_RECORD_NUM.
							putAccumulatedData(1, 562069505, maxIndex);
						}
						else if (rawData[3] == 6) {
							// With fourth byte 6, unsentRecordCount is kept only when
							// firstUnsentIndex is 0; otherwise 0 is saved.
							if (firstUnsentIndex == 0) {
								putAccumulatedData(1, 562069505, unsentRecordCount);
							}
							else {
								putAccumulatedData(1, 562069505, 0);
							}
						} else {
							DebugLog.logError("[OGSC]", "OGSCGlpDevice",
									"analyzeReportStoredRecordsResult",
									"data error 1 ", rawData);
							tempResult = ResultCodes.getResult(18);
						}
					} else {
						DebugLog.logError("[OGSC]", "OGSCGlpDevice",
								"analyzeReportStoredRecordsResult",
								"data error 2", rawData);
						tempResult = ResultCodes.getResult(18);
					}
				} else {
					DebugLog.logError("[OGSC]", "OGSCGlpDevice",
							"analyzeReportStoredRecordsResult",
							"data error 3", rawData);
					tempResult = ResultCodes.getResult(1);
				}

				if (tempResult.isZero()) {
					changeState(OgscEvent.GET_VITAL_DATA_COMPLETED_OK, null);
				}
				else {
					lastResult = tempResult;
					changeState(OgscEvent.CONNECT_CANCEL, null);
				}
				break;

			case GLP_CHANGE_MEASUREMENT:
				// Stays -1 when the data is missing or shorter than 10 bytes (flags, sequence
				// number and base time). analyzeVitalData then finds no key and returns.
				int targetSequenceNo1 = -1;

				if ( data != null ) {
					rawData = data.getByteArray("data");

					if (rawData != null && rawData.length >= 10) {
						try {
							// The sequence number sits in bytes 1 and 2, little-endian, for both
							// measurement and context.
							targetSequenceNo1 = (int) ByteUtils.readUnsignedShort(
									Arrays.copyOfRange(rawData, 1, 3),
									ByteOrder2.LITTLE_ENDIAN);

							// A repeated sequence number replaces the earlier buffered bytes.
							measurementDataBuffer.putByteArray(Integer.toString(targetSequenceNo1), rawData);
						} catch (Exception e) {
							DebugLog.logErrorWithThrowable("[OGSC]", "OGSCGlpDevice", "pushGlucoseMeasurementData", e, e.getMessage());
						}

					}
				}

				analyzeVitalData(targetSequenceNo1);
				break;

			case GLP_CHANGE_MEASUREMENT_CONTEXT:
				int targetSequenceNo2 = -1;

				if ( data != null ) {
					rawData = data.getByteArray("data");

					// Context needs only 3 bytes here: flags plus the sequence number.
					if (rawData != null && rawData.length >= 3) {
						try {
							targetSequenceNo2 = (int) ByteUtils.readUnsignedShort(
									Arrays.copyOfRange(rawData, 1, 3),
									ByteOrder2.LITTLE_ENDIAN);

							contextDataBuffer.putByteArray(Integer.toString(targetSequenceNo2), rawData);
						} catch (Exception e) {
							DebugLog.logErrorWithThrowable("[OGSC]", "OGSCGlpDevice", "pushGlucoseMeasurementContextData", e, e.getMessage());
						}
					}
				}

				// The record is joined by whichever half arrives second.
				analyzeVitalData(targetSequenceNo2);
				break;
			default:
				result = ResultCodes.getResult(16);
			}
			break;

		default:
			DebugLog.logError("[OGSC]", "OGSCGlpDevice",
					"changeStateGetVitalData", "unknown state");
			result = ResultCodes.getResult(16);
		}

		return result;
	}

	@Override
	public final void update(Observable observable, Object data) {

		super.update(observable, data);

		if (data instanceof Bundle) {
			// Received data from ObservableState
			Bundle desc = (Bundle) data;

			Parcelable oldState = desc.getParcelable("oldState");
			Parcelable newState = desc.getParcelable("newState");
			BaseStats tempResult = ResultCodes.getResult(0);

			if (oldState instanceof SettingState
					&& newState instanceof SettingState) {
				switch ((SettingState) newState) {
				case SETTING_NOTIFICATION_OF_MESUREMENT:
					// States with no case here leave tempResult at 0 and return without a request.
					tempResult = enableNotification(measurementCharacteristic);
					break;
				case SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT:
					tempResult = enableNotification(measurementContextCharacteristic);
					break;
				case SETTING_NOTIFICATION_OF_RACP:
					tempResult = enableNotification(racpCharacteristic);
					break;
				case CHECKING_STORED_RECORD_NUM:
					// A start index of 0 asks for the count of all stored records.
					tempResult = requestRecordsFrom(0);
					break;
				}

				if (tempResult.isZero()) {
					return;
				}
			} else if (oldState instanceof ReadingState
					&& newState instanceof ReadingState) {
				switch ((ReadingState) newState) {
				case SETTING_NOTIFICATION_OF_MESUREMENT:
					tempResult = enableNotification(measurementCharacteristic);
					break;
				case SETTING_NOTIFICATION_OF_MESUREMENT_CONTEXT:
					tempResult = enableNotification(measurementContextCharacteristic);
					break;
				case SETTING_NOTIFICATION_OF_RACP:
					tempResult = enableNotification(racpCharacteristic);
					break;
				case CHECKING_STORED_RECORD_NUM:
					tempResult = requestRecordsFrom(0);
					break;
				case CHECKING_UNSEND_STORED_RECORD_NUM:
					int sequenceNo = -1;

					// Reads the saved value as a decimal string from inDeviceSettings under key
					// "1" and then the hex form of the key used by putAccumulatedData; a missing
					// level leaves sequenceNo at -1.
					Bundle deviceSettings = inDeviceSettings;
					Bundle sequenceInfo = null;
					Bundle sequenceInfo2 = null;

					if (deviceSettings != null) {
						sequenceInfo = deviceSettings
								.getBundle(Integer.toString(1));
					}

					if (sequenceInfo != null) {
						sequenceInfo2 = sequenceInfo.getBundle(Integer
								.toHexString(562069505));
					}

					if (sequenceInfo2 != null) {
						String sequenceNoStr = sequenceInfo2.getString("data");

						if (sequenceNoStr != null) {
							sequenceNo = Integer.valueOf(sequenceNoStr);
						}
					}

					// Only values from 1 to 65535 are used: the value becomes unsentRecordCount
					// and the count request starts one lower. Example: a saved 7 asks from 6.
					// Other values reset unsentRecordCount to 0 and count everything.
					if (sequenceNo > 0 && sequenceNo <= 0xFFFF) {
						unsentRecordCount = sequenceNo;
						tempResult = requestRecordsFrom(sequenceNo - 1);
					} else {
						unsentRecordCount = 0;
						tempResult = requestRecordsFrom(0);
					}
					break;
				case CHECKING_FEATURE:
					// The feature is read rather than notified; its value arrives through
					// onCharacteristicReceived as GLP_CHANGE_FEATURE.
					BleCharacteristic characteristic = findCharacteristic(
							featureCharacteristic, serviceUuid);
					if (characteristic != null) {
						tempResult = ((OhqBleDevice) ohqDevice)
								.readCharacteristic(characteristic);
					} else {
						tempResult = ResultCodes.getResult(1);
					}

					break;

				case READING_STORED_RECORD:
					// Above 0xFFFF the index cannot fit in two bytes, so the step fails with
					// result 2.
					if (unsentRecordCount > 0xFFFF) {
						tempResult = ResultCodes.getResult(2);
						break;
					}
					else if (unsentRecordCount > 0) {
						// RACP request filtered by sequence number
						byte[] command = new byte[5];

						// Filtered transfer request: bytes 1, 3, 1, then unsentRecordCount
						// little-endian; 7 gives 1, 3, 1, 7, 0.
						command[0] = 1;
						command[1] = 3;
						command[2] = 1;

						byte[] recordNoByte = ByteUtils.shortToBytes(unsentRecordCount, ByteUtils.ByteOrder2.LITTLE_ENDIAN);

						System.arraycopy(recordNoByte, 0, command, 3, 2);

						tempResult = writeCharacteristic(racpCharacteristic,
								command);
					} else {
						// Without a saved position, the short two-byte form 1, 1 is sent instead.
						byte[] command = new byte[2];

						command[0] = 1;
						command[1] = 1;

						tempResult = writeCharacteristic(racpCharacteristic,
								command);
					}
					// Cleared after the request so analyzeVitalData counts only this transfer's
					// records from 0.
					receivedRecordCount = 0;
					break;
				}

				if (tempResult.isZero()) {
					return;
				}
			} else {
				return;
			}

			lastResult = tempResult;

			changeState(OgscEvent.CONNECT_CANCEL, null);
		}
	}

	@Override
	protected final void onCharacteristicReceived(
			BleCharacteristic characteristic, byte[] value, BaseStats lastResult) {

		Bundle data = new Bundle();

		data.putByteArray("data", value);

		if (lastResult.isZero()) {
			OgscEvent event;

			if (characteristic.getUuidString().compareToIgnoreCase(
					racpCharacteristic) == 0) {
				event = OgscEvent.GLP_CHANGE_RACP;
			} else if (characteristic.getUuidString().compareToIgnoreCase(
					featureCharacteristic) == 0) {
				event = OgscEvent.GLP_CHANGE_FEATURE;
			} else if (characteristic.getUuidString().compareToIgnoreCase(
					measurementCharacteristic) == 0) {
				event = OgscEvent.GLP_CHANGE_MEASUREMENT;
			} else if (characteristic.getUuidString().compareToIgnoreCase(
					measurementContextCharacteristic) == 0) {
				event = OgscEvent.GLP_CHANGE_MEASUREMENT_CONTEXT;
			} else {
				return;
			}

			changeState(event, data);
		}
		else {

			this.lastResult = lastResult;

			changeState(OgscEvent.CONNECT_CANCEL, null);
		}
	}

	/**
	 * Looks up the characteristic whose UUID is passed as serviceId within the glucose service and
	 * turns on its notifications; returns result 1 when it is not found.
	 */
	private BaseStats enableNotification(String serviceId) {
		BaseStats tempResult;
		BleCharacteristic characteristic = findCharacteristic(serviceId, serviceUuid);
		if (characteristic != null) {
			tempResult = ((OhqBleDevice) ohqDevice).setNotification(
					characteristic, true);
		} else {
			tempResult = ResultCodes.getResult(1);
		}
		return tempResult;
	}

	/**
	 * Writes values to the characteristic with the given UUID in the glucose service; returns
	 * result 1 when the characteristic is missing.
	 */
	private BaseStats writeCharacteristic(String serviceId, byte[] values) {
		BaseStats tempResult;
		BleCharacteristic characteristic = findCharacteristic(serviceId, serviceUuid);
		if (characteristic != null) {
			tempResult = ((OhqBleDevice) ohqDevice).writeCharacteristic(
					characteristic, values, 0);
		} else {
			tempResult = ResultCodes.getResult(1);
		}
		return tempResult;
	}

	/**
	 * Builds an RACP count request. A zero or negative index sends the two bytes 4, 1; a positive
	 * index sends 4, 3, 1 and the index little-endian, so 6 gives 4, 3, 1, 6, 0. An index above
	 * 0xFFFF gives result 2 without writing.
	 */
	private BaseStats requestRecordsFrom(int startIndex) {
		BaseStats tempResult = ResultCodes.getResult(0);

		if (startIndex > 0xFFFF) {
			tempResult = ResultCodes.getResult(2);
		}
		else {
			byte[] command;

			if (startIndex > 0) {
				// RACP request filtered by sequence number
				command = new byte[5];

				command[0] = 4;
				command[1] = 3;
				command[2] = 1;

				byte[] recordNoByte = ByteUtils.shortToBytes(startIndex,
						ByteUtils.ByteOrder2.LITTLE_ENDIAN);

				System.arraycopy(recordNoByte, 0, command, 3, 2);
			} else {
				command = new byte[2];

				command[0] = 4;
				command[1] = 1;
			}

			tempResult = writeCharacteristic(racpCharacteristic, command);
		}

		return tempResult;
	}

	@Override
	protected final BaseStats onBatteryLevelReply() {
		BaseStats tempResult = ResultCodes.getResult(0);

		if (stateHolder.getState() == OGSCState.GET_DEVICE_SETTING) {
			if (storedRecordCheckRequired) {
				settingState.setState(SettingState.CHECKING_STORED_RECORD_NUM);
			}
			else {
				settingState
						.setState(SettingState.SETTING_NOTIFICATION_OF_MESUREMENT);
			}
		}
		else {
			tempResult = ResultCodes.getResult(18);
		}

		return tempResult;
	}

	@Override
	protected final BaseStats onVitalDataReply() {
		BaseStats tempResult = ResultCodes.getResult(0);

		if (stateHolder.getState() == OGSCState.GET_VITAL_DATA) {
			if (storedRecordCheckRequired) {
				readingState.setState(ReadingState.CHECKING_UNSEND_STORED_RECORD_NUM);
			}
			else {
				readingState.setState(ReadingState.SETTING_NOTIFICATION_OF_MESUREMENT);
			}
		}
		else {
			tempResult = ResultCodes.getResult(18);
		}

		return tempResult;
	}

	@Override
	protected final BaseStats prepareTimeSync() {
		return ResultCodes.getResult(16);
	}

	@Override
	protected final void resetState() {
		super.resetState();

		storedRecordCount = -1;
		firstUnsentIndex = -1;
		receivedRecordCount = -1;
		unsentRecordCount = -1;
		firstSequenceNo = -1;
		lastSequenceNo = -1;
		nextSequenceNo = -1;

		storedRecordCheckRequired = false;
		featureFlags = 0;

		measurementDataBuffer = new Bundle();
		contextDataBuffer = new Bundle();
	}
}
