/*
 * Drives a Bluetooth LE bracelet by writing 16-byte command packets to characteristic FFF6 of
 * service FFF0 and parsing replies that arrive as notifications on FFF7. Each send method puts a
 * command code in byte 0, the payload in the next bytes, zeros in the rest and an additive
 * checksum in byte 15, then logs and writes the packet. handleNotification dispatches on the
 * reply's first byte. Most replies call commandThread.signal() to release the next queued command,
 * while replies 67, 70 and 47 fill instance lists or flags and may queue follow-up work. connect
 * must run first, since it opens the GATT link and starts the static command thread that the other
 * methods use.
 */
package es.elnofen.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import app.text.StringHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import model.Callback;
import model.DailyRecord;
import model.HistoryRecord;
import model.SleepSummary;
import util.ByteUtils;
import util.PacketHelper;

/**
 * Uses the inherited device, gatt, context, manager and state fields and the writeCharacteristic
 * and writeDescriptor helpers; only the packet layouts and reply parsing live here.
 */
public class BraceletConnection extends BaseDevice {

	/**
	 * Static, so every instance shares the single thread created by the most recent connect call;
	 * handleNotification signals it after replies and queues follow-up work on it.
	 */
	private static CommandThread commandThread;
	/**
	 * Index last passed to sendIndexedRequest; a 47 reply with status 100 queues work for
	 * currentIndex + 1.
	 */
	private int currentIndex = 0;
	/**
	 * Adds the count field of every step slot in 67 replies; nothing in this class resets it, so
	 * it keeps growing across downloads.
	 */
	private int totalCount;
	public static final int RESULT_OK = 0;

	/**
	 * Both lists are created by sendCommand67, so a 67 data reply can be stored only after that
	 * method has run at least once.
	 */
	List<DailyRecord> dailyRecords;
	List<SleepSummary> dailySummaries;
	/**
	 * Filled from 47 replies and replaced with an empty list whenever sendIndexedRequest(0) starts
	 * a new download.
	 */
	List<HistoryRecord> historyRecords = new ArrayList();
	/**
	 * One flag per bit of the 4-byte mask in a 70 reply; index 0 is the lowest bit of the last
	 * mask byte.
	 */
	boolean[] alarmFlags = new boolean[32];

	/**
	 * Set by onHandshake when state is 2 and checked when a 39 reply arrives; nothing here clears
	 * it.
	 */
	private boolean awaitingConfirm = false;

	/**
	 * Only stores references; no link is opened until connect.
	 */
	protected BraceletConnection(BluetoothDevice device, DeviceManager manager) {
		this.device = device;
		this.manager = manager;
	}

	@Override
	protected int getType() {
		// Same device type value that onHandshake passes to manager.updateState.
		return 6;
	}

	/**
	 * Pads single hex digits, so 5 gives "05" and BCD 0x24 gives "24". Bytes of 0x80 and above are
	 * negative and come out as eight digits, such as "ffffff9a".
	 */
	public static String byteToHex(byte num) {
		String hexDigits = Integer.toHexString(new Byte(num).intValue());
		if (hexDigits.length() == 1) {
			hexDigits = StringHelper.concat2("0", hexDigits);
		}
		return hexDigits;
	}

	// Sum of the first 15 bytes, stored as the last byte of every packet
	private byte computeChecksum(byte[] bytes) {
		// The sum wraps modulo 256 through byte overflow; for example 0x80 + 0x90 leaves 0x10.
		byte checksum = 0;
		for (int i = 0; i < 15; i++)
			checksum += bytes[i];
		checksum &= 255;
		return checksum;
	}

	// Decodes a two-digit BCD value
	private byte fromBcd(int value) {
		value %= 100;
		// For 0x23 (35): 35 % 16 = 3 and 35 / 16 = 2, which gives 23.
		return (byte) (value % 16 + value / 16 * 10);
	}

	// Encodes a two-digit value as BCD
	private byte toBcd(int value) {
		value %= 100;
		// For 2024: 2024 % 100 = 24, then 4 + 2 * 16 = 0x24.
		return (byte) (value % 10 + value / 10 * 16);
	}

