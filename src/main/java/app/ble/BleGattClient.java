/*
 * Wraps the GATT connection to one remote BLE peripheral. It holds the device, app context and
 * GattClientCallback given at construction, opens the link with connectGatt, and forwards each
 * BluetoothGattCallback event to that callback. Discovery, reads, writes, MTU and priority
 * requests all go through the BluetoothGatt kept in gatt, so they return false or null until
 * connectGatt succeeds and again after close. Pairing helpers act on the BluetoothDevice, some
 * through reflective calls. Outgoing methods are mostly synchronized on the instance, but the
 * callback methods are not, so connectionState is written from the callback side.
 */
package app.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.util2.DebugLog;
import callback.GattClientCallback;
import result.ResultCodes;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("unused")
public final class BleGattClient {

	/**
	 * Log tag built in the constructor from the device address, so log lines from several clients
	 * can be told apart.
	 */
	String tag;

	// ------------------------------------------------------------------------
	// - Private Fields
	// ------------------------------------------------------------------------
	GattClientCallback callback = null;
	/**
	 * Needed by connectGatt to open the link and by getBluetoothManager to reach the system
	 * service.
	 */
	private Context context = null;
	/**
	 * Last state passed on by onConnectionStateChange; getConnectionState uses it only when the
	 * system BluetoothManager can't be queried.
	 */
	int connectionState = BluetoothProfile.STATE_DISCONNECTED;

	BluetoothDevice device = null;
	/**
	 * Set by connectGatt and cleared by close; each GATT request checks it and returns false, or
	 * null for getServices, when it is absent.
	 */
	private BluetoothGatt gatt = null;

