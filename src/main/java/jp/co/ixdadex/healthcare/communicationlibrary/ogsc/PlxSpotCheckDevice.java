/*
 * Drives a pulse oximeter spot-check read over BLE as a state machine held in observableState.
 * onVitalDataReply clears the counters and enters READING_PLX_FEATURES. Each state change reaches
 * update, which issues the BLE read, notification enable or control-point write for the new state.
 * Characteristic values arrive through onCharacteristicReceived, become events, and are handled in
 * startProcess according to the current state. Parsed features decide which measurement fields
 * analyzeSpotCheckMeasurement emits, and serviceType, set by canCancel, decides whether
 * characteristic names are converted to their alias or standard form.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.ble.BleCharacteristic;
import app.ble.GattService;
import app.bluetooth.uuids.BleUuids;
import app.bluetooth.uuids.CharacteristicUuids;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;
import model.DateTimeValue;
import model.FeatureFlags;
import model.MeasurementFlags;
import model.PlxFeatures;
import model.SpotCheckMeasurement;
import result.ResultCodes;
import app.util2.BaseStats;
import app.util2.ByteUtils;
import app.util2.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Observable;
import java.util.UUID;

public final class PlxSpotCheckDevice extends OgscStpDevice {

	/**
	 * Standard service and characteristic names; the four alias constants below pair with them one
	 * to one in convertCharacteristicName.
	 */
	private static final String plxServiceUuidName = BleUuids.pulseOximeterService.toString();
	private static final String racpCharacteristicName = CharacteristicUuids.RACP.toString();
	private static final String spotCheckCharacteristicName = CharacteristicUuids.plxSpotCheckMeasurement.toString();
	private static final String featuresCharacteristicName = CharacteristicUuids.plxFeatures.toString();

	private static final String plxServiceUuidAlias = BleUuids.plxServiceAlias.toString();
	private static final String racpCharacteristicAlias = CharacteristicUuids.racpCharacteristicAlias.toString();
	private static final String spotCheckCharacteristicAlias = CharacteristicUuids.spotCheckCharacteristicAlias
			.toString();
	private static final String featuresCharacteristicAlias = CharacteristicUuids.featuresCharacteristicAlias
			.toString();

	/**
	 * Steps of one vital-data read, parcelled by ordinal, so reordering or inserting constants
	 * changes what a stored value restores to, and an ordinal outside the range makes
	 * createFromParcel throw.
	 */
	protected enum State implements Parcelable {
		NONE,
		READING_PLX_FEATURES,
		SETTING_NOTIFICATION,
		READING_PLX_SPOTCHECKMEASUREMENT_ONLY_ONCE,
		READING_NUMBER_OF_STORED_RECORD,
		READING_PLX_SPOTCHECKMEASUREMENT,
		DELETING_STORED_RECORD;

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(ordinal());
		}

		public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
			public State createFromParcel(Parcel in) {
				return State.values()[in.readInt()];
			}

			public State[] newArray(int size) {
				return new State[size];
			}
		};
	}

	/**
	 * Current step; the device observes it, so every setState call reaches update.
	 */
	private ObservableState<State> observableState;
	/**
	 * 0 when the standard PLX service is used or neither service was found, 1 when canCancel found
	 * only the alias service; read by convertCharacteristicName.
	 */
	private int serviceType = 0;
	/**
	 * Last parsed features, needed by analyzeSpotCheckMeasurement and by the SETTING_NOTIFICATION
	 * step; cleared by resetState.
	 */
	private PlxFeatures features = null;
	/**
	 * Record count the device reported in reply to the stored-record query.
	 */
	private int storedRecordCount = 0;
	/**
	 * Measurements analyzed successfully in this read, compared with storedRecordCount before
	 * deleting.
	 */
	private int readRecordCount = 0;
	/**
	 * Set once the device confirms the stored-record report, so a later measurement moves the read
	 * on to deletion.
	 */
	private boolean allRecordsRead = false;

	protected PlxSpotCheckDevice(OhqDeviceInterface ohqDevice) {
		super(ohqDevice);

		DebugLog.logInfo("[OGSC]", "", "init", "Start"); //$NON-NLS-1$ //$NON-NLS-2$

		observableState = new ObservableState<State>(State.NONE);

		// Registering itself is what lets each state change trigger the BLE action in update.
		observableState.addObserver(this);

		DebugLog.logInfo("[OGSC]", "", "init", "End"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Parses the payload under the "data" key and, when features are known and a usable timestamp
	 * is present, emits GET_VITAL_DATA_OK with a bundle keyed "1". It also returns success code 0
	 * when the timestamp is missing, so callers still count the record; code 1 means unparsable
	 * data or no features.
	 */
	private BaseStats analyzeSpotCheckMeasurement(Bundle data) {
		new StringBuilder("analyzeSpotCheckMeasurement").append(data); //$NON-NLS-1$
		BaseStats result = ResultCodes.get(0);

		SpotCheckMeasurement measure = null;
		byte[] spotCheckMeasurement = null;

		/** measure data get */
		spotCheckMeasurement = (data == null) ? null : data
				.getByteArray("data"); //$NON-NLS-1$

		// Every multi-byte field is read little-endian.
		ByteUtils.ByteOrder2 order = ByteUtils.ByteOrder2.LITTLE_ENDIAN;

		// measure stays null when the data is shorter than its flags announce
		parsing: if (spotCheckMeasurement != null) {
			// Layout: a flags byte, SpO2 and pulse rate as 2-byte values decoded by decodeSfloat,
			// then an optional 7-byte timestamp, 2-byte status, 3-byte device status and 2-byte
			// pulse amplitude, in that order. Example: with the timestamp and status flags set, at
			// least 1+2+2+7+2 = 14 bytes are needed, otherwise parsing stops and measure stays
			// null.
			SpotCheckMeasurement parsed = new SpotCheckMeasurement();
			// The fixed length checks of 1, 3 and 5 equal offset plus field size, because the
			// flags, SpO2 and pulse rate always sit at offsets 0, 1 and 3.
			int offset = 0;

			// check byte data size
			if (0 < spotCheckMeasurement.length){
				// Set Flag
				MeasurementFlags flags;
				flags = new MeasurementFlags(ByteUtils.readUnsignedByte(
						spotCheckMeasurement[offset++]));
				parsed.flags = flags;

			} else {
				// data error
				break parsing;
			}

			// check byte data size
			if (3 <= spotCheckMeasurement.length) {
				// Set SpO2 Value
				parsed.spo2 = ByteUtils
						.decodeSfloat(Arrays.copyOfRange(spotCheckMeasurement, offset,
								offset + 2), order);
				offset += 2;
			} else {
				// data error
				break parsing;
			}

			// data size check
			if (5 <= spotCheckMeasurement.length) {
				// Set PulseRate
				parsed.pulseRate = ByteUtils.decodeSfloat(Arrays.copyOfRange(
						spotCheckMeasurement, offset, offset + 2), order);
				offset += 2;
			} else {
				// measure data error
				break parsing;
			}

			// timestamp existence determination
			if (1 == parsed.flags.timestampPresent) {
				// data size check
				if ((offset + 7) <= spotCheckMeasurement.length) {
					// Set TimeStamp
					parsed.timestamp = DateTimeValue
							.fromBytes(Arrays.copyOfRange(spotCheckMeasurement,
									offset, (offset + 7)));
					offset += 7;
				} else {
					// measure data error
					break parsing;
				}
			}

			// status existence determination
			if (1 == parsed.flags.statusPresent) {
				// data size check
				if ((offset + 2) <= spotCheckMeasurement.length) {
					// Set Status Bits
					parsed.statusBits = ByteUtils.readUnsignedShort(
							Arrays.copyOfRange(spotCheckMeasurement, offset,
									offset + 2), order);
					offset += 2;
				} else {
					// measure data error
					break parsing;
				}
			}

			// device status existence determination
			if (1 == parsed.flags.deviceStatusPresent) {
				// data size check
				if ((offset + 3) <= spotCheckMeasurement.length) {
					// Set Device Status Bits
					byte[] getDeviceByte = new byte[4];
					// The three device-status bytes go into a 4-byte buffer with a zero top byte,
					// so readUnsignedInt yields a 24-bit value; bytes 01 02 03 give 0x030201.
					for(int i = 0; i < 3; i++) {
						getDeviceByte[i] = spotCheckMeasurement[offset + i];
					}
					getDeviceByte[3] = 0;
					parsed.deviceStatusBits = ByteUtils.readUnsignedInt(
							getDeviceByte, order);
					offset += 3;
				} else {
					// measure data error
					break parsing;
				}
			}

			// existence decision of  pulse amplitude
			if (1 == parsed.flags.pulseAmplitudePresent) {
				// Size check
				if ((offset + 2) <= spotCheckMeasurement.length) {
					// Set PulseAmplitude
					parsed.pulseAmplitude = ByteUtils.decodeSfloat(
							Arrays.copyOfRange(spotCheckMeasurement, offset,
									offset + 2), order);
				} else {
					// measure data error
					break parsing;
				}
			}
			// Reached only when every field that the flags announce fits in the payload.
			measure = parsed;
		}

		if (null != measure) {
			if (null != features) {
				Bundle spotCheckMeasurementBundle = new Bundle();
				// Every record is given sequence number 0.
				int sequenceNo = 0;
				spotCheckMeasurementBundle.putInt("sequenceNo", sequenceNo); //$NON-NLS-1$

				// check time stamp
				if ((1 == measure.flags.timestampPresent)
						&& (0 == measure.flags.reservedFlag)
						&& (1 == features.flags.timeStampSupported)) {
					// Calendar months are zero-based, hence month - 1. The same instant is written
					// as both startDate and endDate, formatted yyyyMMddHHmmss with Locale.US.
					Calendar cal = new GregorianCalendar(
							measure.timestamp.year, measure.timestamp.month - 1,
							measure.timestamp.day, measure.timestamp.hour,
							measure.timestamp.minute, measure.timestamp.second);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US); //$NON-NLS-1$
					spotCheckMeasurementBundle.putString("startDate", formatter //$NON-NLS-1$
							.format(cal.getTime()));
					spotCheckMeasurementBundle.putString("endDate", formatter //$NON-NLS-1$
							.format(cal.getTime()));
				} else {
					// The timestamp must be flagged, reservedFlag must be 0 and the features must
					// support timestamps; otherwise nothing is emitted, yet the success code is
					// returned.
					DebugLog.logWarning("[OGSC]", "", "analyzeSpotCheckMeasurement", "No timeStamp."); //$NON-NLS-1$ //$NON-NLS-2$
					return result;
				}

				// set spo2 data
				Bundle spo2Bundle = new Bundle();
				// SpO2 and pulse rate are always included, passed on as the raw mantissa and
				// exponent with a fixed unit code.
				long spo2measurement = measure.spo2.mantissa;
				int spo2exponent = measure.spo2.exponent;
				int spo2unit = 61584;
				spo2Bundle.putLong("measurement", spo2measurement); //$NON-NLS-1$
				spo2Bundle.putInt("exponent", spo2exponent); //$NON-NLS-1$
				spo2Bundle.putInt("unit", spo2unit); //$NON-NLS-1$
				spotCheckMeasurementBundle.putBundle("0601", spo2Bundle); //$NON-NLS-1$

				// set pulse rate data
				Bundle pulseRateBundle = new Bundle();
				long prmeasurement = measure.pulseRate.mantissa;
				int prexponent = measure.pulseRate.exponent;
				int prunit = 61600;
				pulseRateBundle.putLong("measurement", prmeasurement); //$NON-NLS-1$
				pulseRateBundle.putInt("exponent", prexponent); //$NON-NLS-1$
				pulseRateBundle.putInt("unit", prunit); //$NON-NLS-1$
				spotCheckMeasurementBundle.putBundle("0602", pulseRateBundle); //$NON-NLS-1$


				// set pulseAmplitudeIndex data
				if ((1 == measure.flags.pulseAmplitudePresent)
						&& (1 == features.flags.pulseAmplitudeSupported)) {
					// Each optional field is added only when both its measurement flag and its
					// matching feature flag are 1; otherwise a warning is logged and the key is
					// left out.
					Bundle pulseAmplitudeBundle = new Bundle();
					long paMeasurement = measure.pulseAmplitude.mantissa;
					int paExponent = measure.pulseAmplitude.exponent;
					int paUnit = 61584;
					pulseAmplitudeBundle.putLong("measurement", paMeasurement); //$NON-NLS-1$
					pulseAmplitudeBundle.putInt("exponent", paExponent); //$NON-NLS-1$
					pulseAmplitudeBundle.putInt("unit", paUnit); //$NON-NLS-1$
					spotCheckMeasurementBundle.putBundle("0603", pulseAmplitudeBundle); //$NON-NLS-1$
				} else {
					DebugLog.logWarning("[OGSC]", "", "analyzeSpotCheckMeasurement", "No PulseAmplitudeIndex."); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// set measurement status data
				if ((1 == measure.flags.statusPresent)
						&& (1 == features.flags.measurementStatusSupported)) {
					Bundle measurementStatusBundle = new Bundle();
					// Status bits are ANDed with the feature statusMask, so bits outside the mask
					// read as 0; for example, bits 0x00C0 with mask 0x0040 give 0x0040.
					long sbMeasurement = measure.statusBits
							& features.statusMask;
					int sbExponent = 0;
					int sbUnit = 0;
					measurementStatusBundle.putLong("measurement", //$NON-NLS-1$
							sbMeasurement);
					measurementStatusBundle.putInt("exponent", sbExponent); //$NON-NLS-1$
					measurementStatusBundle.putInt("unit", sbUnit); //$NON-NLS-1$
					spotCheckMeasurementBundle.putBundle("0604", //$NON-NLS-1$
							measurementStatusBundle);
				} else {
					DebugLog.logWarning("[OGSC]", "", "analyzeSpotCheckMeasurement", "No MeasurementStatus."); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// set device status data
				if ((1 == measure.flags.deviceStatusPresent)
						&& (1 == features.flags.deviceStatusSupported)) {
					Bundle deviceStatusBundle = new Bundle();
					// The 24-bit device status is masked the same way with deviceStatusMask.
					long dsbMeasurement = measure.deviceStatusBits
							& features.deviceStatusMask;
					int dsbExponent = 0;
					int dsbUnit = 0;
					deviceStatusBundle.putLong("measurement", dsbMeasurement); //$NON-NLS-1$
					deviceStatusBundle.putInt("exponent", dsbExponent); //$NON-NLS-1$
					deviceStatusBundle.putInt("unit", dsbUnit); //$NON-NLS-1$
					spotCheckMeasurementBundle.putBundle("0605", deviceStatusBundle); //$NON-NLS-1$
				} else {
					DebugLog.logWarning("[OGSC]", "", "analyzeSpotCheckMeasurement", "No DeviceAndSensorStatus."); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// The record bundle is nested under key "1" before GET_VITAL_DATA_OK passes it on.
				Bundle setDataBundle = new Bundle();
				String key = Integer.toString(1);
				setDataBundle.putBundle(key, spotCheckMeasurementBundle);

				changeState(OgscEvent.GET_VITAL_DATA_OK, setDataBundle);

			} else {
				// Code 1 when features were never read or failed to parse.
				result = ResultCodes.get(1);
				DebugLog.logError("[OGSC]", "", "analyzeSpotCheckMeasurement", result); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			// Code 1 when the payload was missing or shorter than its flags require.
			result = ResultCodes.get(1);
			DebugLog.logError("[OGSC]", "", "analyzeSpotCheckMeasurement", result); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return result;
	}

	@Override
	protected final void onWriteFailed(BaseStats winResult) {
		if (!winResult.isZero()) {
			lastResult = winResult;
			changeState(OgscEvent.CONNECT_CANCEL, null);
		}
		return;
	}

	@Override
	protected final BaseStats onBatteryLevelReply() {
		// Stores an accumulated entry and reports the settings as ready without reading anything
		// from the device.
		putAccumulatedData(1, 4111, 0);
		changeState(OgscEvent.GET_DEVICE_SETTING_OK, null);
		return ResultCodes.get(0);
	}

	@Override
	protected final BaseStats startProcess(OgscEvent receiveEvent, Bundle arg1) {
		BaseStats result = ResultCodes.get(0);
		ByteUtils.ByteOrder2 order = ByteUtils.ByteOrder2.LITTLE_ENDIAN;
		State state = observableState.getState();
		switch (state) {
		case READING_PLX_FEATURES:
			switch (receiveEvent) {
			// process check feature.
			case PLXP_CHANGE_PLX_FEATURES: {
				new StringBuilder("checkFeatures").append(arg1); //$NON-NLS-1$

				byte[] plxFeatures = null;
				// A null bundle or missing data leaves the features null and gives code 1.
				plxFeatures = (arg1 == null) ? null : arg1
						.getByteArray("data"); //$NON-NLS-1$
				PlxFeatures getFeature = null;

				// getFeature stays null when the data is shorter than its flags announce
				parsing: if (plxFeatures != null) {
					PlxFeatures parsed = new PlxFeatures();
					int offset = 0;

					// check byte data size
					if (2 <= plxFeatures.length){
						// Set Flag
						FeatureFlags flags;
						// Layout: 2-byte flags, then a 2-byte status mask if
						// measurementStatusSupported is set and a 3-byte device status mask if
						// deviceStatusSupported is set; with both set, 7 bytes are needed.
						flags = new FeatureFlags(ByteUtils.readUnsignedShort(
								plxFeatures, order));
						parsed.flags = flags;
						offset += 2;
						// measurement status support
						if (1 == parsed.flags.measurementStatusSupported) {
							// data size check
							if ((offset + 2) <= plxFeatures.length) {
								// Set Measurement Status Mask
								parsed.statusMask = ByteUtils
										.readUnsignedShort(Arrays.copyOfRange(plxFeatures,
												offset, offset + 2), order);
								offset += 2;

							} else {
								// measure data error
								break parsing;
							}
						}

						// device and sensor status support
						if (1 == parsed.flags.deviceStatusSupported) {
							// data size check
							if ((offset + 3) <= plxFeatures.length) {
								// Set Device Status Mask
								byte[] getDeviceByte = new byte[4];
								// The 3-byte mask is widened to a 24-bit int the same way as the
								// measurement's device status.
								for(int i = 0; i < 3; i++) {
									getDeviceByte[i] = plxFeatures[offset + i];
								}
								getDeviceByte[3] = 0;
								parsed.deviceStatusMask = ByteUtils.readUnsignedInt(
										getDeviceByte, order);
								offset += 3;
							} else {
								// measure data error
								break parsing;
							}
						}
					} else {
						// data error
						break parsing;
					}
					getFeature = parsed;
				}

				// Assigned even when null, so a failed parse also clears features from an earlier
				// read.
				features = getFeature;

				// result judgement
				if (getFeature != null) {
					result = ResultCodes.get(0);
				} else {
					result = ResultCodes.get(1);
					DebugLog.logError("[OGSC]", "", "checkFeature", result); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// Change State
				if (result.isZero()) {
					// Entering SETTING_NOTIFICATION makes update enable notifications, and that
					// step reads features, which is non-null only on this path.
					observableState.setState(State.SETTING_NOTIFICATION);
				} else {
					// On failure the read stops in NONE and no BLE request is issued.
					observableState.setState(State.NONE);
				}
				return result;
			}

			default:
				break;
			}
			break;

		case SETTING_NOTIFICATION:
			switch (receiveEvent) {
			case CONNECT_CANCEL:
			default:
				break;
			}
			break;

		case READING_PLX_SPOTCHECKMEASUREMENT_ONLY_ONCE:
			switch (receiveEvent) {
			// process the single measurement
			case PLXP_CHANGE_PLX_SPOTCHECKMEASUREMENT:
				// One measurement notification is awaited; after it the read ends, and completion
				// is reported only when the analysis succeeded.
				result = analyzeSpotCheckMeasurement(arg1);
				if (result.isZero()) {
					changeState(OgscEvent.GET_VITAL_DATA_COMPLETED_OK, null);
				}
				observableState.setState(State.NONE);
				return result;

			default:
				break;
			}
			break;

		case READING_NUMBER_OF_STORED_RECORD:
			switch (receiveEvent) {
			case CONNECT_CANCEL:
				// A cancel while waiting for the count returns code 0 and leaves the state
				// unchanged.
				return result;

			// process check report number of stored record result
			case PLXP_CHANGE_RACP: {
				new StringBuilder("checkReportNumberOfStoredRecordResult").append(arg1); //$NON-NLS-1$

				result = ResultCodes.get(0);
				// A valid reply is exactly 4 bytes starting with 5 and 0, with the record count
				// little-endian in bytes 2 and 3; for example, 05 00 03 00 gives 3. Any other
				// reply gives code 18.
				byte[] getReportNumOfRecord = arg1.getByteArray("data"); //$NON-NLS-1$
				int expectedLength = 4;
				if ((null == getReportNumOfRecord)
						|| (expectedLength != getReportNumOfRecord.length)
						|| (5 != getReportNumOfRecord[0])
						|| (0 != getReportNumOfRecord[1])) {
					result = ResultCodes.get(18);
				} else {
					storedRecordCount = ByteUtils
							.readUnsignedShort(Arrays.copyOfRange(
									getReportNumOfRecord, 2, 4), order);
				}

				// Change State
				if (result.isZero() && (0 != storedRecordCount)) {
					// Records are pending, so update requests them.
					observableState
							.setState(State.READING_PLX_SPOTCHECKMEASUREMENT);
					return result;
				}
				// Reached with a zero count or a malformed reply, which leaves storedRecordCount
				// at the zero set by onVitalDataReply. Unless connectionType is 1, one more
				// measurement is awaited if none has been read yet; otherwise the read completes.
				if ((1 != connectionType) && (0 == readRecordCount)) {
					observableState
							.setState(State.READING_PLX_SPOTCHECKMEASUREMENT_ONLY_ONCE);
				} else {
					changeState(OgscEvent.GET_VITAL_DATA_COMPLETED_OK, null);
					observableState.setState(State.NONE);
				}
				return ResultCodes.get(0);
			}

			// process check plx spot measurement result
			case PLXP_CHANGE_PLX_SPOTCHECKMEASUREMENT:
				// Measurements arriving before the count reply still add to readRecordCount.
				result = analyzeSpotCheckMeasurement(arg1);
				if (result.isZero()) {
					readRecordCount++;
				}
				return result;

			default:
				break;
			}
			break;

		case READING_PLX_SPOTCHECKMEASUREMENT:
			switch (receiveEvent) {
			// process check report stored record result
			case PLXP_CHANGE_RACP: {
				new StringBuilder("checkReportStoredRecordResult").append(arg1); //$NON-NLS-1$

				result = ResultCodes.get(0);
				// The completion reply must be exactly 6, 0, 1, 1; any other reply gives code 18
				// and the read stops in NONE.
				byte[] getReportStoRecResDLG = arg1.getByteArray("data"); //$NON-NLS-1$
				int expectedLength = 4;
				if ((null == getReportStoRecResDLG)
						|| (expectedLength != getReportStoRecResDLG.length)
						|| (6 != getReportStoRecResDLG[0])
						|| (0 != getReportStoRecResDLG[1])
						|| (1 != getReportStoRecResDLG[2])
						|| (1 != getReportStoRecResDLG[3])) {
					result = ResultCodes.get(18);
				}

				// Change State
				if (result.isZero()) {
					allRecordsRead = true;
					// A connectionType other than 1 expects one record beyond the stored count;
					// for example, 3 stored with connectionType 0 needs 4 reads. If fewer have
					// arrived, deletion waits for the next measurement.
					int correctRecordCount = storedRecordCount
							+ ((1 != connectionType) ? 1 : 0);
					if (correctRecordCount == readRecordCount) {
						observableState
								.setState(State.DELETING_STORED_RECORD);
					}
				} else {
					observableState.setState(State.NONE);
				}
				return result;
			}

			case PLXP_CHANGE_PLX_SPOTCHECKMEASUREMENT:
				result = analyzeSpotCheckMeasurement(arg1);
				if (result.isZero()) {
					readRecordCount++;
					// Once the completion reply has been seen, each further measurement moves on
					// to deletion without recounting.
					if (allRecordsRead) {
						observableState
								.setState(State.DELETING_STORED_RECORD);
					}
				} else {
					// A measurement that fails to parse ends the read.
					observableState.setState(State.NONE);
				}
				return result;

			default:
				break;
			}
			break;

		case DELETING_STORED_RECORD:
			switch (receiveEvent) {
			// process checking deleting data
			case PLXP_CHANGE_RACP: {
				new StringBuilder("checkDeleteStoredRecordResult").append(arg1); //$NON-NLS-1$

				result = ResultCodes.get(0);
				// The delete reply must be exactly 6, 0, 2, 1; the state returns to NONE either
				// way, and completion is reported only on a match.
				byte[] getDeleteStoRecResDLG = arg1.getByteArray("data"); //$NON-NLS-1$
				int expectedLength = 4;
				if ((null == getDeleteStoRecResDLG)
						|| (expectedLength != getDeleteStoRecResDLG.length)
						|| (6 != getDeleteStoRecResDLG[0])
						|| (0 != getDeleteStoRecResDLG[1])
						|| (2 != getDeleteStoRecResDLG[2])
						|| (1 != getDeleteStoRecResDLG[3])) {
					result = ResultCodes.get(18);
				}

				// Change State
				if (result.isZero()) {
					changeState(OgscEvent.GET_VITAL_DATA_COMPLETED_OK, null);
				}
				observableState.setState(State.NONE);
				return result;
			}

			default:
				break;
			}
			break;

		default:
			DebugLog.logError("[OGSC]", "", "changeStateGetVitalData", //$NON-NLS-1$ //$NON-NLS-2$
					"unknown state"); //$NON-NLS-1$
			break;
		}
		return ResultCodes.get(16);
	}

	@Override
	public final void update(Observable observable, Object data) {
		super.update(observable, data);

		if (data instanceof Bundle) {
			Bundle stateBundle = (Bundle) data;
			Parcelable oldState = stateBundle.getParcelable("oldState"); //$NON-NLS-1$
			Parcelable newState = stateBundle.getParcelable("newState"); //$NON-NLS-1$

			BaseStats winResult = ResultCodes.get(0);
			if (oldState instanceof State && newState instanceof State) {
				State eState = (State) newState;
				switch (eState) {
				case READING_PLX_FEATURES:
					winResult = readCharacteristic(
							convertCharacteristicName(featuresCharacteristicName),
							convertCharacteristicName(plxServiceUuidName));
					break;

				case SETTING_NOTIFICATION:
					// Spot-check notifications are enabled first; RACP notifications and the
					// stored-record query follow only when the features report RACP support, and
					// each step runs only if the one before it returned zero.
					winResult = setNotificationOfPlxs(spotCheckCharacteristicName, true);
					if (winResult.isZero()) {
						boolean hasRacp = (1 == features.flags.racpSupported);
						if (hasRacp) {
							winResult = setNotificationOfPlxs(racpCharacteristicName, true);
							if (winResult.isZero()) {
								// The reply to this write arrives as a RACP event and is handled
								// in READING_NUMBER_OF_STORED_RECORD.
								byte[] reportNumberOfStoredRecords = {4,1};
								winResult = writeCharacteristicOfPlxs(racpCharacteristicName,
										reportNumberOfStoredRecords);
							}
							if (winResult.isZero()) {
								observableState
										.setState(State.READING_NUMBER_OF_STORED_RECORD);
							}
						} else {
							// Without RACP support, only a single measurement notification is
							// read.
							observableState
									.setState(State.READING_PLX_SPOTCHECKMEASUREMENT_ONLY_ONCE);
						}
					}
					break;

				case READING_PLX_SPOTCHECKMEASUREMENT:
					// After this write, startProcess expects measurement events and then a RACP
					// completion reply.
					byte[] reportStoredRecords = {1,1};
					winResult = writeCharacteristicOfPlxs(racpCharacteristicName,
							reportStoredRecords);
					break;

				case DELETING_STORED_RECORD:
					// The RACP reply to this write is checked in DELETING_STORED_RECORD.
					byte[] deleteAllStoredRecord = {2,1};
					winResult = writeCharacteristicOfPlxs(racpCharacteristicName,
							deleteAllStoredRecord);
					break;

				default:
					break;
				}
				if (!winResult.isZero()) {
					// error occurred.
					lastResult = winResult;
					changeState(OgscEvent.CONNECT_CANCEL, null);
				}
			}
		}
	}

	/**
	 * Turns a received value into a state-machine event by comparing its UUID, ignoring case, with
	 * the converted names of the features, spot-check and RACP characteristics; values from other
	 * characteristics are dropped. The bytes travel under the "data" key that the parsers read,
	 * and a failed read cancels the session.
	 */
	@Override
	protected final void onCharacteristicReceived(BleCharacteristic winUuidChar,
			byte[] value, BaseStats winResult) {
		Bundle setDataBundle = new Bundle();

		setDataBundle.putByteArray("data", value); //$NON-NLS-1$
		if (winResult.isZero()) {
			OgscEvent receiveEvent;
			if (0 == winUuidChar.getUuidString().compareToIgnoreCase(
					convertCharacteristicName(featuresCharacteristicName))) {
				receiveEvent = OgscEvent.PLXP_CHANGE_PLX_FEATURES;
			} else if (0 == winUuidChar.getUuidString().compareToIgnoreCase(
					convertCharacteristicName(spotCheckCharacteristicName))) {
				receiveEvent = OgscEvent.PLXP_CHANGE_PLX_SPOTCHECKMEASUREMENT;
			} else if (0 == winUuidChar.getUuidString().compareToIgnoreCase(
					convertCharacteristicName(racpCharacteristicName))) {
				receiveEvent = OgscEvent.PLXP_CHANGE_RACP;
			} else {
				return;
			}
			changeState(receiveEvent, setDataBundle);
		} else {
			lastResult = winResult;
			changeState(OgscEvent.CONNECT_CANCEL, null);
		}
		return;
	}

	/**
	 * With serviceType 1, standard names map to their aliases; otherwise aliases map to standard
	 * names. Strings outside the four pairs come back unchanged, so the call can be applied to a
	 * name in either form.
	 */
	private String convertCharacteristicName(String winUuid) {
		String retUuid = winUuid;
		if (1 != serviceType) {
			if (0 == winUuid.compareToIgnoreCase(plxServiceUuidAlias)) {
				retUuid = plxServiceUuidName;
			} else if (0 == winUuid.compareToIgnoreCase(featuresCharacteristicAlias)) {
				retUuid = featuresCharacteristicName;
			} else if (0 == winUuid.compareToIgnoreCase(spotCheckCharacteristicAlias)) {
				retUuid = spotCheckCharacteristicName;
			} else if (0 == winUuid.compareToIgnoreCase(racpCharacteristicAlias)) {
				retUuid = racpCharacteristicName;
			}
		} else {
			if (0 == winUuid.compareToIgnoreCase(plxServiceUuidName)) {
				retUuid = plxServiceUuidAlias;
			} else if (0 == winUuid.compareToIgnoreCase(featuresCharacteristicName)) {
				retUuid = featuresCharacteristicAlias;
			} else if (0 == winUuid.compareToIgnoreCase(spotCheckCharacteristicName)) {
				retUuid = spotCheckCharacteristicAlias;
			} else if (0 == winUuid.compareToIgnoreCase(racpCharacteristicName)) {
				retUuid = racpCharacteristicAlias;
			}
		}
		return retUuid;
	}

	/**
	 * Converts both the characteristic and service names, so callers can pass the standard names.
	 */
	private BaseStats setNotificationOfPlxs(String uuid, boolean enable) {
		new StringBuilder("setNotificationOfPlxs").append(uuid).append( //$NON-NLS-1$
				enable);
		uuid = convertCharacteristicName(uuid);
		String serviceUuid = convertCharacteristicName(plxServiceUuidName);
		return enableNotification(uuid, serviceUuid, enable);
	}

	/**
	 * Looks up the characteristic within the PLX service under converted names; if it is not
	 * found, code 1 is returned without writing.
	 */
	private BaseStats writeCharacteristicOfPlxs(String winUuid, byte[] value) {
		new StringBuilder("writeCharacteristicOfPlxs").append(winUuid).append( //$NON-NLS-1$
				value);
		BaseStats writeResult = ResultCodes.get(0);
		BleCharacteristic uuidChar = findCharacteristic(
				convertCharacteristicName(winUuid),
				convertCharacteristicName(plxServiceUuidName));
		if (uuidChar != null) {
			writeResult = ((OhqBleDevice) ohqDevice).writeCharacteristic(
					uuidChar, value, 0);
		} else {
			writeResult = ResultCodes.get(1);
		}
		return writeResult;
	}

	/**
	 * Probes for the standard service first, then the alias, and stores the index of the first one
	 * found in serviceType, or 0 if neither is found. For example, with only the alias present
	 * serviceType becomes 1 and later names convert to aliases. It then disables spot-check
	 * notifications and returns that result.
	 */
	@Override
	protected final BaseStats canCancel() {
		UUID[][] serviceIds = {
				{BleUuids.pulseOximeterService},
				{BleUuids.plxServiceAlias } };
		int serviceNo;
		for (serviceNo = 0; serviceNo < serviceIds.length; ++serviceNo) {
			GattService[] services = ((OhqBleDevice) ohqDevice).findServices(serviceIds[serviceNo]);
			if (null != services && 0 < services.length) {
				break;
			}
		}
		if (serviceNo == serviceIds.length){
			serviceType = 0;
		} else {
			serviceType = serviceNo;
		}
		BaseStats result = setNotificationOfPlxs(spotCheckCharacteristicName, false);
		return result;
	}

	@Override
	protected final BaseStats onVitalDataReply() {
		storedRecordCount = 0;
		readRecordCount = 0;
		allRecordsRead = false;
		observableState.setState(State.READING_PLX_FEATURES);
		return ResultCodes.get(0);
	}

	@Override
	protected final void startTimeout() {
		return;
	}

	@Override
	protected final void resetState() {
		super.resetState();

		features = null;
		writeResponseWanted = true;
	}
}