	/**
	 * Sends command '/' (47) with the index in byte 1, so indexes above 127 wrap. Replies are
	 * parsed under case 47 of handleNotification, and a status of 100 there chains the next index.
	 */
	void sendIndexedRequest(int index) {
		this.currentIndex = index;

		if (index == 0) {
			this.historyRecords = new ArrayList();
		}

		byte[] buffer = new byte[16];
		buffer[0] = '/';
		buffer[1] = ((byte) index);
		buffer[2] = '\000';
		buffer[3] = '\000';
		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Sends 'B' (66); the 66 reply only signals the command thread.
	 */
	void sendCommandB()
	{
		byte[] buffer = new byte[16];
		buffer[0] = 'B';
		buffer[1] = '\000';
		buffer[2] = '\000';
		buffer[3] = '\000';
		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Sends 'K' (75); case 75 of handleNotification signals on its reply.
	 */
	void sendCommandC() {
		byte[] buffer = new byte[16];
		buffer[0] = 'K';
		buffer[1] = '\000';
		buffer[2] = '\000';
		buffer[3] = '\000';
		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Sends 'A' (65), answered under case 65.
	 */
	void sendCommandD() {
		byte[] buffer = new byte[16];
		buffer[0] = 'A';
		buffer[1] = '\000';
		buffer[2] = '\000';
		buffer[3] = '\000';
		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Drops the packet without error when there is no GATT link yet or when service FFF0 or
	 * characteristic FFF6 is missing, for example before service discovery has finished.
	 */
	protected void writePacket(byte[] buffer) {
		if (this.gatt == null) {
			return;
		}
		BluetoothGattService service = this.gatt.getService(UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB"));
		if (service == null) {
			return;
		}
		BluetoothGattCharacteristic chara = service.getCharacteristic(UUID
				.fromString("0000FFF6-0000-1000-8000-00805F9B34FB"));
		if (chara == null) {
			return;
		}

		writeCharacteristic(chara, buffer, 2);
	}

	/**
	 * Command 2 built from profile values in the default shared preferences, falling back to
	 * height 170, weight 60, gender 1 and age 170. Casting to byte keeps the low 8 bits, so 170 is
	 * sent as 0xAA.
	 */
	void sendUserProfile() {
		byte[] dataBytes = new byte[16];
		dataBytes[0] = 2;
		
		int userHeight = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt("elnofen_sdk_bracelet_AT250_user_height", 170));
		int userWeight = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt("elnofen_sdk_bracelet_AT250_user_weight", 60));
		int userGender = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt("elnofen_sdk_bracelet_AT250_user_gender", 1));
		int userAge = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt("elnofen_sdk_bracelet_AT250_user_age", 170));
		
		dataBytes[1] = '\000';
		// Gender 0 is sent as 1, and every other value is sent as 0.
		if (userGender == 0) {
			dataBytes[1] = '\001';
		}

		dataBytes[2] = ((byte) userAge);

		dataBytes[3] = ((byte) userHeight);

		dataBytes[4] = ((byte) userWeight);

		// Derived from height and truncated; height 170 gives 70.55, which is sent as 70.
		dataBytes[5] = ((byte) (int) (userHeight * 0.415D * 1.0D));

		dataBytes[6] = '\000';

		dataBytes[7] = '\000';

		dataBytes[8] = '\000';

		dataBytes[9] = '\000';

		dataBytes[10] = '\000';

		dataBytes[11] = '\000';

		dataBytes[12] = '\000';

		dataBytes[13] = '\000';

		dataBytes[14] = '\000';

		dataBytes[15] = computeChecksum(dataBytes);
		PacketHelper.logPacket(dataBytes);
		writePacket(dataBytes);
	}

	/**
	 * Command 25 with the enable flag and the fixed BCD bytes 0x00 0x00 0x23 0x59. requireNonNull
	 * throws NullPointerException for a null callback before anything is written.
	 */
	void sendAlarmTime(boolean enable, Callback alarm) {

		byte[] dataBytes = new byte[16];
		dataBytes[0] = 25;

		dataBytes[1] = ((byte) (enable ? 1 : 0));

		Objects.requireNonNull(alarm);
		dataBytes[2] = toBcdByte(0);
		dataBytes[3] = toBcdByte(0);
		dataBytes[4] = toBcdByte(23);
		dataBytes[5] = toBcdByte(59);
		dataBytes[6] = '\000';

		dataBytes[7] = '\000';

		dataBytes[8] = '\000';

		dataBytes[9] = '\000';

		dataBytes[10] = '\000';

		dataBytes[11] = '\000';

		dataBytes[12] = '\000';

		dataBytes[13] = '\000';

		dataBytes[14] = '\000';

		dataBytes[15] = computeChecksum(dataBytes);
		PacketHelper.logPacket(dataBytes);
		writePacket(dataBytes);
	}

	/**
	 * Same command code 25 as sendAlarmTime, but bytes 2 to 5 are zero.
	 */
	void sendSwitch25(boolean enable) {
		byte[] buffer = new byte[16];
		buffer[0] = 25;

		buffer[1] = (byte) (enable ? 1 : 0);

		buffer[2] = '\000';

		buffer[3] = '\000';

		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Command 44; its reply signals the command thread only when the status byte is 0.
	 */
	void sendSwitch44(boolean enable) {
		byte[] buffer = new byte[16];
		buffer[0] = 44;

		buffer[1] = (byte) (enable ? 1 : 0);

		buffer[2] = '\000';

		buffer[3] = '\000';

		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Calendar fields 1, 2, 5, 11, 12 and 13 are year, zero-based month, day, hour, minute and
	 * second. Each is sent as two BCD digits, so the year 2024 goes out as 0x24 and March as 0x03.
	 */
	void sendDateTime(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		byte[] dataBytes = new byte[16];
		dataBytes[0] = 1;

		dataBytes[1] = toBcd(cal.get(1));
		dataBytes[2] = toBcd(cal.get(2) + 1);
		dataBytes[3] = toBcd(cal.get(5));
		dataBytes[4] = toBcd(cal.get(11));
		dataBytes[5] = toBcd(cal.get(12));
		dataBytes[6] = toBcd(cal.get(13));

		dataBytes[7] = '\000';

		dataBytes[8] = '\000';

		dataBytes[9] = '\000';

		dataBytes[10] = '\000';

		dataBytes[11] = '\000';

		dataBytes[12] = '\000';

		dataBytes[13] = '\000';

		dataBytes[14] = '\000';

		dataBytes[15] = computeChecksum(dataBytes);
		PacketHelper.logPacket(dataBytes);
		writePacket(dataBytes);
	}

	/**
	 * Command 9. Its reply under case 9 does not signal; instead it sends command 10, and the 10
	 * reply is the one that signals.
	 */
	void sendCommand9() {
		byte[] buffer = new byte[16];
		buffer[0] = 9;

		buffer[1] = '\000';

		buffer[2] = '\000';

		buffer[3] = '\000';

		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Command 11. For example, value 0x012345 fills bytes 1 to 3 with 01 23 45, and bits above 24
	 * are dropped.
	 */
	void sendIntValue(int value) {
		byte[] buffer = new byte[16];
		buffer[0] = 11;
		int byteMode = ByteUtils.mode;
		// Big-endian bytes of the value; only the lower three are sent
		byte[] b = { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };

		buffer[1] = b[1];
		buffer[2] = b[2];
		buffer[3] = b[3];
		buffer[4] = '\000';
		buffer[5] = '\000';
		buffer[6] = '\000';
		buffer[7] = '\000';
		buffer[8] = '\000';
		buffer[9] = '\000';
		buffer[10] = '\000';
		buffer[11] = '\000';
		buffer[12] = '\000';
		buffer[13] = '\000';
		buffer[14] = '\000';
		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Command 'C' (67) for a day index. Both result lists are replaced before the write, so the
	 * step and sleep slots from the replies always land in fresh lists.
	 */
	void sendCommand67(int index) {
		byte[] buffer = new byte[16];
		buffer[0] = 'C';

		buffer[1] = ((byte) index);

		buffer[2] = '\000';

		buffer[3] = '\000';

		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		this.dailyRecords = new ArrayList();
		this.dailySummaries = new ArrayList();
		writePacket(buffer);
	}

	/**
	 * Command 70; the reply carries the 32-bit flag mask unpacked into alarmFlags.
	 */
	void sendCommand70() {
		byte[] buffer = new byte[16];
		buffer[0] = 70;

		buffer[1] = '\000';

		buffer[2] = '\000';

		buffer[3] = '\000';

		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Command 39 (the apostrophe character); the reply is handled under case 39, including the
	 * awaitingConfirm check.
	 */
	void sendCommand39() {
		byte[] buffer = new byte[16];
		buffer[0] = '\'';

		buffer[1] = '\000';

		buffer[2] = '\000';

		buffer[3] = '\000';

		buffer[4] = '\000';

		buffer[5] = '\000';

		buffer[6] = '\000';

		buffer[7] = '\000';

		buffer[8] = '\000';

		buffer[9] = '\000';

		buffer[10] = '\000';

		buffer[11] = '\000';

		buffer[12] = '\000';

		buffer[13] = '\000';

		buffer[14] = '\000';

		buffer[15] = computeChecksum(buffer);
		PacketHelper.logPacket(buffer);
		writePacket(buffer);
	}

	/**
	 * Sends command 71, then after 3 seconds on the manager's handler thread asks for a timeout
	 * with id 8 and 10 seconds, but only if the GATT link still exists at that point.
	 */
	void sendDisconnectRequest() {
		byte[] disconnect = { (byte) 71, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0 };
		disconnect[15] = computeChecksum(disconnect);
		PacketHelper.logPacket(disconnect);
		writePacket(disconnect);

		new Handler(this.manager.getHandlerThread().getLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (BraceletConnection.this.gatt != null) {
					BraceletConnection.this.manager.scheduleTimeout(8, 10000L,
							null);
				}
			}
		}, 3000L);
	}

	@Override
	protected void handleNotification(BluetoothGattCharacteristic chara) {
		// Ignores notifications from other characteristics and any payload of 3 bytes or less.
		// bytes[0] is signed, so case -118 matches 0x8A.
		if (chara.getUuid().equals(UUID.fromString("0000FFF7-0000-1000-8000-00805F9B34FB"))) {
			byte[] bytes = chara.getValue();
			PacketHelper.logPacket(bytes);
			if (bytes.length <= 3) {
				return;
			}

			int i;

			switch (bytes[0]) {
			case -118:
				this.commandThread.signal();
				break;
			case -89:
				this.commandThread.signal();
				break;
			case -117:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();

				break;
			case -87:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();
				break;
			case -53:
				this.commandThread.signal();
				break;
			case -62:
				this.commandThread.signal();
				break;
			case -63:
				this.commandThread.signal();
				break;
			case -119:
				this.commandThread.signal();

				break;
			case -126:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();
				break;
			case -127:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();

				break;
			case 65:
				this.commandThread.signal();
				break;
			case 1:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();
				break;
			case 66:
				if (bytes.length >= 12) {
					byte[] macBytes = Arrays.copyOfRange(bytes, 6, 12);
				}
				this.commandThread.signal();
				break;
			case 67:
				// A status of 0xFF ends the day download; a status of 0xF0 marks a data slot that
				// needs at least 15 bytes.
				if (bytes[1] == -1) {
					this.commandThread.signal();

					Objects.requireNonNull(this.manager);

					break;
				}
				if (bytes[1] == -16) {
					if (bytes.length < 15) {
						break;
					}
					byte year = bytes[2];
					byte month = bytes[3];
					byte day = bytes[4];
					byte index = bytes[5];
					// Each index is a 15-minute slot of the day
					int minutes = index * 15;
					// Word 0 marks a step slot and word -1 marks a sleep slot; any other value is
					// skipped.
					byte word = bytes[6];
					int steps, calories, distance, count;
					if (word == 0) {
						// Each pair goes to ByteUtils.toInt with the later byte first, so byte 8
						// sits above byte 7.
						steps = ByteUtils.toInt(new byte[] { 0, 0, bytes[8], bytes[7] });

						calories = ByteUtils.toInt(new byte[] { 0, 0, bytes[10], bytes[9] });

						distance = ByteUtils.toInt(new byte[] { 0, 0, bytes[12], bytes[11] });

						count = ByteUtils.toInt(new byte[] { 0, 0, bytes[14], bytes[13] });
						Calendar cal = Calendar.getInstance();
						// The slot time comes from the BCD date plus the slot index; for example
						// index 37 gives 555 minutes, which is 09:15.
						cal.set(1, fromBcd(year) + 2000);

						cal.set(2, fromBcd(month) - 1);

						cal.set(5, fromBcd(day));

						cal.set(11, minutes / 60);

						cal.set(12, minutes % 60);

						cal.set(13, 0);
						cal.set(14, 0);
						// Steps and distance are divided by 100, so 12345 becomes 123.45. Calories
						// are passed unscaled as the second argument.
						DailyRecord r = new DailyRecord(cal.getTimeInMillis(), calories, (float) (steps / 100.0D),
								(float) (distance / 100.0D));
						this.dailyRecords.add(r);
						this.totalCount += count;

						// Slot 95 (23:45) is the last of the 96 daily slots, so it releases the
						// command thread.
						if (index >= 95) {
							this.commandThread.signal();

							Objects.requireNonNull(this.manager);
						}
					}

					if (word == -1) {
						double total = 0.0D;
						// Bytes 7 to 14 are read unsigned and averaged.
						for (int ii = 7; ii <= 14; ii++) {
							int value = bytes[ii] & 0xFF;
							total += value;
						}
						SleepSummary sum = new SleepSummary();

						// The average is truncated before the comparison: a sum of 40 gives 5 and
						// state 1, while a sum of 31 gives 3 and state 0.
						int state = (int) (total / 8.0D) > 3 ? 1 : 0;
						sum.setState(state);
						sum.setDuration(15);
						Calendar cal = Calendar.getInstance();
						cal.set(1, fromBcd(year) + 2000);

						cal.set(2, fromBcd(month) - 1);

						cal.set(5, fromBcd(day));

						cal.set(11, minutes / 60);

						cal.set(12, minutes % 60);

						cal.set(13, 0);
						cal.set(14, 0);
						cal.getTimeInMillis();
						this.dailySummaries.add(sum);
					}
				}

				break;
			case -58:
				this.commandThread.signal();
				break;
			case -57:
				this.commandThread.signal();
				break;
			case -86:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();
				break;
			case 70:
				if (bytes.length < 5) {
					this.commandThread.signal();
					break;
				}
				// Unpack 32 flag bits, the first data byte holding the highest ones
				for (i = 0; i < 4; i++) {
					// bytes[1] fills flags 24 to 31 and bytes[4] fills flags 0 to 7; for example
					// bytes[4] = 0x05 sets flags 0 and 2.
					byte value = bytes[(i + 1)];

					int base = (3 - i) * 8;
					this.alarmFlags[(base + 0)] = ((value & 0x1) > 0);
					this.alarmFlags[(base + 1)] = ((value & 0x2) > 0);
					this.alarmFlags[(base + 2)] = ((value & 0x4) > 0);
					this.alarmFlags[(base + 3)] = ((value & 0x8) > 0);
					this.alarmFlags[(base + 4)] = ((value & 0x10) > 0);
					this.alarmFlags[(base + 5)] = ((value & 0x20) > 0);
					this.alarmFlags[(base + 6)] = ((value & 0x40) > 0);
					this.alarmFlags[(base + 7)] = ((value & 0x80) > 0);
				}

				this.commandThread.signal();

				// Signals first, then queues task 4 for each set flag from 2 to 30; flags 0, 1 and
				// 31 are stored but queue nothing.
				for (i = 2; i <= 30; i++)
					if (this.alarmFlags[i]) {
						this.commandThread.queue(4, i);
					}
				break;
			case 9:
				// Needs 13 bytes; a shorter reply neither signals nor answers.
				if (bytes.length < 13) {
					break;
				}
				int high = ByteUtils.toInt(new byte[] { 0, bytes[1], bytes[2], bytes[3] });

				byte[] buffer = new byte[16];
				int low = ByteUtils.toInt(new byte[] { 0, bytes[7], bytes[8], bytes[9] });

				int delta = ByteUtils.toInt(new byte[] { 0, bytes[10], bytes[11], bytes[12] });

				Objects.requireNonNull(this.manager);

				// Answers with command 10 directly, without going through the command thread.
				buffer[0] = 10;
				buffer[1] = '\000';

				buffer[2] = '\000';

				buffer[3] = '\000';

				buffer[4] = '\000';

				buffer[5] = '\000';

				buffer[6] = '\000';

				buffer[7] = '\000';

				buffer[8] = '\000';

				buffer[9] = '\000';

				buffer[10] = '\000';

				buffer[11] = '\000';

				buffer[12] = '\000';

				buffer[13] = '\000';

				buffer[14] = '\000';
				buffer[15] = computeChecksum(buffer);
				PacketHelper.logPacket(buffer);
				writePacket(buffer);

				break;
			case 10:
				this.commandThread.signal();
				break;
			case 42:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();
				break;
			case 39:
				// A reply shorter than 8 bytes still signals, so the queue keeps moving.
				if (bytes.length < 8) {
					this.commandThread.signal();
					break;
				}
				byte year = bytes[1];
				byte month = bytes[2];
				byte day = bytes[3];
				byte hour = bytes[4];
				byte idx = bytes[5];
				byte minute = bytes[6];
				byte second = bytes[7];

				Calendar cal = Calendar.getInstance();
				cal.set(1, fromBcd(idx) + 2000);

				cal.set(2, fromBcd(minute) - 1);

				cal.set(5, fromBcd(second));

				cal.set(11, 0);

				cal.set(12, 0);

				cal.set(13, 0);

				cal.set(14, 0);
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				format.format(cal.getTime());

				if (this.awaitingConfirm) {
					boolean hasSignature;
					// Compares bytes 1 to 4 with a fixed pattern. On a mismatch it calls
					// commandThread.request(14); in every case the thread is signalled afterwards.
					if ((bytes[1] == '6') && (bytes[2] == '3') && (bytes[3] == '8') && (bytes[4] == 1)) {
						hasSignature = true;
					} else {
						hasSignature = false;
					}
					if (!hasSignature) {
						Objects.requireNonNull(this.manager);

						this.commandThread.request(14);
					} else {
						Objects.requireNonNull(this.manager);
					}

				} else {
					Objects.requireNonNull(this.manager);
				}

				this.commandThread.signal();
				break;
			case 44:
				// Only status 0 signals; any other status returns without signalling.
				if (bytes[1] == 0) {
					this.commandThread.signal();
					Objects.requireNonNull(this.manager);
				} else {
					Objects.requireNonNull(this.manager);
				}
				break;
			case 47:
				// A status of 0xFF ends the download and skips the parsing below.
				if (bytes[1] == -1) {
					this.commandThread.signal();
					Objects.requireNonNull(this.manager);
					return;
				}

				// Status 100 signals and queues the next index. Parsing then continues, so the
				// same packet can still add records.
				if (bytes[1] == 100) {
					this.commandThread.signal();
					int toSync = this.currentIndex + 1;
					this.commandThread.queue(9, toSync);
				}

				if (bytes.length < 7) {
					break;
				}

				byte yr = bytes[2];
				byte mn = bytes[3];
				byte dy = bytes[4];
				// BCD bytes printed as hex read as decimal digits; 0x24, 0x05 and 0x17 give
				// "24/05/17".
				String datePart = byteToHex(yr) + "/" + byteToHex(mn) + "/" + byteToHex(dy);

				byte hr = bytes[5];
				byte min = bytes[6];
				byte sec = 0;

				String time = byteToHex(hr) + ":" + byteToHex(min) + ":" + byteToHex(sec);
				SimpleDateFormat historyFormat = new SimpleDateFormat("yy/MM/dd HH:mm:dd");
				try {
					Date dt = historyFormat.parse(datePart + " " + time);
					// Reads up to 12 unsigned values starting at byte 7, limited by the packet
					// length; a 16-byte packet yields 9 values, from bytes 7 to 15.
					for (int ii = 0; ii < 12 && 7 + ii < bytes.length; ii++) {
						HistoryRecord record = new HistoryRecord();

						record.setValue(bytes[(7 + ii)] & 0xFF);
						long tmp = dt.getTime();
						this.historyRecords.add(record);
					}
				} catch (Exception e) {
					Objects.requireNonNull(this.manager);
				}
				break;
			case 75:
				this.commandThread.signal();
				break;
			case 2:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();
				break;
			case 25:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();
				break;
			case -84:
				this.commandThread.signal();
				Objects.requireNonNull(this.manager);
				break;
			case 109:
				// Status 109 does not signal the command thread.
				byte status = bytes[1];
				Objects.requireNonNull(this.manager);
				break;
			case 11:
				Objects.requireNonNull(this.manager);
				this.commandThread.signal();
				break;
			default:
				// Unknown reply codes still signal, so an unexpected reply still releases the
				// command that is waiting.
				this.commandThread.signal();
			}
		}
	}

	@Override
	protected void connect(Context context, boolean permitLost) {
		this.device.getAddress();

		// autoConnect is false, so the link is attempted directly and not left pending. A new
		// command thread replaces the static one on every call.
		this.gatt = this.device.connectGatt(context, false, this.gattCallback);
		this.context = context;

		commandThread = new CommandThread(this);
		commandThread.start();
	}

	@Override
	protected void disconnect()
	{
		if (commandThread != null) {
			// shutdown is called before interrupt, so the thread has already been told to stop
			// when the interrupt breaks any blocking call.
			commandThread.shutdown();
			commandThread.interrupt();
		}
		super.disconnect();
	}

	@Override
	protected void enableNotifications() {
		if (this.gatt == null) {
			return;
		}
		BluetoothGattService service = this.gatt.getService(UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB"));
		if (service == null) {
			return;
		}
		BluetoothGattCharacteristic chara = service.getCharacteristic(UUID
				.fromString("0000FFF7-0000-1000-8000-00805F9B34FB"));
		if (chara == null) {
			return;
		}
		// Turning notification on locally is not enough by itself. Writing
		// ENABLE_NOTIFICATION_VALUE to the descriptors is what makes the bracelet send the FFF7
		// notifications that handleNotification parses.
		this.gatt.setCharacteristicNotification(chara, true);
		List<BluetoothGattDescriptor> descriptors = chara.getDescriptors();

		for (BluetoothGattDescriptor d : descriptors) {
			if (d != null) {
				d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

				writeDescriptor(d);
			}
		}
	}

	@Override
	protected void onHandshake() {
		// Reports device type 6 with the current state; only state 2 arms awaitingConfirm and
		// requests task 15.
		this.manager.updateState(6, this.state, true);

		if (this.state == 2) {
			this.awaitingConfirm = true;
			this.commandThread.request(15);
		}
	}

	/**
	 * Expects 0 to 99; for example 59 gives 5 << 4 | 9, which is 0x59.
	 */
	public byte toBcdByte(int decimal) {
		byte bcdHigh = 0;
		int temp = decimal / 10;
		int retval = bcdHigh;
		retval |= temp << 4 & 0xF0;
		temp = decimal % 10;
		retval |= temp & 0xF;
		return (byte) retval;
	}

}