	/**
	 * Relays platform events to callback, so the owner learns the outcome of the asynchronous
	 * requests made below.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			DebugLog.logInfo("[BLE]", "BLEGattClient", "onConnectionStateChange", "bdaddr:",((gatt != null) ? (gatt.getDevice().getAddress()) : (null)), ", status:",status,", newState:",newState);
			// A failed status forces the reported state to disconnected whatever newState says,
			// e.g. a non-success status with newState STATE_CONNECTED is passed on as
			// STATE_DISCONNECTED.
			BleGattClient.this.connectionState = (status != BluetoothGatt.GATT_SUCCESS) ? (BluetoothProfile.STATE_DISCONNECTED) : (newState);
			// Passes the stored device rather than gatt.getDevice(), so the callback gets a device
			// even when gatt is null.
			callback.onConnectionStateChange(device, status, BleGattClient.this.connectionState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			DebugLog.logInfo("[BLE]", "BLEGattClient", "onServicesDiscovered", "bdaddr:",((gatt != null) ? (gatt.getDevice().getAddress()) : (null)), ", status:",status);
			// status is passed on unchanged; after success the found services can be read with
			// getServices.
			callback.onServicesDiscovered(status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			if (gatt != null) {gatt.getDevice().getAddress();}
			// Reports the usable payload, not the ATT MTU: the 3-byte ATT header is taken off, so
			// a negotiated 23 becomes 20. This mirrors requestMtu, which adds 3.
			callback.onMtuChanged(mtu - 3, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (gatt != null) {String address = gatt.getDevice().getAddress();}
			if (characteristic != null) {UUID uuid = characteristic.getUuid();}
			if (characteristic != null) {byte[] value = characteristic.getValue();}
			// The read value travels on characteristic itself; status is passed through unchanged.
			callback.onCharacteristicRead(characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (gatt != null) {String address = gatt.getDevice().getAddress();}
			if (characteristic != null) {UUID uuid = characteristic.getUuid();}
			callback.onCharacteristicWrite(characteristic, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (gatt != null) {String address = gatt.getDevice().getAddress();}
			if (characteristic != null) {UUID uuid = characteristic.getUuid();}
			if (characteristic != null) {byte[] bs = characteristic.getValue();}
			// Notifications and indications arrive here with no status, and the new value is on
			// characteristic.
			callback.onCharacteristicChanged(characteristic);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (gatt != null) {String address = gatt.getDevice().getAddress();}
			if (descriptor != null) {UUID uuid = descriptor.getUuid();}
			if (descriptor != null) {byte[] bs = descriptor.getValue();}
			callback.onDescriptorRead(descriptor, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (gatt != null) {String address = gatt.getDevice().getAddress();}
			if (descriptor != null) {UUID uuid = descriptor.getUuid();}
			callback.onDescriptorWrite(descriptor, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			// Reliable-write completion is not passed on to callback.
			if (gatt != null) {String address = gatt.getDevice().getAddress();}
		}

	};

	// ------------------------------------------------------------------------
	// - Private Methods
	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	// - Method 'convertPinToBytes()' / android.bluetooth.BluetoothDevice
	// ------------------------------------------------------------------------
	private byte[] convertPinToBytes(String pinCode) {
		DebugLog.logInfo("[BLE]", tag, "convertPinToBytes");
		byte[] pinCodeBytes = null;

		try {
			// Calls convertPinToBytes on device by name through ResultCodes.invoke. On any of the
			// failures caught below the result stays null, which setPin treats as an illegal PIN.
			pinCodeBytes = (byte[])ResultCodes.invoke(device, "convertPinToBytes", new Class[]{String.class}, new Object[]{pinCode});

		} catch (IllegalAccessException e) {
			DebugLog.logErrorWithThrowable("[BLE]", tag, "convertPinToBytes", e, "convertPinToBytes exception. ", e.getMessage());
		} catch (NoSuchMethodException e) {
			DebugLog.logErrorWithThrowable("[BLE]", tag, "convertPinToBytes", e, "convertPinToBytes exception. ", e.getMessage());
		} catch (IllegalArgumentException e) {
			DebugLog.logErrorWithThrowable("[BLE]", tag, "convertPinToBytes", e, "convertPinToBytes exception. ", e.getMessage());
		} catch (InvocationTargetException e) {
			DebugLog.logErrorWithThrowable("[BLE]", tag, "convertPinToBytes", e, "convertPinToBytes exception. ", e.getMessage());
		}

		DebugLog.logInfo("[BLE]", tag, "convertPinToBytes");
		return pinCodeBytes;
	}

	// ------------------------------------------------------------------------
	// - Protected Methods
	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	// - Method 'requestMtu()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	@SuppressLint("NewApi")
	protected final synchronized boolean requestMtu(int mtu) {

		boolean request_result = false;
		if (gatt != null) {
			// Callers pass the payload size and the 3 ATT header bytes are added, e.g.
			// requestMtu(244) asks for 247. true only means the request was started; the granted
			// value arrives in onMtuChanged.
			request_result = gatt.requestMtu(mtu + 3);
		}

		DebugLog.logInfo("[BLE]", tag, "requestMtu", request_result);
		return request_result;
	}

	// ------------------------------------------------------------------------
	// - Method 'setPin()' / android.bluetooth.BluetoothDevice
	// ------------------------------------------------------------------------
	@SuppressLint("NewApi")
	protected final synchronized boolean setPin(String pinCode) {
		DebugLog.logInfo("[BLE]", tag, "setPin");
		boolean retVal = false;

		if (device == null) {
			DebugLog.logInfo("[BLE]", tag, "setPin", "device is not available");
		} else {
			// A null result means the PIN could not be converted, so device.setPin is never called
			// with null.
			byte[] pinCodeBytes = convertPinToBytes(pinCode);

			if (pinCodeBytes != null) {
				retVal = device.setPin(pinCodeBytes);
			} else {
				DebugLog.logWarning("[BLE]", tag, "setPin", "pinCode is illegal.");
			}
		}

		DebugLog.logInfo("[BLE]", tag, "setPin", retVal);
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'getConnectionState()'  / android.bluetooth.BluetoothManager
	// ------------------------------------------------------------------------
	protected final int getConnectionState() {int connectionState = this.connectionState;
	// Not synchronized. It starts from the cached state and replaces it with the system's live
	// GATT state for device, so the cache is returned only when getSystemService gives no
	// BluetoothManager.
	final BluetoothManager bluetoothManager = getBluetoothManager();
	if (bluetoothManager != null && device != null) {connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);}


	return connectionState;
	}

	// ------------------------------------------------------------------------
	// - Method 'requestConnectionPriority()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	@SuppressLint("NewApi")
	protected final synchronized boolean requestConnectionPriority(int connectionPriority) {

		boolean request_result = false;

		if (gatt != null) {
			// connectionPriority goes straight to BluetoothGatt, so it must be one of that class's
			// CONNECTION_PRIORITY values; false means there is no gatt or the request was refused.
			request_result = gatt.requestConnectionPriority(connectionPriority);
		}
		DebugLog.logInfo("[BLE]", tag, "requestConnectionPriority", request_result);
		return request_result;
	}

	// ------------------------------------------------------------------------
	// - Method 'setPasskey()'
	// ------------------------------------------------------------------------
	protected final synchronized boolean setPasskey(String passkey) {
		boolean retVal = false;

		String methodName = "setPasskey";
		Class<?>[] types;
		Object[] args;
		try {
			Class<?> classManger = BluetoothDevice.class;

			// Packs the decimal passkey into 4 bytes in the platform's native byte order, e.g.
			// "123456" becomes the int 123456 stored as 4 bytes. A non-numeric or out-of-range
			// string throws NumberFormatException, which none of the catches below handle, so it
			// reaches the caller.
			ByteBuffer bbUserId = ByteBuffer.allocate(4);
			bbUserId.order(ByteOrder.nativeOrder());
			bbUserId.putInt(Integer.parseInt(passkey));
			byte[] pass = bbUserId.array();

			// Gets an object from BluetoothDevice's static getService by name, then calls its
			// setPasskey with the device, true, the byte count (4 here) and the bytes. Any of the
			// caught failures leaves retVal false.
			Object objManager = ResultCodes.invokeStatic(classManger, "getService", null, null);
			types = new Class<?>[]{BluetoothDevice.class, Boolean.TYPE, Integer.TYPE, byte[].class};
			args  = new Object[]{device, true, pass.length, pass};
			retVal = (Boolean)ResultCodes.invoke(objManager, methodName, types, args);


		} catch (IllegalAccessException e) {
			DebugLog.logErrorWithThrowable("[BLE]", tag, methodName, e, methodName+" exception. ", e.getMessage());
		} catch (NoSuchMethodException e) {
			DebugLog.logErrorWithThrowable("[BLE]", tag, methodName, e, methodName+" exception. ", e.getMessage());
		} catch (IllegalArgumentException e) {
			DebugLog.logErrorWithThrowable("[BLE]", tag, methodName, e, methodName+" exception. ", e.getMessage());
		} catch (InvocationTargetException e) {
			DebugLog.logErrorWithThrowable("[BLE]", tag, methodName, e, methodName+" exception. ", e.getMessage());
		}
		DebugLog.logInfo("[BLE]", tag, methodName, retVal);
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'removeBond()'
	// ------------------------------------------------------------------------
	protected final synchronized boolean removeBond() {
		boolean retVal = false;
		if (device == null) {
			DebugLog.logInfo("[BLE]", tag, "removeBond", "device is not available");
		} else {
			// Failures here are logged without the throwable, unlike the other reflective helpers,
			// and leave retVal false.
			String methodName = "removeBond";
			try {
				//Use reflection to call this API
				retVal = (Boolean) ResultCodes.invoke(device, methodName, null, null);
			} catch (IllegalAccessException e) {
				DebugLog.logError("[BLE]", tag, methodName, methodName+" exception. ", e.getMessage());
			} catch (NoSuchMethodException e) {
				DebugLog.logError("[BLE]", tag, methodName, methodName+" exception. ", e.getMessage());
			} catch (IllegalArgumentException e) {
				DebugLog.logError("[BLE]", tag, methodName, methodName+" exception. ", e.getMessage());
			} catch (InvocationTargetException e) {
				DebugLog.logError("[BLE]", tag, methodName, methodName+" exception. ", e.getMessage());
			}
		}
		DebugLog.logInfo("[BLE]", tag, "removeBond", retVal);
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'refreshGatt()'
	// ------------------------------------------------------------------------
	protected final synchronized boolean refreshGatt() {
		boolean retVal = false;
		if (gatt != null) {
			String methodName = "refresh";
			try {
				// Invokes BluetoothGatt's refresh by name. It needs an open gatt, so after close
				// it returns false without trying.
				retVal = (Boolean) ResultCodes.invoke(gatt, methodName, null, null);
			} catch (IllegalAccessException e) {
				DebugLog.logErrorWithThrowable("[BLE]", tag, "refreshGatt", e, "refreshGatt exception. ", e.getMessage());
			} catch (NoSuchMethodException e) {
				DebugLog.logErrorWithThrowable("[BLE]", tag, "refreshGatt", e, "refreshGatt exception. ", e.getMessage());
			} catch (IllegalArgumentException e) {
				DebugLog.logErrorWithThrowable("[BLE]", tag, "refreshGatt", e, "refreshGatt exception. ", e.getMessage());
			} catch (InvocationTargetException e) {
				DebugLog.logErrorWithThrowable("[BLE]", tag, "refreshGatt", e, "refreshGatt exception. ", e.getMessage());
			}
		}
		DebugLog.logInfo("[BLE]", tag, "refreshGatt", retVal);
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'setPairingConfirmation()'
	// ------------------------------------------------------------------------
	@SuppressLint("NewApi")
	protected final synchronized boolean setPairingConfirmation() {
		boolean retVal = false;
		if (device == null) {
			DebugLog.logInfo("[BLE]", tag, "setPairingConfirmation", "device is not available");
		} else {
			// Always confirms with true; no path here rejects a pairing request.
			retVal = device.setPairingConfirmation(true);
		}

		DebugLog.logInfo("[BLE]", tag, "setPairingConfirmation", retVal);

		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'connectGatt()' / android.bluetooth.BluetoothDevice
	// ------------------------------------------------------------------------
	protected final synchronized void connectGatt() {
		try {
			// autoConnect is false, so this makes a direct connection attempt whose result comes
			// through gattCallback.onConnectionStateChange. If connectGatt throws
			// IllegalArgumentException, gatt keeps its previous value.
			gatt = device.connectGatt(context, false, gattCallback);
		} catch (IllegalArgumentException e) {
			DebugLog.logError("[BLE]", tag, "connectGatt", e.getMessage());
		}
		DebugLog.logInfo("[BLE]", tag, "connectGatt", gatt);
	}

	// ------------------------------------------------------------------------
	// - Method 'disconnect()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	protected final synchronized void disconnect() {
		if (gatt != null) {
			// Leaves gatt in place, so close is still needed to release it and to make later
			// requests return false.
			this.gatt.disconnect();
		}
		DebugLog.logInfo("[BLE]", tag, "disconnect", gatt);
	}

	// ------------------------------------------------------------------------
	// - Method 'close()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	protected final synchronized void close() {
		if (gatt != null) {
			this.gatt.close();
		}
		DebugLog.logInfo("[BLE]", tag, "close", gatt);
		// Cleared after logging so the log shows which gatt was closed; from here on all
		// gatt-based methods do nothing.
		gatt = null;
	}

	// ------------------------------------------------------------------------
	// - Method 'discoverServices()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	protected final synchronized boolean discoverServices() {
		boolean retVal = false;
		if (gatt != null) {
			// true only means discovery started. The outcome comes through onServicesDiscovered,
			// after which getServices returns the found services.
			retVal = gatt.discoverServices();
		}
		DebugLog.logInfo("[BLE]", tag, "discoverServices", retVal);
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'getServices()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	protected final synchronized List<BluetoothGattService> getServices() {
		final List<BluetoothGattService> retVal;
		if (gatt != null) {
			retVal = gatt.getServices();
		} else {
			// Null, not an empty list, when there is no connection, so callers must check for
			// null.
			retVal = null;
		}
		DebugLog.logInfo("[BLE]", tag, "getServices", gatt);
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Constructor
	// ------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param device a BluetoothDevice which represents the remote peripheral.
	 * @param context context to which the application belongs.
	 * @param callback BLE GATT API callback.
	 * @throws IllegalArgumentException if at least one of parameters is null.
	 */
	protected BleGattClient(BluetoothDevice device, Context context, GattClientCallback callback) {
		// All three are required because the class uses them without checks: callback in every
		// event relay, context in getBluetoothManager, and device in getBondState and the tag
		// built below.
		if (device == null || context == null || callback == null) {
			throw new IllegalArgumentException("BluetoothDevice:" + device + ", Context:" + context + "BLEGattClientCallback:" + callback);
		}
		tag = "BLEGattClient(" + device.getAddress() + ")";
		this.context = context;
		this.device = device;
		this.callback = callback;
	}

