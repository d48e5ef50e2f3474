/*
 * Hosts two Android GATT servers, each opened on its own BluetoothGattServer with its own
 * callback: one whose characteristic answers reads with the phone's current clock time, and one
 * notify-only service whose descriptor writes are tracked. startServices builds and opens
 * whichever servers the mode bits ask for and are not yet open, and stopServer disconnects and
 * closes one. The first callback packs the clock into ten bytes for each read request. The second
 * records in connectedDevices the devices that enable notifications. sendNotification pushes a
 * value through whichever open server hosts the requested characteristic.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.format.Time;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import app.bluetooth.uuids.BleUuids;
import app.bluetooth.uuids.CharacteristicUuids;
import app.bluetooth.uuids.GattDescriptorUuids;
import app.util2.DebugLog;

public final class BleGattServer {

	private static final String TAG = "[BLE]";

	/**
	 * Must be non-null before startServices or stopServer run, because both use it to reach the
	 * BluetoothManager; the constructor sets it.
	 */
	Context context = null;

	/**
	 * Null while the server is not open; startServices only opens a server whose field is still
	 * null, and the callbacks send responses through these fields.
	 */
	BluetoothGattServer	ctsServer = null;
	BluetoothGattServer	cansServer = null;

	/**
	 * Devices that wrote the enable-notification value to a descriptor on the second server; being
	 * a HashSet, repeated enables from one device keep a single entry.
	 */
	Set<BluetoothDevice> connectedDevices = new HashSet<BluetoothDevice>();

	/**
	 * Counts of open attempts, raised before the service is built, so failed attempts are counted
	 * too.
	 */
	int		ctsStartCount = 0;
	int		cansStartCount = 0;

	/**
	 * Counts of onServiceAdded callbacks, raised on the binder callback thread; comparing them
	 * with the start counts shows how many opens reached the stack.
	 */
	int		ctsServiceAddedCount = 0;
	int		cansServiceAddedCount = 0;


	/**
	 * Bit 1 of mode selects the time server and bit 2 the notify server, so mode 3 opens both and
	 * mode 0 opens neither. Returns true whether or not anything opened, so callers must look at
	 * the server fields to learn the outcome.
	 */
	protected final boolean startServices(int mode) {

		if (ctsServer == null) {
			if ((mode & 1) != 0) {

				ctsStartCount++;

				BluetoothGattService service = new BluetoothGattService(BleUuids.CTS_SERVICE,
						BluetoothGattService.SERVICE_TYPE_PRIMARY);

				{
					BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CharacteristicUuids.CURRENT_TIME,
							BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
							BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

					// Nulling the service makes openServer log and return null, leaving ctsServer
					// null so a later startServices call tries again.
					if (service.addCharacteristic(ch) == false) {
						DebugLog.logError(TAG, "BLEGattServer", "makeCTSService",
								"BluetoothGattService.addCharacteristic failed");
						service = null;
					}
				}
				ctsServer = openServer(service, ctsCallback);
			}
		}

		if (cansServer == null) {
			if ((mode & 2) != 0) {
				
				cansStartCount++;
				
				BluetoothGattService service = new BluetoothGattService(BleUuids.CANS_SERVICE,
						BluetoothGattService.SERVICE_TYPE_PRIMARY);
				// Stays null unless the characteristic and descriptor were added
				BluetoothGattService addedService = null;

				BluetoothGattDescriptor d = new BluetoothGattDescriptor(GattDescriptorUuids.clientCharacteristicConfiguration,
						BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);

				BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CharacteristicUuids.CANS_NOTIFICATION,
						BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

				// The descriptor has to be attached to the characteristic before the
				// characteristic joins the service; either failure leaves addedService null, which
				// openServer turns into a null server.
				if (ch.addDescriptor(d) == false) {
					DebugLog.logError(TAG, "BLEGattServer", "makeCANSService",
							"BluetoothGattCharacteristic.addDescriptor failed");
				}
				else if (service.addCharacteristic(ch) == false) {
					DebugLog.logError(TAG, "BLEGattServer", "makeCANSService",
							"BluetoothGattService.addCharacteristic failed");
				}
				else {
					addedService = service;
				}

				cansServer = openServer(addedService, cansCallback);
			}
		}

		return true;
	}

	/**
	 * Always returns null, so a caller can assign the result back to the server field to mark it
	 * closed; a null server is ignored.
	 */
	final BluetoothGattServer stopServer(BluetoothGattServer server) {

		if (server != null) {

			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (manager == null) {
				DebugLog.logError(TAG, "BLEGattServer", "cancelGattServerConnections", "bluetoothManager is null");
			}
			else {
				// Every device the manager reports as connected under the GATT server profile is
				// disconnected, not only devices using this particular server.
				List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT_SERVER);
				for (BluetoothDevice device : devices) {
					server.cancelConnection(device);
				}
			}

			// Services are cleared before close so the stack drops the hosted service along with
			// the server handle.
			try {
				server.clearServices();
				server.close();
			} catch (NullPointerException e) {
				DebugLog.logWarningWithThrowable(TAG, "BLEGattServer", "stopServer", e, e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Returns an open server that carries service, or null after logging when the service,
	 * callback, manager or open fails. If addService throws rather than returning false, the
	 * exception is logged and the opened server is still returned.
	 */
	private BluetoothGattServer openServer(BluetoothGattService service, BluetoothGattServerCallback callback) {

		if (service == null) {
			DebugLog.logError(TAG, "BLEGattServer", "startServer", "BluetoothGattService is null");
			return null;
		}

		if (callback == null) {
			DebugLog.logError(TAG, "BLEGattServer", "startServer", "BluetoothGattServerCallback is null");
			return null;
		}

		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager == null) {
			DebugLog.logError(TAG, "BLEGattServer", "startServer", "BluetoothManager is null");
			return null;
		}

		BluetoothGattServer server = manager.openGattServer(context, callback);
		if (server == null) {
			DebugLog.logError(TAG, "BLEGattServer", "startServer", "BluetoothManager.openGattServer failed");
			return null;
		}

		try {
			if (server.addService(service) == false) {
				DebugLog.logError(TAG, "BLEGattServer", "startServer", "BluetoothGattServer.addService failed");
				// Closes the just-opened server so a failed add does not return a server that
				// hosts nothing.
				server.close();
				return null;
			}
		} catch (Exception e) {
			DebugLog.logErrorWithThrowable(TAG, "BLEGattServer", "startServer", null, e, e.getMessage());
		}

		return server;
	}

	/**
	 * Callback for the time server; apart from answering characteristic reads, its handlers only
	 * log.
	 */
	private final BluetoothGattServerCallback ctsCallback = new BluetoothGattServerCallback() {

		@Override
		public void onConnectionStateChange(BluetoothDevice device,
				int status, int newState) {
			super.onConnectionStateChange(device, status, newState);


		}

		@Override
		public void onServiceAdded(int status, BluetoothGattService service) {
			super.onServiceAdded(status, service);


			ctsServiceAddedCount++;
			int startCount = ctsStartCount;
			
			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCTS", "onServiceAdded",
					"service : ", service.getUuid(),
					" status : ", status);

		}

		@Override
		public void onCharacteristicReadRequest(BluetoothDevice device,
				int request, int offset,
				BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicReadRequest(device, request, offset, characteristic);


			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCTS", "onCharacteristicReadRequest",
					"device : ", device.getAddress(),
					" request : ", request,
					" offset : ", offset,
					" characteristic : ", characteristic.getUuid());

			// A fresh clock value is read for every request, so the characteristic's own stored
			// value is never consulted.
			Time time = new Time();
			time.setToNow();

			// Year (low byte first), month, day, hour, minute, second, day of week (Sunday as 7), two zero bytes
			byte[] response = new byte[10];

			int year = time.year;
			response[0] = (byte) (year % 256);
			response[1] = (byte) (year / 256);
			// Time.month counts from 0, so January is stored as 1.
			response[2] = (byte) (time.month + 1);
			response[3] = (byte) (time.monthDay);
			response[4] = (byte) (time.hour);
			response[5] = (byte) (time.minute);
			response[6] = (byte) (time.second);
			response[7] = (byte) (time.weekDay);
			// Time.weekDay counts Sunday as 0; it is rewritten to 7, while Monday (1) through
			// Saturday (6) pass through unchanged.
			if (response[7] == 0) {
				response[7] = 7;
			}
			response[8] = 0;
			response[9] = 0;

			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCTS", "onCharacteristicReadRequest", "response : ", response);

			// The offset from the request is echoed back, but the whole ten-byte array is sent
			// regardless of its value.
			if(ctsServer.sendResponse(device, request, BluetoothGatt.GATT_SUCCESS, offset, response) == false) {
				DebugLog.logError(TAG, "bluetoothGattServerCallbackCTS", "onCharacteristicReadRequest",
						"sendResponse failed");
			}
		}

		@Override
		public void onCharacteristicWriteRequest(BluetoothDevice device,
				int request, BluetoothGattCharacteristic characteristic,
				boolean preparedWrite, boolean responseNeeded, int offset,
				byte[] value) {
			super.onCharacteristicWriteRequest(device, request, characteristic,
					preparedWrite, responseNeeded, offset, value);

			// Writes are only logged here.
			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCTS", "onCharacteristicWriteRequest",
					"device : ", device.getAddress(), 
					" characteristic : ", characteristic.getUuid(), "Value = ", Arrays.toString(value));
		}

		@Override
		public void onDescriptorReadRequest(BluetoothDevice device, int request,
				int offset, BluetoothGattDescriptor descriptor) {
			super.onDescriptorReadRequest(device, request, offset, descriptor);

			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCTS", "onDescriptorReadRequest",
					"device : ", device.getAddress(),
					" request : ", request, 
					" offset : ", offset,
					" descriptor : ", descriptor.getUuid());
		}

		@Override
		public void onDescriptorWriteRequest(BluetoothDevice device, int request,
				BluetoothGattDescriptor descriptor, boolean preparedWrite, 
				boolean responseNeeded, int offset, byte[] value) {
			super.onDescriptorWriteRequest(device, request, descriptor, preparedWrite,
					responseNeeded, offset, value);

			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCTS", "onDescriptorWriteRequest",
					"device : ", device.getAddress(),
					" descriptor : ", descriptor.getUuid());
		}

		@Override
		public void onExecuteWrite(BluetoothDevice device, int request,
				boolean execute) {
			super.onExecuteWrite(device, request, execute);

			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCTS", "onExecuteWrite",
					"device : ", device.getAddress(),
					" request : ", request,
					" execute : ", execute);

		}

		@Override
		public void onNotificationSent(BluetoothDevice device, int status) {
			super.onNotificationSent(device, status);

			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCTS", "onNotificationSent",
					"device : " + device.getAddress() + " status : " + status);
		}

		@Override
		public void onMtuChanged(BluetoothDevice device, int mtu) {
			super.onMtuChanged(device, mtu);
			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCTS", "onMtuChanged",
					"device : " + device.getAddress() +" mtu : " + mtu);
		}
	};

	/**
	 * Callback for the notify server; it handles descriptor writes and records which devices
	 * enabled notifications.
	 */
	private final BluetoothGattServerCallback cansCallback = new BluetoothGattServerCallback() {

		@Override
		public void onConnectionStateChange(BluetoothDevice device,
				int status, int newState) {
			super.onConnectionStateChange(device, status, newState);

			

		}

		@Override
		public void onServiceAdded(int status, BluetoothGattService service) {
			super.onServiceAdded(status, service);

			cansServiceAddedCount++;
			int startCount = cansStartCount;
			
			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCANS", "onServiceAdded",
					"service : ", service.getUuid(),
					" status : ", status);
		}



		@Override
		public void onDescriptorReadRequest(BluetoothDevice device, int request,
				int offset, BluetoothGattDescriptor descriptor) {
			super.onDescriptorReadRequest(device, request, offset, descriptor);
			
			device.getAddress();
			descriptor.getUuid();
		}

		@Override
		public void onDescriptorWriteRequest(BluetoothDevice device, int request,
				BluetoothGattDescriptor descriptor, boolean preparedWrite, 
				boolean responseNeeded, int offset, byte[] value) {
			super.onDescriptorWriteRequest(device, request, descriptor, preparedWrite,
					responseNeeded, offset, value);
			
			
			DebugLog.logInfo(TAG, "bluetoothGattServerCallbackCANS", "onDescriptorWriteRequest",
					"device : ", device.getAddress(),
					" descriptor : ", descriptor.getUuid());
			
			// Only the exact enable value adds the device; any other value still gets stored and
			// acknowledged below.
			if((Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))) {
				connectedDevices.add(device);
			}

			// The written value is kept on the descriptor and echoed back as the response payload
			// with GATT_SUCCESS.
			descriptor.setValue(value);
			if (responseNeeded) {
				 if(cansServer.sendResponse(device, request, BluetoothGatt.GATT_SUCCESS, offset, value) == false ) {
					 DebugLog.logError(TAG, "bluetoothGattServerCallbackCANS", "onDescriptorWriteRequest",
					 	"sendResponse failed");
				 }
			}
		}

		@Override
		public void onNotificationSent(BluetoothDevice device, int status) {
			super.onNotificationSent(device, status);

			device.getAddress();
		}

	};

	/**
	 * The context is kept for getSystemService and openGattServer calls made later.
	 */
	protected BleGattServer(Context context) {
		this.context = context;
	}

	/**
	 * Sends value as a notification of the characteristic to device, from the open server that
	 * hosts the service; false when no server hosts it.
	 */
	final boolean sendNotification(UUID serviceUuid, UUID characteristicUuid, byte[] value, BluetoothDevice device) {
		// The time server is checked before the notify server, so if both hosted the same service
		// and characteristic the time server would send.
		for (BluetoothGattServer server : new BluetoothGattServer[] { ctsServer, cansServer }) {
			BluetoothGattService service = (server == null) ? null : server.getService(serviceUuid);
			BluetoothGattCharacteristic ch = (service == null) ? null : service.getCharacteristic(characteristicUuid);
			if (ch != null) {
				ch.setValue(value);
				// Passing false asks for a notification, which the client does not acknowledge,
				// rather than an indication.
				return server.notifyCharacteristicChanged(device, ch, false);
			}
		}
		DebugLog.logError(TAG, "BLEGattServer", "sendNotification", "no server hosts " + serviceUuid);
		return false;
	}
}
