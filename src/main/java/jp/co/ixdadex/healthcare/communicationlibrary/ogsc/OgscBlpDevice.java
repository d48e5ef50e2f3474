/*
 * Runs the blood pressure part of a device session as a state machine on top of the inherited
 * connection logic. onVitalDataReply enters CHECKING_FEATURE. Each state change reaches update
 * through the observer registered in the constructor, and update sends the BLE request for the new
 * state: first read the feature characteristic, then enable measurement notifications. Replies
 * arrive through onCharacteristicReceived and are raised with changeState. startProcess handles
 * each event according to the current state: it parses the feature, advances the state, and
 * decodes measurements into a Bundle keyed by user id that it reports with GET_VITAL_DATA_OK. A
 * failed request or read stores lastResult and fires CONNECT_CANCEL.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.ble.BleCharacteristic;
import blp.BlpExtraFields;
import blp.BlpFeature;
import blp.BlpMeasurement;
import blp.BlpTimestamp;
import blp.FeatureBits;
import blp.MeasurementFlags;
import app.bluetooth.uuids.BleUuids;
import app.bluetooth.uuids.CharacteristicUuids;
import result.ResultCodes;
import app.util2.BaseStats;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Observable;

import static app.util2.ByteUtils.ByteOrder2.LITTLE_ENDIAN;

public final class OgscBlpDevice extends OgscStpDevice {

	/**
	 * Current step of the blood pressure flow; because this object observes it, each change
	 * reaches update, which sends the matching BLE request.
	 */
	private ObservableState<BlpState> state = new ObservableState<BlpState>(BlpState.NONE);
	/**
	 * Feature bits read from the device; measurements are discarded while this is null, and
	 * resetState clears it, so every connection must read it again.
	 */
	private BlpFeature blpFeature = null;

	private static final String SERVICE_UUID = BleUuids.bloodPressureService.toString();
	private static final String FEATURE_UUID = CharacteristicUuids.bloodPressureFeature.toString();
	private static final String MEASUREMENT_UUID = CharacteristicUuids.bloodPressureMeasurement.toString();

	protected enum BlpState implements Parcelable {
		NONE, CHECKING_FEATURE, SETTING_NOTIFICATION_OF_MEASUREMENT, READING_BLOOD_PRESSURE;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only the ordinal is parceled and createFromParcel maps it back through values(), so
			// reordering the constants changes what a parceled value means, and an out-of-range
			// int throws.
			dest.writeInt(ordinal());
		}

		public static final Creator<BlpState> CREATOR = new Creator<BlpState>() {
			@Override
			public BlpState createFromParcel(Parcel source) {
				return values()[source.readInt()];
			}

			@Override
			public BlpState[] newArray(int size) {
				return new BlpState[size];
			}
		};
	}

	protected OgscBlpDevice(OhqDeviceInterface dev) {
		super(dev);
		DebugLog.logInfo("[OGSC]", "OGSCBlpDevice", "init", "Start");
		this.state.addObserver(this);
		DebugLog.logInfo("[OGSC]", "OGSCBlpDevice", "init", "End");
	}

	@Override
	protected BaseStats startProcess(OgscEvent event, Bundle bundle) {
		// An event that the current state does not expect makes this return code 16 instead of 0.
		BaseStats result = ResultCodes.fromCode(0);

		switch (this.state.getState()) {
			case CHECKING_FEATURE:
				switch (event) {
					case BLP_CHECK_FEATURE_OK:
						state.setState(BlpState.SETTING_NOTIFICATION_OF_MEASUREMENT);
						break;
					case BLP_CHANGE_FEATURE:
					{
						// The feature value must be exactly 2 bytes, read little-endian: 0x03 0x00
						// gives feature bits 0x0003. Any other length leaves feature null, which
						// cancels the connection.
						byte[] data = bundle == null ? null : bundle.getByteArray("data");
						BlpFeature feature = null;
						if (data != null && data.length == 2) {
							feature = new BlpFeature();
							feature.features = new FeatureBits(ByteUtils.readShort(data, LITTLE_ENDIAN));
						}
						blpFeature = feature;

						BaseStats checkResult;
						if (feature != null) {
							checkResult = ResultCodes.fromCode(0);
						} else {
							checkResult = ResultCodes.fromCode(1);
							DebugLog.logError("[OGSC]", "OGSCBlpDevice",
									"checkFeature", checkResult);
						}

						if (checkResult.isZero()) {
							changeState(OgscEvent.BLP_CHECK_FEATURE_OK, null);
						} else {
							lastResult = checkResult;
							changeState(OgscEvent.CONNECT_CANCEL, null);
						}
						break;
					}
					default:
						result = ResultCodes.fromCode(16);
				}
				break;
			case SETTING_NOTIFICATION_OF_MEASUREMENT:
				switch (event) {
					case SET_NOTIFICATION_OK:
						state.setState(BlpState.READING_BLOOD_PRESSURE);
						break;
					case SET_NOTIFICATION_RETRY:
						// entering the same state again requests the notification once more
						state.setState(BlpState.SETTING_NOTIFICATION_OF_MEASUREMENT);
						break;
					case BLP_CHANGE_MEASUREMENT:
					default:
						result = ResultCodes.fromCode(16);
				}
				break;
			case READING_BLOOD_PRESSURE:
				switch (event) {
					case BLP_CHANGE_MEASUREMENT:
					{
						// Layout: a flags byte, then systolic, diastolic and mean arterial
						// pressure as 2-byte SFLOATs, then an optional 7-byte timestamp, 2-byte
						// pulse, 1-byte sequence and extra fields, each present only when its flag
						// is 1. Any part shorter than the flags require sets bm to null. Example:
						// flags with time and pulse set need at least 1 + 6 + 7 + 2 = 16 bytes.
						byte[] data = bundle == null ? null : bundle.getByteArray("data");
						BlpMeasurement bm = null;
						int offset;
						if (data != null) {
							bm = new BlpMeasurement();
							if (data.length > 0) {
								bm.flags = new MeasurementFlags(ByteUtils.readUnsignedByte(data[0]));
								offset = 1;
								if (data.length >= (offset + 2)) {
									bm.systolic = ByteUtils.decodeSfloat(
											Arrays.copyOfRange(data, offset, offset + 2), LITTLE_ENDIAN
									);
									offset += 2;
									if (data.length >= (offset + 2)) {
										bm.diastolic = ByteUtils.decodeSfloat(
												Arrays.copyOfRange(data, offset, offset + 2), LITTLE_ENDIAN
										);
										offset += 2;
										if (data.length >= (offset + 2)) {
											bm.meanArterial = ByteUtils.decodeSfloat(
													Arrays.copyOfRange(data, offset, offset + 2), LITTLE_ENDIAN
											);
											offset += 2;

											if (bm.flags.timeFlag == 1) {
												if (data.length >= (offset + 7)) {
													bm.timestamp = BlpTimestamp.fromBytes(Arrays.copyOfRange(data, offset, offset + 7));
													offset += 7;
												} else {
													bm = null;
												}
											}

											if (bm != null && bm.flags.pulseFlag == 1) {
												if (data.length >= (offset + 2)) {
													bm.pulse = ByteUtils.decodeSfloat(
															Arrays.copyOfRange(data, offset, offset + 2), LITTLE_ENDIAN
													);
													offset += 2;
												} else {
													bm = null;
												}
											}

											if (bm != null && bm.flags.sequenceFlag == 1) {
												if (data.length >= (offset + 1)) {
													bm.sequence = ByteUtils.readUnsignedByte(data[offset++]);
												} else {
													bm = null;
												}
											}

											if (bm != null && bm.flags.extraFlag == 1) {
												// Two bytes must remain here, but only the first
												// byte is passed to BlpExtraFields.
												if (data.length >= (offset + 2)) {
													bm.extra = new BlpExtraFields(ByteUtils.readUnsignedByte(data[offset]));
												} else {
													bm = null;
												}
											}
										} else {
											bm = null;
										}
									} else {
										bm = null;
									}
								} else {
									bm = null;
								}
							} else {
								bm = null;
							}
						}

						// incomplete measurement or feature not read yet - discard BM segment
						if (bm == null || blpFeature == null) {
							break;
						}
						// Without a sequence field the record belongs to user 1; with one, the
						// sequence byte is the user id, and a value of 255 drops the record.
						int userId = 1;
						if (bm.flags.sequenceFlag == 1) {
							userId = bm.sequence;

							if (userId == 0){
								// a zero user id is reported as 255
								userId = 255;
							} else if (userId == 255){
								break;
							}
						}

						// Records for users not in the inherited userIds are discarded, and every
						// record is discarded while userIds is null.
						if (userIds == null || !userIds.contains(userId)) {
							break;
						}

						Bundle outputBundle = new Bundle();
						outputBundle.putInt("sequenceNo", 0);
						// Only records with a timestamp are reported; one without a timestamp is
						// logged and dropped, as is one with a zero year, month or day.
						if (bm.flags.timeFlag == 1) {
							if (bm.timestamp == null || bm.timestamp.year == 0 || bm.timestamp.month == 0 || bm.timestamp.day == 0) {
								DebugLog.logWarning("[OGSC]", "OGSCBlpDevice", "analyzeVitalData", "TimeStamp is illegal.");
								break;
							}

							// Calendar months start at 0, so month 1 from the device becomes 0
							// here; the start date and end date are the same instant, formatted as
							// yyyyMMddHHmmss.
							Calendar calendar = new GregorianCalendar(
									bm.timestamp.year, bm.timestamp.month - 1, bm.timestamp.day,
									bm.timestamp.hour, bm.timestamp.minute, bm.timestamp.second);
							SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
							outputBundle.putString("startDate", df.format(calendar.getTime()));
							outputBundle.putString("endDate", df.format(calendar.getTime()));

							// A unitFlag of 0 selects 0x5010, any other value 0x5003, and all
							// three pressures use the same unit. Each value is stored as its
							// SFLOAT mantissa and exponent, not as a decoded number.
							int sysUnit = bm.flags.unitFlag == 0 ? 0x5010 : 0x5003;

							Bundle output = new Bundle();
							output.putLong("measurement", bm.systolic.mantissa);
							output.putInt("exponent", bm.systolic.exponent);
							output.putInt("unit", sysUnit);
							outputBundle.putBundle("0001", output);

							output = new Bundle();
							output.putLong("measurement", bm.diastolic.mantissa);
							output.putInt("exponent", bm.diastolic.exponent);
							output.putInt("unit", sysUnit);
							outputBundle.putBundle("0002", output);

							output = new Bundle();
							output.putLong("measurement", bm.meanArterial.mantissa);
							output.putInt("exponent", bm.meanArterial.exponent);
							output.putInt("unit", sysUnit);
							outputBundle.putBundle("0010", output);

							if (bm.flags.pulseFlag == 1) {
								output = new Bundle();
								output.putLong("measurement", bm.pulse.mantissa);
								output.putInt("exponent", bm.pulse.exponent);
								output.putInt("unit", 0xf0a0);
								outputBundle.putBundle("0003", output);
							}

							// Each extra field is emitted only when its gating feature bit is 1.
							// Body movement, irregular pulse and cuff fit are written under two
							// keys each, and the second key gets a clone, so the two entries are
							// separate Bundle objects.
							if (bm.flags.extraFlag == 1) {
								if (blpFeature.features.unitSupport == 1) {
									output = new Bundle();
									output.putLong("measurement", bm.extra.bodyMovement);
									output.putInt("exponent", 0);
									output.putInt("unit", 0);
									outputBundle.putBundle("000e", output);
									outputBundle.putBundle("0007", (Bundle) output.clone());
								}
								if (blpFeature.features.timeSupport == 1) {
									// The value is inverted: an irregularPulse of 0 is reported as
									// 1, and any other value as 0.
									long curhythmStatus = bm.extra.irregularPulse == 0 ? 1 : 0;
									output = new Bundle();
									output.putLong("measurement", curhythmStatus);
									output.putInt("exponent", 0);
									output.putInt("unit", 0);
									outputBundle.putBundle("000f", output);
									outputBundle.putBundle("0008", (Bundle) output.clone());
								}
								if (blpFeature.features.pulseSupport == 1) {
									output = new Bundle();
									output.putLong("measurement", bm.extra.cuffFit);
									output.putInt("exponent", 0);
									output.putInt("unit", 0);
									outputBundle.putBundle("000d", output);
									outputBundle.putBundle("0006", (Bundle) output.clone());
								}
								if (blpFeature.features.userSupport == 1) {
									output = new Bundle();
									output.putLong("measurement", bm.extra.improperMeasurement);
									output.putInt("exponent", 0);
									output.putInt("unit", 0);
									outputBundle.putBundle("0011", output);
								}
								if (blpFeature.features.statusSupport == 1) {
									output = new Bundle();
									output.putLong("measurement", bm.extra.measurementPosition);
									output.putInt("exponent", 0);
									output.putInt("unit", 0);
									outputBundle.putBundle("0012", output);
								}
								if (blpFeature.features.extraSupport == 1) {
									// nothing is reported for this feature
								}
							}
							Bundle outDataBundle = new Bundle();
							// The result is keyed by the user id as text; for example, user 255 is
							// stored under "255".
							outDataBundle.putBundle(Integer.toString(userId), outputBundle);

							changeState(OgscEvent.GET_VITAL_DATA_OK, outDataBundle);
						} else {
							DebugLog.logWarning("[OGSC]", "OGSCBlpDevice",
									"analyzeVitalData", "No timeStamp.");
						}
						break;
					}
					default:
						result = ResultCodes.fromCode(16);
				}
				break;
			default:
				DebugLog.logError("[OGSC]", "OGSCBlpDevice", "changeStateGetVitalData", "unknown state");
				result = ResultCodes.fromCode(16);
		}
		return result;
	}

	@Override
	protected BaseStats canCancel() {
		// Cancelling turns off measurement notifications and returns the result of that request.
		return enableNotification(MEASUREMENT_UUID, SERVICE_UUID, false);
	}

	@Override
	protected BaseStats onVitalDataReply() {
		// Entering CHECKING_FEATURE makes update read the feature characteristic, which starts the
		// blood pressure flow.
		state.setState(BlpState.CHECKING_FEATURE);
		return ResultCodes.fromCode(0);
	}

	@Override
	public void update(Observable observable, Object data) {
		// The base class handles the notification first; the part below reacts only when both the
		// old and new states are BlpState values.
		super.update(observable, data);
		if (data instanceof Bundle) {
			Object oldState = ((Bundle) data).getParcelable("oldState");
			Object newState = ((Bundle) data).getParcelable("newState");

			BaseStats result = ResultCodes.fromCode(0);
			if ((oldState instanceof BlpState) && (newState instanceof BlpState)) {
				switch ((BlpState) newState) {
					case CHECKING_FEATURE:
						result = readCharacteristic(FEATURE_UUID, SERVICE_UUID);
						break;
					case SETTING_NOTIFICATION_OF_MEASUREMENT:
						result = enableNotification(MEASUREMENT_UUID, SERVICE_UUID, true);
						break;
					case NONE:
					case READING_BLOOD_PRESSURE:
						break;
				}

				// A failed request stores its code in lastResult and cancels the connection, which
				// is how errors in this flow are reported.
				if (!result.isZero()) {
					lastResult = result;
					changeState(OgscEvent.CONNECT_CANCEL, null);
				}
			}
		}
	}

	@Override
	protected BaseStats onBatteryLevelReply() {
		// Records a fixed accumulated-data entry (1, 0x1007, 0) and moves straight to
		// GET_DEVICE_SETTING_OK without any device read.
		putAccumulatedData(1, 0x1007, 0);
		changeState(OgscEvent.GET_DEVICE_SETTING_OK, null);
		return ResultCodes.fromCode(0);
	}

	@Override
	protected void onCharacteristicReceived(BleCharacteristic ch, byte[] value, BaseStats result) {
		// On success, the feature or measurement UUID becomes an event that carries the raw bytes
		// under "data". UUIDs compare case-insensitively, other characteristics are ignored, and
		// any failure cancels the connection.
		Bundle data = new Bundle();
		data.putByteArray("data", value);
		if (result.isZero()) {
			OgscEvent msg;
			if (ch.getUuidString().compareToIgnoreCase(FEATURE_UUID) == 0) {
				msg = OgscEvent.BLP_CHANGE_FEATURE;
			} else if (ch.getUuidString().compareToIgnoreCase(MEASUREMENT_UUID) == 0) {
				msg = OgscEvent.BLP_CHANGE_MEASUREMENT;
			} else {
				return;
			}
			changeState(msg, data);
		} else {
			lastResult = result;
			changeState(OgscEvent.CONNECT_CANCEL, null);
		}
	}

	@Override
	protected void onWriteFailed(BaseStats result) {}

	@Override
	protected void resetState() {
		super.resetState();

		this.blpFeature = null;

		connectionPending = false;
	}
}