	// ------------------------------------------------------------------------
	// - Package Methods
	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	// - Method 'getBluetoothManager()'
	// ------------------------------------------------------------------------
	final BluetoothManager getBluetoothManager() {
		// Uses the context from the constructor; getConnectionState handles a null result.
		return (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
	}

	// ------------------------------------------------------------------------
	// - Protected Methods
	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	// - Method 'readCharacteristic()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	protected final synchronized boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
		// characteristic must not be null: getUuid runs before the gatt check, so null throws
		// NullPointerException. The read value arrives later through onCharacteristicRead.
		UUID characteristicUuid = characteristic.getUuid();
		boolean retVal = ((gatt != null) ? (gatt.readCharacteristic(characteristic)) : (false));
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'setCharacteristicNotification()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	protected final synchronized boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
		UUID characteristicUuid = characteristic.getUuid();
		// Only routes notifications for this characteristic on this side; enabling them on the
		// peer takes a separate writeDescriptor call. Returns false when there is no gatt.
		boolean retVal = ((gatt != null) ? (gatt.setCharacteristicNotification(characteristic, enable)) : (false));
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'readDescriptor()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	protected final synchronized boolean readDescriptor(BluetoothGattDescriptor descriptor) {
		UUID descriptorUuid = descriptor.getUuid();
		// The value arrives through onDescriptorRead. A null descriptor throws as in
		// readCharacteristic.
		boolean retVal = ((gatt != null) ? (gatt.readDescriptor(descriptor)) : (false));
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'writeCharacteristic()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	protected final synchronized boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		UUID characteristicUuid = characteristic.getUuid();
		int writeType = characteristic.getWriteType();
		byte[] writeValue = characteristic.getValue();
		// Sends the value and write type already set on characteristic; completion comes through
		// onCharacteristicWrite.
		boolean retVal = ((gatt != null) ? (gatt.writeCharacteristic(characteristic)) : (false));
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'writeDescriptor()' / android.bluetooth.BluetoothGatt
	// ------------------------------------------------------------------------
	protected final synchronized boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
		UUID descriptorUuid = descriptor.getUuid();
		byte[] writeValue = descriptor.getValue();
		// Sends the value already set on descriptor; completion comes through onDescriptorWrite.
		boolean retVal = ((gatt != null) ? (gatt.writeDescriptor(descriptor)) : (false));
		return retVal;
	}

	// ------------------------------------------------------------------------
	// - Method 'isBonded()' / android.bluetooth.BluetoothDevice
	// ------------------------------------------------------------------------
	protected final boolean isBonded() {
		// true only for BOND_BONDED; BOND_BONDING counts as not bonded.
		return (getBondState() == BluetoothDevice.BOND_BONDED) ? (true) : (false);
	}

	// ------------------------------------------------------------------------
	// - Method 'getBondState()' / android.bluetooth.BluetoothDevice
	// ------------------------------------------------------------------------
	protected final int getBondState() {
		// Not synchronized. device is non-null from the constructor on, so this does not throw for
		// a constructed client.
		return device.getBondState();
	}

}
