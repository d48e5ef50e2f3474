/*
 * Manages the connection lifecycle of one BLE peripheral through a hierarchical state machine that
 * getStateMachine builds on first use: DISCONNECTED, then CONNECTING (bond handling, GATT connect,
 * service discovery, device-info reads), then CONNECTED (one GATT request at a time), then
 * DISCONNECTING and back. Platform GATT callbacks, system broadcasts and scan results become named
 * events issued asynchronously. The public API methods issue events synchronously and report
 * whether the current state accepted them. Actions attached to states and transitions update
 * shared counters, lastResult and the per-connection session metrics. Results reach the registered
 * callbacks on a dedicated handler thread, and getOrCreate keeps one instance per address in a
 * 20-entry LRU cache.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import statemachine.EventTarget;
import statemachine.GattAction;
import statemachine.DelayProvider;
import statemachine.SettingsStore;
import statemachine.VitalDataMap;
import broadcast.LocalBroadcast;
import callback.DeviceStateCallback;
import callback.GattClientCallback;
import callback.GattEventCallback;
import listener.ScanListener;
import result.ResultCodes;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.DeviceController;
import statemachine.ActivityState;
import statemachine.ChoiceState;
import statemachine.InitialState;
import statemachine.NoExitTransitionState;
import statemachine.PlainTransitionState;
import statemachine.Region;
import statemachine.SingleTransitionState;
import statemachine.StateMachine;
import statemachine.TransitionListState;
import statemachine.EventResult;
import app.util2.BaseStats;
import app.util2.BluetoothHelper;
import app.util2.BundleUtils;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import util.EventTrace;
import util.LruMap;
import app.util2.PrioritizedQueue;
import app.bluetooth.uuids.BleUuids;
import app.bluetooth.uuids.CharacteristicUuids;
import app.bluetooth.uuids.GattDescriptorUuids;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * The Class BleDeviceConnection.
 */
public class BleDeviceConnection implements BleDevice {

  /**
   * Log tag const.
   */
  private static final String logTag = "c";
  /**
   * Log tag.
   */
  String deviceLogTag;

  /**
   * Bluetooth device.
   */
  BluetoothDevice bluetoothDevice;
  /**
   * Connection info.
   */
  BleSessionMetrics session = null;

  /**
   * BLE device name.
   */
  private String deviceName;

  /**
   * Time offset stored in the connection record.
   */
  protected long timeOffset = 0;

  /**
   * Advertise count
   */
  private long advertiseCount = 0;
  /**
   * BLE device address.
   */
  private String deviceAddress;
  /**
   * Device state callback listener.
   */
  private DeviceStateCallback deviceStateCallback = null;
  /**
   * Gatt event callback listener.
   */
  private GattEventCallback gattCallback = null;

  /**
   * LRU device list map.
   */
  private static final LruMap<String, BleDeviceConnection> deviceCache = new LruMap<>(
      20);
  /**
   * Connection mode.
   */
  private int connectionMode = 1;
  /**
   * gatt connect timeout.
   */
  private int gattConnectTimeout = 0;

  /**
   * Device services.
   */
  private final List<GattService> services = Collections.synchronizedList(new ArrayList<GattService>());
  /**
   * BLE gatt client object.
   */
  private BleGattClient gatt;

  /**
   * Application context.
   */
  private Context context;


  /**
   * Bluetooth state change intent filter.
   */
  private IntentFilter stateFilter = new IntentFilter();
  /**
   * Bluetooth state change receiver.
   */
  private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
    // Acts only when the adapter is off or turning off. It marks the link as down and issues
    // EVT_BLUETOOTH_OFF with result code 2. CONNECTING and CONNECTED answer that event by storing
    // the code through setResultAction and moving to DISCONNECTING. Every other adapter state is
    // only logged.
    @Override
    public final void onReceive(final Context context, final Intent intent) {
      String methodTag = deviceLogTag;

      int state = intent.getIntExtra(
          BluetoothAdapter.EXTRA_STATE,
          BluetoothAdapter.ERROR);

      DebugLog.logInfo("[BLE]", deviceLogTag, "mBluetoothStateReceiver", "(", deviceAddress, ", ", state, ")");

      if ((state == BluetoothAdapter.STATE_OFF) || (state == BluetoothAdapter.STATE_TURNING_OFF)) {
        // Clearing the link state here lets the polling loop in disconnectGattAction and
        // isDisconnectedCondition treat the link as gone, even if no ACL-disconnect broadcast for
        // this device follows.
        aclState = 0;

        final String event = "EVT_BLUETOOTH_OFF";
        // The result code is sent as the event argument, so setResultAction stores it as
        // lastResult. It is then the result reported when DISCONNECTED is reached.
        getStateMachine().issueEventAsync(event, stateChangeLogger, new Object[] { ResultCodes.of(2) });
      }

      methodTag = deviceLogTag;
    }

  };

  /**
   * Device state change intent filter.
   */
  private IntentFilter deviceFilter = new IntentFilter();
  /**
   * BLE device state change receiver.
   */
  private BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {
    // The receiver gets bond, ACL and pairing broadcasts for every device, so it first filters by
    // this device's address. Each recognised action adds to a counter in the open trial's
    // statistics, if a trial is open, and most actions also become state-machine events.
    @Override
    public final void onReceive(final Context context, final Intent intent) {
      BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      String methodTag = deviceLogTag;

      // A broadcast with no device, no address, or another device's address (compared
      // case-insensitively) is ignored.
      if (device == null || device.getAddress() == null || device.getAddress().equalsIgnoreCase(deviceAddress) == false) {
        return;
      }

      String action = intent.getAction();
      DebugLog.logInfo("[BLE]", deviceLogTag, "mDeviceStateReceiver", action);
      EventTrace trace = eventTrace;

      if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        DebugLog.logInfo("[BLE]", deviceLogTag, "mDeviceStateReceiver", "bondState = ", bondState);
        // BOND_NONE becomes EVT_BONDED_NONE and BOND_BONDED becomes EVT_BONDED. BOND_BONDING and
        // any other value are only counted and issue no event.
        switch (bondState) {
          case BluetoothDevice.BOND_NONE:
            if (session.currentTrial != null) {
              session.currentTrial.notifyEvents.bondStateNone += 1;
            }
            final String event = "EVT_BONDED_NONE";
            getStateMachine().issueEventAsync(event, stateChangeLogger);
            break;
          case BluetoothDevice.BOND_BONDING:
            if (session.currentTrial != null) {
              session.currentTrial.notifyEvents.bonding += 1;
            }
            break;
          case BluetoothDevice.BOND_BONDED:
            if (session.currentTrial != null) {
              session.currentTrial.notifyEvents.bonded += 1;
            }
            final String event2 = "EVT_BONDED";
            getStateMachine().issueEventAsync(event2, stateChangeLogger);
            break;
          default:
            break;
        }

      } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
        if (session.currentTrial != null) {
          session.currentTrial.notifyEvents.aclConnected += 1;
        }
        // The value 2 equals BluetoothProfile.STATE_CONNECTED, and the 0 used elsewhere equals
        // STATE_DISCONNECTED. isDisconnectedCondition and the disconnect loop compare against
        // these values.
        aclState = 2;
        final String event = "EVT_ACL_CONNECTED";
        getStateMachine().issueEventAsync(event, stateChangeLogger);

      } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
        if (session.currentTrial != null) {
          session.currentTrial.notifyEvents.aclDisconnected += 1;
        }
        aclState = 0;
        final String event = "EVT_ACL_DISCONNECTED";
        // ACL loss carries result code 6. stateChangeAction looks for this same code when it
        // reaches DISCONNECTED and may replace it with code 37, depending on how long the GATT
        // link lasted.
        getStateMachine().issueEventAsync(event, stateChangeLogger, new Object[] { ResultCodes.of(6) });

      } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
        if (session.currentTrial != null) {
          session.currentTrial.notifyEvents.pairingRequest += 1;
        }
        // A missing variant extra gives -1, which falls into the default branch of the switch
        // below.
        int variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1);
        DebugLog.logInfo("[BLE]", deviceLogTag, "mDeviceStateReceiver", "mDeviceStateReceiver EXTRA_PAIRING_VARIANT = ", variant);
        // Bundle.getBoolean returns false for an absent key, so these flags are never null. Both
        // auto flags default to true, and the default PIN is null.
        final  Boolean autoPairFlag = (Boolean) parameters.getBoolean("bleAutoPairFlag");
        final Boolean autoSetPinFlag = (Boolean) parameters.getBoolean("bleAutoSetPinFlag");
        final String pinCode = parameters.getString("blePinCode");

        try {
          // Variant 0 sends the configured PIN and variant 1 sends it as a passkey. Either needs
          // bleAutoSetPinFlag and a non-empty pinCode, so the default null PIN sends nothing.
          // Every other variant is confirmed when bleAutoPairFlag is set.
          switch (variant) {
            case 0: {
              if (autoSetPinFlag && (pinCode != null) && (pinCode.equals("") == false)) {
                gatt.setPin(pinCode);
                if (session.currentTrial != null) {
                  session.currentTrial.apiCalls.setPin += 1;
                }
              }
              break;
            }
            case 1: {
              if (autoSetPinFlag && (pinCode != null) && (pinCode.equals("") == false)) {
                gatt.setPasskey(pinCode);
                if (session.currentTrial != null) {
                  session.currentTrial.apiCalls.setPasskey += 1;
                }
              }
              break;
            }
            default: {
              if (autoPairFlag) {
                gatt.setPairingConfirmation();
                if (session.currentTrial != null) {
                  session.currentTrial.apiCalls.setPairingConfirmation += 1;
                }
              }
              break;
            }
          }
        } catch (SecurityException e) {
          DebugLog.logErrorWithThrowable("[BLE]", deviceLogTag, "mDeviceStateReceiver", e, e.getMessage());
        }

      }

      methodTag = deviceLogTag;
    }

  };

  /*
   * BLE gatt Event callback.
   */
  private GattClientCallback stateListener = new GattClientCallback() {
    // Turns GATT client callbacks into asynchronous events whose last argument is the status
    // wrapped by ResultCodes.of. Any newState other than STATE_CONNECTED, including connecting
    // states, is reported as EVT_GATT_DISCONNECTED.
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
      String event = (newState == BluetoothProfile.STATE_CONNECTED) ? "EVT_GATT_CONNECTED" : "EVT_GATT_DISCONNECTED";
      getStateMachine().issueEventAsync(event, null, ResultCodes.of(status));
    }

    @Override
    public void onServicesDiscovered(int status) {
      getStateMachine().issueEventAsync("EVT_DISCOVERED_SERVICES", null, ResultCodes.of(status));
    }

    @Override
    public void onMtuChanged(int mtu, int status) {
      getStateMachine().issueEventAsync("EVT_ON_MTU_CHANGED", null, Integer.valueOf(mtu), ResultCodes.of(status));
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
      // 5 and 15: insufficient authentication / encryption; the waiting request is retried.
      if (status == 5 || status == 15) {
        getStateMachine().issueEventAsync("EVT_INSUFFICIENT_ENC_AUTH", null);
        return;
      }
      // findCharacteristic maps the platform characteristic to its wrapper in the discovered
      // service list. It returns null when the service or characteristic is not in that list.
      getStateMachine().issueEventAsync("EVT_ON_READ_CHARACTERISTIC", null, findCharacteristic(characteristic),
          characteristic.getValue(), ResultCodes.of(status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
      getStateMachine().issueEventAsync("EVT_ON_WRITE_CHARACTERISTIC", null, findCharacteristic(characteristic),
          ResultCodes.of(status));
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
      // Notifications have no status, so a zero result is attached. This gives the event the same
      // (characteristic, value, result) shape that onCharacteristicChangedAction checks for.
      getStateMachine().issueEventAsync("EVT_ON_CHARACTERISTIC_CHANGED", null, findCharacteristic(characteristic),
          characteristic.getValue(), ResultCodes.of(0));
    }

    @Override
    public void onDescriptorRead(BluetoothGattDescriptor descriptor, int status) {
      getStateMachine().issueEventAsync("EVT_ON_READ_DESCRIPTOR", null, findDescriptor(descriptor),
          descriptor.getValue(), ResultCodes.of(status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
      getStateMachine().issueEventAsync("EVT_ON_WRITE_DESCRIPTOR", null, findDescriptor(descriptor),
          ResultCodes.of(status));
    }
  };

  /**
   * BLE device parameters.
   */
  private Bundle parameters = BundleUtils.deepCopy(defaultParameters);

  /**
   * Internal use variables : Connection.
   */
  private boolean connectedOnce = true;

  /**
   * This field is static, so all instances share it. recordConnectTimeAction sets it when GATT
   * connects, and stateChangeAction reads it and sets it back to 0 on every entry into
   * DISCONNECTED.
   */
  private static long connectStartTime = 0;

  /**
   * Internal use variables : create bond.
   */
  private static boolean createBondLimitReached = false;
  /**
   * Also static, so createBond calls are counted across every device. checkCreateBondLimitAction
   * compares it with bleCallCreateBondLimit (default 5), and resetBondCountAction clears it when
   * GATT connects.
   */
  private static int createBondCount = 0;
  /**
   * Counts EVT_BONDED_NONE replies to createBond within one WAIT_CREATE_BOND visit. It is reset on
   * entry to that state, and once it exceeds bleCallCreateBondLimitRetry (default 3) the wait for
   * a bond is abandoned.
   */
  private int createBondRetryCount = 0;

  /**
   * Current connection status.
   */
  private int stateCode = 0x10;

  /**
   * Last connection result.
   */
  private BaseStats lastResult = null;

  /**
   * Current execute priority.
   */
  private PrioritizedQueue.Priority connectionPriority = PrioritizedQueue.Priority.HIGH;

  /**
   * Internal use variables : retry count for unstable connections.
   */
  private int removeBondCount = 0;

  /**
   * Current connection state.
   */
  private int aclState = BluetoothProfile.STATE_DISCONNECTED;

  /**
   * Internal use variables : Service discovery.
   */
  private int discoverRetryCount = 0;

  /**
   * Handler for posting callbacks.
   */
  private Handler handler = null;

  /**
   * Retry action.
   */
  private Runnable retryAction = null;

  /**
   * State machine.
   */
  private StateMachine stateMachine = null;

  /**
   * Disconnected state.
   */
  private ActivityState disconnectedState = null;

  /**
   * Connecting state.
   */
  private ActivityState connectingState = null;

  /**
   * Connected state.
   */
  private ActivityState connectedState = null;

  /**
   * Disconnecting state.
   */
  private ActivityState disconnectingState = null;

  /**
   * Current top-level state.
   */
  private ActivityState currentState = null;

  /**
   * Call connection status change callback listener.
   */
  private GattAction stateChangeAction = new GattAction() {
    // Entry action of all four top-level states. It works out which one is active, sets stateCode
    // (16, 32, 48 or 64), sends the matching local broadcast and stamps the session timing. When
    // the top-level state really changed, it reports the old code, the new code and the result to
    // the device state callback.
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      final int oldStateCode = stateCode;
      ActivityState nextState = null;
      BaseStats finalResult = ResultCodes.of(0);
      // BLE connect status next state.
      if (disconnectedState.isActive()) {
        nextState = disconnectedState;
        stateCode = 16;

        // connectedOnce starts true, so the entry into DISCONNECTED when the machine starts sends
        // no broadcast and does not touch session, which does not exist before the first connect.
        // Every later entry broadcasts and records the time.
        if (connectedOnce == false) {
          Intent intent = new Intent("ACTION_DEVICE_DISCONNECTED");
          LocalBroadcast.getInstance(context).sendBroadcast(intent);
          session.timing.disconnectedAt = System.nanoTime() / 1000000;
        }

        connectedOnce = false;

        // Override disconnect result.
        if (lastResult != null && lastResult.getCode() == ResultCodes.of(6).getCode()) {
          // The ms difference divided by 1000 gives whole seconds since GATT connected. For
          // example, an ACL loss (code 6) 30,500 ms after the connect time gives 30, which is
          // inside 25..35, so the result becomes code 37. With connectStartTime still 0 the value
          // is far above 35, and the result is kept.
          long connectTimeMs = (System.currentTimeMillis() - connectStartTime) / 1000;
          if (25 <= connectTimeMs && connectTimeMs <= 35) {
            lastResult = ResultCodes.of(37);
          }
        }
        // Cleared so that the next attempt, or another instance sharing this static, does not
        // measure from an old connect time.
        connectStartTime = 0;

        // Only the DISCONNECTED branch replaces the default code-0 result. It may set null when no
        // error was stored during the attempt.
        finalResult = lastResult;

      } else if (connectingState.isActive()) {
        session.timing.connectingAt = System.nanoTime() / 1000000;

        nextState = connectingState;
        stateCode = 32;
        Intent intent = new Intent("ACTION_DEVICE_CONNECTING");
        LocalBroadcast.getInstance(context).sendBroadcast(intent);

      } else if (connectedState.isActive()) {
        session.timing.connectAt = System.nanoTime() / 1000000;

        nextState = connectedState;
        stateCode = 48;
        Intent intent = new Intent("ACTION_DEVICE_CONNECTED");
        LocalBroadcast.getInstance(context).sendBroadcast(intent);

      } else if (disconnectingState.isActive()) {
        session.timing.disconnectingAt = System.nanoTime() / 1000000;
        nextState = disconnectingState;
        stateCode = 64;
        Intent intent = new Intent("ACTION_DEVICE_DISCONNECTING");
        LocalBroadcast.getInstance(context).sendBroadcast(intent);

      }
      // State transition confirmed.
      if ((currentState != null) && (nextState != null) && (currentState != nextState)) {
        DebugLog.logInfo("[BLE]", deviceLogTag, "notifyState", stateCode, " <- ", oldStateCode);

        final int newStateCode = stateCode;
        // On the final disconnect the stored result is given the context, and the session is
        // filled with the result, connection mode and advertise count. Then handleEvent receives
        // the built record with the tag "ble". A null lastResult skips all of this.
        if (disconnectedState.isActive() && finalResult != null) {
          finalResult.setContext(context);
          session.connectResult.result = finalResult;
          session.connectResult.mode = connectionMode;
          session.peripheral.rssi = timeOffset;
          session.connectResult.advertise = advertiseCount;
          finalResult.handleEvent(session.buildRecord(), "ble");
        }

        final BaseStats notifiedResult = finalResult;
        // The callback runs on the per-device handler thread that getStateMachine creates, not on
        // the event's thread. The old code, new code and result are copied into final locals
        // because stateCode and lastResult can change before the Runnable runs.
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (deviceStateCallback != null) {
              ((DeviceController) deviceStateCallback).onDeviceStateChanged(oldStateCode, newStateCode, -1, notifiedResult);
              return;
            }
            DebugLog.logWarning("[BLE]", deviceLogTag, "notifyState", "mOnDeviceStateChangeCallback is null");
          }
        });
      }
      currentState = nextState;
      methodTag = deviceLogTag;
    }
  };

  /**
   * Parameter update.
   */
  private GattAction setParameterAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      // Only keys already present in parameters are copied, so unknown keys in the caller's bundle
      // are dropped. This action is wired only to CMD_SET_DEVICE_PARAMETER in DISCONNECTED and
      // CONNECTED.
      if (StateMachine.checkEventArgs(new Class<?>[] { Bundle.class }, args) == false) {
        return;
      }

      Bundle newParam = (Bundle) args[0];
      parameters.putAll(BundleUtils.filterKeys(newParam, parameters.keySet()));

      String methodTag = deviceLogTag;
    }
  };

  /**
   * start turn action.
   */
  private GattAction startTurnAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      final BleManager mgr = BleManager.getInstance(context);
      // Asks BleManager to schedule this device at connectionPriority. When the turn is granted,
      // the task issues EVT_START_TURN, which moves WAITING_TURN on to CALL_CONNECT_API.
      mgr.connect(BleDeviceConnection.this, connectionPriority, new BleManager.ConnectTask() {
        @Override
        public void execute() {
          String nextEvent = "EVT_START_TURN";
          getStateMachine().issueEventAsync(nextEvent, stateChangeLogger);
        }
      });
      // The first request of an attempt uses HIGH, which resetConnectionState sets. Every later
      // request in the same attempt, such as after a retry cycle, uses LOW.
      connectionPriority = PrioritizedQueue.Priority.LOW;

      methodTag = deviceLogTag;
    }
  };

  /**
   * acquire turn action.
   */
  private GattAction acquireTurnAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      final BleManager mgr = BleManager.getInstance(context);
      // Entry action of STOPPING_TURN, DISCONNECTING_FOR_RETRY and GATT_DISCONNECTING. It notifies
      // BleManager before disconnectGattAction starts its disconnect loop.
      mgr.disconnect(BleDeviceConnection.this);

      methodTag = deviceLogTag;
    }
  };

  /**
   * release turn action.
   */
  private GattAction releaseTurnAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      final BleManager mgr = BleManager.getInstance(context);
      // Runs on EVT_BONDED while CONNECTED, and on the confirmed-connected timer when bonding is
      // not in progress. It reports the connection to BleManager as established.
      mgr.connectionEstablished(BleDeviceConnection.this);

      methodTag = deviceLogTag;
    }
  };

  /**
   * connect gatt action.
   */
  private GattAction refreshGattAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // Entry action of CONNECT_GATT. The matching EVT_GATT_CONNECTED later ends that region,
      // resets the shared createBond count and records the connect time.
      gatt.connectGatt();

      if (session.currentTrial != null) {
        session.currentTrial.apiCalls.connectGatt += 1;
      }
      methodTag = deviceLogTag;
    }
  };

  /**
   * create bond action.
   */
  private GattAction createBondAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      BleGattClient client = gatt;
      // Holds the GATT client's lock while it reads and uses its device, the same lock that
      // cancelBond, getAlias and setAlias take. A missing device is logged as not created, but the
      // API call counter still goes up.
      synchronized (client) {
        BluetoothDevice device = client.device;
        boolean created;
        if (device == null) {
          DebugLog.logInfo("[BLE]", client.tag, "createBond", "device is not available");
          created = false;
        } else {
          created = device.createBond();
        }
        DebugLog.logInfo("[BLE]", client.tag, "createBond", created);
      }

      if (session.currentTrial != null) {
        session.currentTrial.apiCalls.createBond += 1;
      }
      methodTag = deviceLogTag;
    }
  };

  /**
   * remove bond action.
   */
  private GattAction forceRemoveBondAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      // Attached only to the ACL-disconnect timeout of GATT_DISCONNECTING. The bond is removed
      // only when bleForcedRemovebondForDisconnectTimeout is set, which is the default.
      boolean enableForce = parameters.getBoolean("bleForcedRemovebondForDisconnectTimeout");
      if (enableForce) {
        String methodTag = deviceLogTag;
        gatt.removeBond();
        methodTag = deviceLogTag;
      }
    }
  };
  /**
   * call refresh gatt action.
   */
  private GattAction callRefreshGattAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      gatt.refreshGatt();

      // Runs when discovery found no usable services. It always refreshes the GATT cache. In
      // connection mode 0 it also removes the bond once removeBondCount is above 0, which means
      // from the second pass through DISCONNECTING_FOR_RETRY onward.
      boolean canRemoveBond = (connectionMode == 0);
      canRemoveBond &= (removeBondCount > 0);
      if (canRemoveBond) {
        DebugLog.logInfo("[BLE]", deviceLogTag, "callRefreshGatt", "call removeBond");
        gatt.removeBond();
      }

      methodTag = deviceLogTag;
    }
  };

  /**
   * count create bond action.
   */
  private GattAction countCreateBondAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // The count is static, so every device's createBond calls add to the same total that
      // checkCreateBondLimitAction compares.
      createBondCount++;
      methodTag = deviceLogTag;
    }
  };

  /**
   * increment bond retry counter action.
   */
  private GattAction incrementBondRetryAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      createBondRetryCount++;
      methodTag = deviceLogTag;
    }
  };

  /**
   * reset create bond counter.
   */
  private GattAction resetBondCountAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      createBondCount = 0;
      methodTag = deviceLogTag;
    }
  };

  /**
   * reset create bond retry counter.
   */
  private GattAction resetRetryCountAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      createBondRetryCount = 0;
      methodTag = deviceLogTag;
    }
  };

  /**
   * record connect time.
   */
  private GattAction recordConnectTimeAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // Uses wall-clock milliseconds because stateChangeAction subtracts this value from
      // System.currentTimeMillis(). A nanoTime-based value here would break the 25–35 s check.
      connectStartTime = System.currentTimeMillis();
      methodTag = deviceLogTag;
    }
  };

  /**
   * discover service action
   */
  private GattAction discoverServicesAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // Entry action of DISCOVER_SERVICES. The retry timer also reruns it every
      // bleDiscoverServicesRetryInterval ms (default 2000) until EVT_DISCOVERED_SERVICES arrives
      // or the overall discovery timeout fires. Each call resets connectBaseMs.
      gatt.discoverServices();
      if (session.currentTrial != null) {
        session.currentTrial.timing.connectBaseMs = System.nanoTime() / 1000000;
      }
      methodTag = deviceLogTag;
    }
  };

  /**
   * count retry count action.
   */
  private GattAction discoverCountAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // Runs on the retry branch of BRANCH_ERROR_SERVICES. Any non-zero count doubles the next
      // discovery timeout. A count of exactly 1 in connection mode 1 makes BRANCH_REMOVE_BOND
      // remove the bond.
      discoverRetryCount++;
      methodTag = deviceLogTag;
    }
  };

  private GattAction requestMtuAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { Integer.class }, args) == false) {
        return;
      }

      // The argument is the requested MTU. The transition still enters WAIT_RESPONSE, which waits
      // for EVT_ON_MTU_CHANGED. A false return from the client is only logged.
      int mtu = (Integer) args[0];

      Boolean ret = gatt.requestMtu(mtu);
      if (ret.booleanValue()) {
        methodTag = deviceLogTag;
      } else {
        DebugLog.logError("[BLE]", deviceLogTag, "callRequestMtu", "error");
        EventTrace trace = eventTrace;
      }

      methodTag = deviceLogTag;
    }
  };

  /**
   * Request connection priority action.
   */
  private GattAction requestConnectPriorityAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { Integer.class }, args) == false) {
        return;
      }

      int con = (Integer) args[0];
      // CMD_REQUEST_CON_PRIORITY has no target state, so the machine stays in WAIT_REQUEST and no
      // response is awaited.
      Boolean ret = gatt.requestConnectionPriority(con);

      if (ret.booleanValue()) {
        methodTag = deviceLogTag;
      } else {
        DebugLog.logError("[BLE]", deviceLogTag, "callRequestConnectPriority", "error");
        EventTrace trace = eventTrace;
      }

      methodTag = deviceLogTag;
    }
  };

  /**
   * Clear services list
   */
  private GattAction clearServicesAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // Entry action of WAIT_BEFORE_DISCOVER_SERVICES. It removes the wrappers from an earlier
      // attempt, because getServicesAction appends rather than replaces.
      synchronized (services) {
        services.clear();
      }
      methodTag = deviceLogTag;
    }
  };

  /**
   * Search BLE Device Service list.
   */
  private GattAction getServicesAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (session.currentTrial != null) {
        session.currentTrial.timing.servicesDiscoveredMs = System.nanoTime() / 1000000;
      }
      // Entry action of WAIT_AFTER_DISCOVER_SERVICES. A null or empty platform list leaves
      // services empty, so hasServicesCondition fails and the no-services branch runs.
      List<BluetoothGattService> servicesGatt = gatt.getServices();
      if (servicesGatt == null || servicesGatt.size() == 0) {
        return;
      }

      synchronized (services) {
        for (BluetoothGattService service : servicesGatt) {
          if (null == service) {
            DebugLog.logWarning("[BLE]", logTag, "getServices", "service is null.");
          }
          GattService newService = new GattService(service);
          services.add(newService);
        }
        methodTag = deviceLogTag;
      }
      methodTag = deviceLogTag;
    }
  };

  /**
   * Close gatt action.
   */
  private GattAction closeGattAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // The optional refresh runs before close, while the client is still open.
      refreshGattIfNeeded();
      gatt.close();

      methodTag = deviceLogTag;
    }
  };

  private GattAction removeBondCountAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // Entry action of DISCONNECTING_FOR_RETRY. canRetryUnstableCondition compares it with
      // bleUnstableConnectionRetryCount (default 3): counts 0, 1 and 2 allow another retry, and 3
      // sends the connection to DISCONNECTING.
      removeBondCount++;

      methodTag = deviceLogTag;
    }
  };

  /**
   * clear retry action.
   */
  private GattAction clearRetryAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // Entry action of WAIT_REQUEST. Once a response has been handled, a later retry trigger
      // cannot replay the finished request.
      retryAction = null;
      methodTag = deviceLogTag;
    }
  };

  /**
   * read descriptor action
   */
  private GattAction readDescriptorAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { BleDescriptor.class }, args) == false) {
        return;
      }

      BleDescriptor descriptor = (BleDescriptor) args[0];
      // Records the descriptor in recordStore, the same store whose checkServices result helps
      // decide hasServicesCondition.
      recordStore.addDescriptor(descriptor);

      gatt.readDescriptor(descriptor.getDescriptor());

      // Stores this action with the same arguments, so retryGattAction can reissue the identical
      // request. It is triggered by the WAIT_RESPONSE timer or by EVT_INSUFFICIENT_ENC_AUTH.
      setRetryAction(BleDeviceConnection.this, this, args);
      methodTag = deviceLogTag;
    }
  };

  /**
   * write descriptor action
   */
  private GattAction writeDescriptorAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { BleDescriptor.class, byte[].class }, args) == false) {
        return;
      }

      BleDescriptor descriptor = (BleDescriptor) args[0];
      recordStore.addDescriptor(descriptor);

      android.bluetooth.BluetoothGattDescriptor rawDescriptor = descriptor.getDescriptor();
      // The value goes onto the platform descriptor object before the write, and the owning
      // characteristic's write type is set to the default.
      rawDescriptor.setValue((byte[]) args[1]);

      android.bluetooth.BluetoothGattCharacteristic ch = descriptor.getCharacteristic().getCharacteristic();
      ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

      gatt.writeDescriptor(descriptor.getDescriptor());

      setRetryAction(BleDeviceConnection.this, this, args);
      methodTag = deviceLogTag;
    }
  };

  /**
   * read characteristic action
   */
  private GattAction readCharacteristicAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;

      if (StateMachine.checkEventArgs(new Class<?>[] { BleCharacteristic.class }, args) == false) {
        return;
      }

      BleCharacteristic characteristic = (BleCharacteristic) args[0];
      recordStore.addCharacteristic(characteristic);

      gatt.readCharacteristic(characteristic.getCharacteristic());

      setRetryAction(BleDeviceConnection.this, this, args);
      methodTag = deviceLogTag;
    }
  };

  /**
   * write characteristic action
   */
  private GattAction writeCharacteristicAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { BleCharacteristic.class, byte[].class, Integer.class }, args) == false) {
        return;
      }

      BleCharacteristic characteristic = (BleCharacteristic) args[0];
      recordStore.addCharacteristic(characteristic);

      // Set write data.
      characteristic.getCharacteristic().setValue((byte[]) args[1]);
      // writeCharacteristic has already narrowed the write type to WRITE_TYPE_NO_RESPONSE or
      // WRITE_TYPE_DEFAULT.
      characteristic.getCharacteristic().setWriteType((Integer) args[2]);

      gatt.writeCharacteristic(characteristic.getCharacteristic());

      setRetryAction(BleDeviceConnection.this, this, args);
      methodTag = deviceLogTag;
    }
  };

  /**
   * Set notification action
   */
  private GattAction setNotificationAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;

      if (StateMachine.checkEventArgs(new Class<?>[] { BleCharacteristic.class, Boolean.class },
          args) == false) {
        return;
      }
      BleCharacteristic bleCharacteristic = (BleCharacteristic) args[0];
      // The client characteristic configuration descriptor is required. setNotificationValue
      // checks for it before issuing the event, and this action checks again because replays skip
      // that method.
      BleDescriptor[] bleDescriptors = bleCharacteristic
          .searchDescriptors(new UUID[] { GattDescriptorUuids.clientCharacteristicConfiguration });
      boolean enable = (Boolean) args[1];

      if (bleDescriptors == null || bleDescriptors.length == 0) {
        DebugLog.logError("[BLE]", deviceLogTag, "callSetNotification", "no bleDescriptors");
        return;
      }

      // Notifications are first enabled or disabled locally on the client; the descriptor write
      // then tells the peripheral.
      gatt.setCharacteristicNotification(bleCharacteristic.getCharacteristic(), enable);

      BleDescriptor cfgBleDescriptor = bleDescriptors[0];
      recordStore.addDescriptor(cfgBleDescriptor);

      int properties = bleCharacteristic.getCharacteristic().getProperties();

      byte[] value;
      // Indication wins when a characteristic supports both. Disabling writes the platform's
      // DISABLE_NOTIFICATION_VALUE for either kind. With neither property, the descriptor value is
      // left unchanged.
      if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
        value = enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        cfgBleDescriptor.getDescriptor().setValue(value);
      } else if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
        value = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        cfgBleDescriptor.getDescriptor().setValue(value);
      }

      bleCharacteristic.getCharacteristic().setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

      gatt.writeDescriptor(cfgBleDescriptor.getDescriptor());

      setRetryAction(BleDeviceConnection.this, this, args);
      methodTag = deviceLogTag;
    }
  };

  /**
   * call retry action.
   */
  private GattAction retryGattAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;

      // Replays the last request stored by setRetryAction and counts each replay in
      // connectResult.gattRetry. Without a stored request, the retry is only logged.
      if (retryAction != null) {
        DebugLog.logWarning("[BLE]", deviceLogTag, "retryGattCommunication", "run");
        retryAction.run();
        session.connectResult.gattRetry += 1;
      } else {
        DebugLog.logError("[BLE]", deviceLogTag, "retryGattCommunication", "mReCallGattAction is null");
      }

      methodTag = deviceLogTag;
    }
  };

  /**
   * on read descriptor success action.
   */
  private GattAction onReadDescriptorAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { BleDescriptor.class, byte[].class, BaseStats.class },
          args) == false) {
        return;
      }

      final BleDescriptor descriptor = (BleDescriptor) args[0];
      final byte[] value = (byte[]) args[1];
      final BaseStats result = (BaseStats) args[2];

      // Delivers the read result on the handler thread. The transition that runs this action
      // returns the machine to WAIT_REQUEST.
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (gattCallback != null) {
            ((DeviceController) gattCallback).onDescriptorRead(descriptor, value, result);
          }
        }
      });

      methodTag = deviceLogTag;
    }
  };

  /**
   * on descriptor write success action.
   */
  private GattAction onWriteDescriptorAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { BleDescriptor.class, BaseStats.class },
          args) == false) {
        return;
      }

      final BleDescriptor descriptor = (BleDescriptor) args[0];
      final BaseStats result = (BaseStats) args[1];

      handler.post(new Runnable() {
        @Override
        public void run() {
          if (gattCallback != null) {
            ((DeviceController) gattCallback).onDescriptorWrite(descriptor, result);
          }
        }
      });

      // A write to the client characteristic configuration descriptor (UUID compared
      // case-insensitively as text) is also reported as a notification change. It is posted after
      // the descriptor-write callback, so the two arrive in that order.
      if (descriptor != null && descriptor.getUuid().equalsIgnoreCase(GattDescriptorUuids.clientCharacteristicConfiguration.toString())) {
        final BleCharacteristic characteristic = descriptor.getCharacteristic();
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (gattCallback != null) {
              ((DeviceController) gattCallback).onNotificationChanged(characteristic, result);
            }
          }
        });
      }

      methodTag = deviceLogTag;
    }
  };

  /**
   * on characteristic read action
   */
  private GattAction onReadCharacteristicAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { BleCharacteristic.class, byte[].class,
          BaseStats.class }, args) == false) {
        return;
      }
      final BleCharacteristic characteristic = (BleCharacteristic) args[0];
      final byte[] value = (byte[]) args[1];
      final BaseStats result = (BaseStats) args[2];

      handler.post(new Runnable() {
        @Override
        public void run() {
          if (gattCallback != null) {
            ((DeviceController) gattCallback).onCharacteristicValue(characteristic.getUuid(), value, result);
          }
        }
      });

      methodTag = deviceLogTag;
    }
  };

  /**
   * on characteristic write action
   */
  private GattAction onWriteCharacteristicAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { BleCharacteristic.class, BaseStats.class },
          args) == false) {
        return;
      }
      final BleCharacteristic characteristic = (BleCharacteristic) args[0];
      final BaseStats result = (BaseStats) args[1];

      handler.post(new Runnable() {
        @Override
        public void run() {
          if (gattCallback != null) {
            ((DeviceController) gattCallback).onCharacteristicWrite(characteristic, result);
          }
        }
      });

      methodTag = deviceLogTag;
    }
  };

  /**
   * on characteristic changed action
   */
  private GattAction onCharacteristicChangedAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { BleCharacteristic.class, byte[].class,
          BaseStats.class }, args) == false) {
        return;
      }
      final BleCharacteristic characteristic = (BleCharacteristic) args[0];
      final byte[] value = (byte[]) args[1];
      final BaseStats result = (BaseStats) args[2];

      handler.post(new Runnable() {
        @Override
        public void run() {
          // Notifications and read results both reach onCharacteristicValue with the
          // characteristic UUID. A notification leaves the state unchanged, while a read result
          // returns to WAIT_REQUEST.
          if (gattCallback != null) {
            ((DeviceController) gattCallback).onCharacteristicValue(characteristic.getUuid(), value, result);
          }
        }
      });

      methodTag = deviceLogTag;
    }
  };

  /**
   * On request mtu Action
   */
  private GattAction onMtuChangedAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { Integer.class, BaseStats.class }, args) == false) {
        return;
      }

      final int mtu = (Integer) args[0];
      final BaseStats result = (BaseStats) args[1];

      handler.post(new Runnable() {
        @Override
        public void run() {
          if (gattCallback != null) {
            ((DeviceController) gattCallback).onMtuChanged(mtu, result);
          }
        }
      });

      methodTag = deviceLogTag;
    }
  };

  /**
   * GATT requests held back while a response is pending.
   */
  private ArrayList<Runnable> gattActionCache = new ArrayList<>();

  /**
   * Hold back a GATT request until the pending response arrives.
   */
  private GattAction cacheGattAction = new GattAction() {
    // While a response is pending, each new request event is wrapped, with its arguments, in a
    // Runnable and appended to gattActionCache. The event name selects which request action to
    // replay. When WAIT_REQUEST is entered with a non-empty cache, runCachedGattAction takes the
    // oldest entry and moves to WAIT_RESPONSE again.
    @Override
    public final void execute(Object event, final Object... args) {
      String methodTag = deviceLogTag;
      Runnable cached;
      if (event == "EVT_READ_DESCRIPTOR") {
        cached = new Runnable() {
          @Override
          public final void run() {
            readDescriptorAction.execute(null, args);
          }
        };
      } else if (event == "EVT_WRITE_DESCRIPTOR") {
        cached = new Runnable() {
          @Override
          public final void run() {
            writeDescriptorAction.execute(null, args);
          }
        };
      } else if (event == "EVT_READ_CHARACTERISTIC") {
        cached = new Runnable() {
          @Override
          public final void run() {
            readCharacteristicAction.execute(null, args);
          }
        };
      } else if (event == "EVT_WRITE_CHARACTERISTIC") {
        cached = new Runnable() {
          @Override
          public final void run() {
            writeCharacteristicAction.execute(null, args);
          }
        };
      } else if (event == "EVT_SET_NOTIFICATION") {
        cached = new Runnable() {
          @Override
          public final void run() {
            setNotificationAction.execute(null, args);
          }
        };
      } else {
        DebugLog.logError("[BLE]", deviceLogTag, "cacheGattAction", "unknown event : " + event);
        cached = null;
      }
      if (cached != null) {
        methodTag = deviceLogTag;
        gattActionCache.add(cached);
      }
      methodTag = deviceLogTag;
    }
  };

  /**
   * Run the oldest held back GATT request.
   */
  private GattAction runCachedGattAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // FIFO order: the oldest held request runs first. The guard hasPendingGattActionCondition
      // ensures the list is not empty here.
      gattActionCache.remove(0).run();
      methodTag = deviceLogTag;
    }
  };

  /**
   * Store the result passed with the event.
   */
  private GattAction setResultAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      if (StateMachine.checkEventArgs(new Class<?>[] { BaseStats.class }, args) == false) {
        return;
      }
      // Used on the events that leave CONNECTING or CONNECTED, or that end a GATT connection; the
      // event's result becomes lastResult.
      setLastResult((BaseStats) args[0]);
      methodTag = deviceLogTag;
    }
  };

  /**
   * Attached to TIMEOUT_GATT_CONNECT. It stores code 18 before the move through
   * JUNC_FOR_SET_TRACKING to DISCONNECTING.
   */
  private GattAction gattConnectTimeoutResultAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      setLastResult(ResultCodes.of(18));
      methodTag = deviceLogTag;
    }
  };

  /**
   * Attached to TIMEOUT_DISCOVER_SERVICES. It stores code 33 before BRANCH_ERROR_SERVICES chooses
   * between retrying and disconnecting.
   */
  private GattAction discoverTimeoutResultAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      setLastResult(ResultCodes.of(33));
      methodTag = deviceLogTag;
    }
  };

  /**
   * Added to the else branch of BRANCH_CHECK_SERVICES. After callRefreshGattAction it stores code
   * 34 for an attempt whose services failed the check.
   */
  private GattAction servicesMissingResultAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      setLastResult(ResultCodes.of(34));
      methodTag = deviceLogTag;
    }
  };

  /**
   * Attached to EVT_BONDED_NONE in WAIT_PAIRCONFIRM. It stores code 11 before disconnecting.
   */
  private GattAction bondFailedResultAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      setLastResult(ResultCodes.of(11));
      methodTag = deviceLogTag;
    }
  };

  /**
   * Prepare a new connection attempt.
   */
  private GattAction startConnectAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // The arguments come from connect(): the connection mode and the timeout, already converted
      // from seconds to ms. Counters, the request cache and the advertise count are cleared first
      // so nothing from an earlier attempt leaks in.
      if (StateMachine.checkEventArgs(new Class<?>[] { Integer.class, Integer.class }, args) == false) {
        return;
      }
      resetConnectionState();
      connectionMode = (Integer) args[0];
      gattConnectTimeout = (Integer) args[1];
      gattActionCache.clear();
      advertiseCount = 0;
      // With bleSelfAdvScanFlag (default true), scans only for this address. Each result without
      // an error increments advertiseCount and issues EVT_FIND_ADVERTISE, which lets the
      // disconnect states move on early.
      if (parameters.getBoolean("bleSelfAdvScanFlag")) {
        BleManager.getInstance(context).startScan(new String[] { bluetoothDevice.getAddress() }, null, 0, scanCallback);
      }
      registerReceivers();
      // The session record must exist before CONNECTING's entry actions run, because
      // stateChangeAction and startGattConnectAction write into it.
      createSessionRecord();
      methodTag = deviceLogTag;
    }
  };

  /**
   * Clean up after the disconnection has finished.
   */
  private GattAction finishDisconnectAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // Transition action from DISCONNECTING to DISCONNECTED. It undoes what startConnectAction
      // set up. Resetting parameters to a copy of the current defaults means values from
      // setDeviceParameters last only one connection.
      unregisterReceivers();
      removeBondIfNeeded();
      BleManager.getInstance(context).stopScan(scanCallback);
      customRecordStore.clear();
      parameters = BundleUtils.deepCopy(defaultParameters);
      methodTag = deviceLogTag;
    }
  };

  private GattAction startGattConnectAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      // Entry action of GATT_CONNECTING. Every attempt, including each retry that comes back
      // through DISCONNECTING_FOR_RETRY, opens a new Trial appended to session.trials.
      session.currentTrial = new BleSessionMetrics.Trial();
      session.trials.add(session.currentTrial);
    }
  };

  private GattAction setGattConnectTimeAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      // Exit action of GATT_CONNECTING. It stamps the time the GATT connection phase ended.
      session.currentTrial.timing.connectedMs = System.nanoTime() / 1000000;
    }
  };

  private GattAction setConnectedLinkAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      // Entry action of GATT_CONNECTED. It marks the link as up even if the ACL broadcast has not
      // arrived yet.
      aclState = 2;
    }
  };

  private GattAction setDeviceInfoAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      session.peripheral.hashSeed = bluetoothDevice.getAddress();
      session.peripheral.context = context;
    }
  };

  /**
   * Record device counts and close the current attempt statistics.
   */
  private GattAction endGattConnectAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      // Exit action of CONNECTING, and the action on the retry junction. It records how many
      // devices are bonded and GATT-connected, then closes the trial by clearing currentTrial.
      // After that, the receivers stop counting until the next trial opens.
      BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      BluetoothAdapter adapter = manager.getAdapter();
      if (adapter != null && adapter.getBondedDevices() != null) {
        session.currentTrial.deviceCounts.pairedNum = adapter.getBondedDevices().size();
      }
      session.currentTrial.deviceCounts.connectedNum = manager.getConnectedDevices(BluetoothProfile.GATT).size();
      session.currentTrial.notifyEvents.advertise = advertiseCount;
      session.currentTrial = null;
    }
  };

  private GattAction acquireWakeLockAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      // Entry action of CONNECTING and DISCONNECTING; exiting either one releases the lock. With
      // the default 300000 ms the lock expires on its own after five minutes, and a zero or
      // negative timeout holds it until release.
      if (parameters.getBoolean("wakeLockForConnect")) {
        int timeout = parameters.getInt("wakeLockForConnectTimeout");
        if (timeout > 0) {
          wakeLock.acquire(timeout);
          return;
        }
        wakeLock.acquire();
      }
    }
  };

  private GattAction releaseWakeLockAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      // WakeLock.release throws when the lock is not held, for example after its timeout expired,
      // so the lock is checked first.
      if (wakeLock.isHeld()) {
        wakeLock.release();
      }
    }
  };

  /**
   * Do-activity of STOPPING_TURN, DISCONNECTING_FOR_RETRY and GATT_DISCONNECTING. It cancels any
   * pending bond, calls disconnect, and unless the state was entered on EVT_ACL_DISCONNECTED,
   * polls every 500 ms, calling disconnect again until the link is down or the waiter is
   * cancelled. Example: the link drops 1.2 s after start, so there are calls at 0, 0.5 and 1.0 s
   * and the loop exits at 1.5 s.
   */
  private VitalDataMap disconnectGattAction = new VitalDataMap() {
    @Override
    public final void execute(VitalDataMap.Cancellation waiter, Object event, Object... args) {
      String methodTag = deviceLogTag;
      cancelBond();
      gatt.disconnect();
      if (session.currentTrial != null) {
        session.currentTrial.apiCalls.disconnect += 1;
      }

      // A null event (entry without an event) counts as not yet disconnected, so the polling loop
      // runs.
      boolean isSynch = event != null;
      final String win = "EVT_ACL_DISCONNECTED";
      isSynch = isSynch && event.equals(win);

      if (isSynch == false) {
        while (true) {
          waiter.sleep(500L);
          if (waiter.isCancelled() || aclState == 0) {
            break;
          }
          gatt.disconnect();
          if (session.currentTrial != null) {
            session.currentTrial.apiCalls.disconnect += 1;
          }
        }
      }

      methodTag = deviceLogTag;
    }
  };

  /**
   * Search device information.
   */
  private VitalDataMap searchDeviceInfoAction = new VitalDataMap() {
    @Override
    public final void execute(VitalDataMap.Cancellation waiter, Object event, Object... args) {
      String methodTag = deviceLogTag;

      // Do-activity of GET_DEVICE_INFO. It picks the first info characteristic that exists and has
      // no cached value, trying the primary, then the secondary, then the fallback service's
      // characteristic, reads it, and waits up to 10 s. EVT_ON_READ_CHARACTERISTIC re-enters the
      // state so the next missing value is fetched. Example: primary already read and secondary
      // empty, so the secondary is read.
      UUID serviceUuid = BleUuids.INFO_SERVICE;
      UUID charUuid = CharacteristicUuids.INFO_PRIMARY;
      BleCharacteristic bleCharacteristic = searchCharacteristic(serviceUuid, charUuid);
      if (bleCharacteristic == null || bleCharacteristic.getValue() != null) {

        charUuid = CharacteristicUuids.INFO_SECONDARY;
        bleCharacteristic = searchCharacteristic(serviceUuid, charUuid);

        if (bleCharacteristic == null || bleCharacteristic.getValue() != null) {
          charUuid = CharacteristicUuids.INFO_FALLBACK;
          serviceUuid = BleUuids.FALLBACK_INFO_SERVICE;
          bleCharacteristic = searchCharacteristic(serviceUuid, charUuid);
        }
      }

      // When every candidate already has a value or is absent, no read is issued and the activity
      // ends at once.
      if (bleCharacteristic != null && bleCharacteristic.getValue() == null) {
        gatt.readCharacteristic(bleCharacteristic.getCharacteristic());
        waiter.sleep(10000L);
      }

      methodTag = deviceLogTag;
    }
  };

  /**
   * Store the device information read from the device.
   */
  private VitalDataMap readDeviceInfoAction = new VitalDataMap() {
    @Override
    public final void execute(VitalDataMap.Cancellation waiter, Object event, Object... args) {
      String methodTag = deviceLogTag;
      UUID serviceUuid = BleUuids.INFO_SERVICE;
      UUID charUuid = CharacteristicUuids.INFO_PRIMARY;
      BleCharacteristic bleCharacteristic = searchCharacteristic(serviceUuid, charUuid);
      // An info characteristic missing from the services gives null from searchCharacteristic and
      // is skipped.
      byte[] value = (bleCharacteristic != null) ? bleCharacteristic.getValue() : null;
      if (value != null) {
        // Stored as hex text of the raw bytes, not decoded.
        session.peripheral.firmwareRevision = ByteUtils.bytesToHex(value);
      }

      charUuid = CharacteristicUuids.INFO_SECONDARY;
      bleCharacteristic = searchCharacteristic(serviceUuid, charUuid);
      value = (bleCharacteristic != null) ? bleCharacteristic.getValue() : null;
      if (value != null) {
        session.peripheral.softwareRevision = ByteUtils.bytesToHex(value);
      }

      serviceUuid = BleUuids.FALLBACK_INFO_SERVICE;
      charUuid = CharacteristicUuids.INFO_FALLBACK;
      bleCharacteristic = searchCharacteristic(serviceUuid, charUuid);
      value = (bleCharacteristic != null) ? bleCharacteristic.getValue() : null;
      if (value != null) {
        session.peripheral.deviceName = ByteUtils.bytesToHex(value);
      }

      methodTag = deviceLogTag;
    }
  };

  /**
   * Remove the bond repeatedly while the device is bonded.
   */
  private VitalDataMap removeBondLoopAction = new VitalDataMap() {
    // Do-activity of REMOVE_BOND. It calls removeBond every 100 ms while the device stays bonded,
    // and stops once it is unbonded or the waiter reports cancellation. TIMEOUT_DO_REMOVE_BOND
    // (bleDoneRemoveBondTimeout, default 1000 ms) also moves the state on to WAITING_TURN.
    @Override
    public final void execute(VitalDataMap.Cancellation waiter, Object event, Object... args) {
      String methodTag = deviceLogTag;
      while (true) {
        if (gatt.isBonded() == false) {
          break;
        }
        gatt.removeBond();
        if (session.currentTrial != null) {
          session.currentTrial.apiCalls.removeBond += 1;
        }
        waiter.sleep(100L);

        if (waiter.isCancelled()) {
          break;
        }
      }

      methodTag = deviceLogTag;
    }
  };

  /**
   * Connection status:Disconnected condition.
   */
  private SettingsStore isDisconnectedCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {

      String methodTag = deviceLogTag;

      // Guard of the CALL_CONNECT_API timeout: when the timer fires, that attempt is stopped only
      // if the ACL link is down.
      return (aclState == BluetoothProfile.STATE_DISCONNECTED);
    }
  };

  private SettingsStore isGattConnectedCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {

      String methodTag = deviceLogTag;

      // Guard of the retry timer in WAIT_RETRY_CREATE_BOND: createBond is retried only while GATT
      // reports connected.
      boolean boolValue = (gatt.connectionState == BluetoothProfile.STATE_CONNECTED);

      return boolValue;
    }
  };

  /**
   * Check whether the create bond limit has been reached.
   */
  private GattAction checkCreateBondLimitAction = new GattAction() {
    @Override
    public final void execute(Object event, Object... args) {
      String methodTag = deviceLogTag;
      // Entry action of CALL_CONNECT_API. The comparison is strict, so with the default limit 5
      // the flag becomes true only once the shared count reaches 6.
      createBondLimitReached = (createBondCount > parameters.getInt("bleCallCreateBondLimit"));
      methodTag = deviceLogTag;
    }
  };

  private SettingsStore shouldWaitBondCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {
      String methodTag = deviceLogTag;

      // WAITING_BONDED is left straight for CONNECT_GATT when any of these holds: bond waiting
      // disabled, createBond disabled, already bonded, or the createBond limit reached. Otherwise
      // it waits for EVT_BONDED.
      boolean boolValue = (parameters.getBoolean("bleWaitBondedFlag") == false)
          || (parameters.getBoolean("bleCallCreateBondFlag") == false)
          || gatt.isBonded()
          || createBondLimitReached;

      return boolValue;
    }
  };

  /**
   * Condition whether or not to wait for a paired confirmation.
   */
  private SettingsStore isWaitPairConfirmCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {

      String methodTag = deviceLogTag;

      // Waiting for pairing confirmation needs bleWaitPairConfirmFlag (default false) and an
      // unbonded device.
      boolean boolValue = (parameters.getBoolean("bleWaitPairConfirmFlag") && !gatt.isBonded());

      return boolValue;
    }
  };

  private SettingsStore shouldCreateBondCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {
      String methodTag = deviceLogTag;

      boolean boolValue = (gatt.isBonded() == false);

      // The createBond limit is applied only on API level 23 (M) and below. For example, on API 26
      // with the limit reached, createBond is still attempted.
      boolValue = boolValue && (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M
          || createBondLimitReached == false);
      boolValue = boolValue && parameters.getBoolean("bleCallCreateBondFlag");

      methodTag = deviceLogTag;

      return boolValue;
    }
  };

  private SettingsStore isCreateBondRetryExceededCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {

      String methodTag = deviceLogTag;
      // Strictly greater: with the default 3, the fourth EVT_BONDED_NONE after createBond ends the
      // bond wait.
      boolean boolValue = createBondRetryCount > parameters.getInt("bleCallCreateBondLimitRetry");

      return boolValue;
    }
  };

  private SettingsStore canRetryUnstableCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {

      String methodTag = deviceLogTag;

      // Example with the default 3: retries are allowed while removeBondCount is 0, 1 or 2.
      boolean boolValue = removeBondCount < parameters.getInt("bleUnstableConnectionRetryCount");

      return boolValue;
    }
  };

  /**
   * Condition whether or not to delete pairing information.
   */
  private SettingsStore shouldRemoveBondCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {

      String methodTag = deviceLogTag;

      // Three cases remove the bond before connecting: the bleCallRemoveBondFlag on the first
      // pass, connection mode 0 on the first pass, and connection mode 1 after exactly one
      // discovery retry. For example, mode 1 with discoverRetryCount 1 gives true.
      boolean a = parameters.getBoolean("bleCallRemoveBondFlag") && (removeBondCount == 0);

      boolean b = (connectionMode == 0) && (removeBondCount == 0);

      boolean c = (connectionMode == 1) && (discoverRetryCount == 1);

      boolean boolValue = a | b | c;

      methodTag = deviceLogTag;
      return boolValue;
    }
  };

  /**
   * Condition whether bonding is not in progress.
   */
  private SettingsStore isNotBondedCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {

      String methodTag = deviceLogTag;

      // True for both NONE and BONDED; false only while bonding is in progress. It guards the
      // confirmed-connected timer.
      boolean boolValue = (gatt.getBondState() != BluetoothDevice.BOND_BONDING);

      return boolValue;
    }
  };

  /**
   * A condition whether the gatt device has a service.
   */
  private SettingsStore hasServicesCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {

      String methodTag = deviceLogTag;

      // Takes the same lock as getServicesAction so the list is not read while it is being filled.
      // An empty list fails at once.
      synchronized (services) {
        if (services.isEmpty()) {
          return false;
        }
        // Mode 0 clears recordStore and checks only the paths saved in customRecordStore. Any
        // other mode requires both stores to pass.
        if (connectionMode == 0) {
          recordStore.clear();
          return customRecordStore.checkServices(services);
        }
        boolean boolValue = false;
        if (recordStore.checkServices(services) && customRecordStore.checkServices(services)) {
          boolValue = true;
        }

        return boolValue;
      }
    }
  };

  /**
   * A condition whether the gatt device has a GATT action in process.
   */
  private SettingsStore hasPendingGattActionCondition = new SettingsStore() {
    @Override
    public final boolean evaluate(Object event, Object... args) {

      String methodTag = deviceLogTag;

      boolean boolValue = (gattActionCache.size() != 0);

      return boolValue;
    }
  };

  /**
   * Connection timeout calculation.
   */
  private DelayProvider getConnectionOptimizationTimeout = new DelayProvider() {
    @Override
    public final int get() {

      int timeoutMs;
      String methodTag = deviceLogTag;

      // The setting is in seconds plus a random ms margin. Example with the defaults: 6 gives
      // 6000, plus nextInt(1000) gives 6000–6999 ms. A setting of 0 or less returns -1, and a
      // margin of 0 or less adds nothing.
      timeoutMs = parameters.getInt("bleConnectionOptimizationTimeOut") * 1000;
      int timeoutMargin = parameters.getInt("bleConnectionOptimizationTimeOutMargin");
      int randomMargin = timeoutMargin > 0 ? new Random().nextInt(timeoutMargin) : 0;
      if (timeoutMs <= 0) {
        timeoutMs = -1;
      } else {
        timeoutMs += randomMargin;
      }

      methodTag = deviceLogTag;

      return timeoutMs;
    }
  };

  /**
   * Wait timeout before connect GATT.
   */
  private DelayProvider getWaitConnectGattInterval = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleWaitConnectGattInterval");
      // Negative settings are clamped to 0; the default 0 gives no delay.
      if (timeoutMs < 0) {
        timeoutMs = 0;
      }

      return timeoutMs;
    }
  };

  /**
   * Timeout value for waiting for binding after calling createBond.
   */
  private DelayProvider getCreateBondRetryTimeout = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleCallCreateBondRetryTimeout");
      // A setting of 0 or less returns -1 instead of a delay.
      if (timeoutMs <= 0) {
        timeoutMs = -1;
      }

      return timeoutMs;
    }
  };

  /**
   * Timeout value that waits for the pairing information to be deleted.
   */
  private DelayProvider getRemoveBondTimeout = new DelayProvider() {
    @Override
    public final int get() {

      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleDoneRemoveBondTimeout");
      if (timeoutMs < 0) {
        timeoutMs = 0;
      }

      return timeoutMs;
    }
  };

  private DelayProvider getGattConnectTimeout = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutSec;
      String methodTag = deviceLogTag;

      // The value arrives in ms from connect(), which multiplies its seconds by 1000. For example,
      // connect(mode, 20) gives 20000. A value of 0 or less gives -1.
      if (gattConnectTimeout <= 0) {
        timeoutSec = -1;
      } else {
        timeoutSec = gattConnectTimeout;
      }

      return timeoutSec;
    }
  };

  private DelayProvider getFirstConnectionWaitTimeout = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleFirstConnectionWaitTimeOut");
      if (timeoutMs < 0) {
        timeoutMs = 0;
      }

      return timeoutMs;
    }
  };

  /**
   * Service search timeout calculation.
   */
  private DelayProvider getDiscoverServiceTimeout = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleDiscoverServiceTimeout");
      if (timeoutMs <= 0) {
        timeoutMs = -1;
      } else if (discoverRetryCount > 0) {

        // Every attempt after a discovery retry waits twice as long. For example, the default
        // 15000 becomes 30000 ms.
        timeoutMs *= 2;
      }

      return timeoutMs;
    }
  };

  /**
   * Retry service discovery.
   */
  private DelayProvider getDiscoverServicesRetryInterval = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleDiscoverServicesRetryInterval");
      if (timeoutMs <= 0) {
        timeoutMs = -1;
      }

      return timeoutMs;
    }
  };

  /**
   * Timeout from detected service to operation.
   */
  private DelayProvider getAfterDiscoverServicesTimeout = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleAfterDiscoverServicesTimeout");
      if (timeoutMs < 0) {
        timeoutMs = 0;
      }

      return timeoutMs;
    }
  };

  /**
   * Maintain post connection state timeout.
   */
  private DelayProvider getUnstableConnectionTimeout = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleUnstableConnectionTimeout");
      int configWaitMs = parameters.getInt("keyConfigurationWaitMs");
      // bleUnstableConnectionTimeout is raised to keyConfigurationWaitMs when it is smaller, then
      // clamped to at least 0. The defaults 1000 and 0 give 1000 ms.
      if (timeoutMs <= configWaitMs) {
        timeoutMs = configWaitMs;
      }
      if (timeoutMs < 0) {
        timeoutMs = 0;
      }

      return timeoutMs;
    }
  };

  /**
   * Confirm that the connection state has been maintained.
   */
  private DelayProvider getConfirmedConnectedTimeout = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleConfirmedConnectedTimeout");
      if (timeoutMs < 0) {
        timeoutMs = 0;
      }

      return timeoutMs;
    }
  };

  /**
   * Disconnection timeout
   */
  private DelayProvider getDisconnectTimeout = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleDoneDisconnectTimeout");
      if (timeoutMs <= 0) {

        timeoutMs = -1;
      }

      return timeoutMs;
    }
  };

  /**
   * Timeout to call closeGatt
   */
  private DelayProvider getCloseGattTimeout = new DelayProvider() {
    @Override
    public final int get() {
      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleCloseGattTimeout");
      if (timeoutMs < 0) {
        timeoutMs = 0;
      }

      return timeoutMs;
    }
  };

  /**
   * Disconnection timeout before reconnection.
   */
  private DelayProvider getDisconnectForRetryTimeout = new DelayProvider() {
    @Override
    public final int get() {

      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleDoneDisconnectForRetryTimeout");
      if (timeoutMs <= 0) {
        timeoutMs = -1;
      }

      return timeoutMs;
    }
  };

  /**
   * Resend retry wait time.
   */
  private DelayProvider getGattCommunicationRetryInterval = new DelayProvider() {
    @Override
    public final int get() {

      int timeoutMs;
      String methodTag = deviceLogTag;

      timeoutMs = parameters.getInt("bleGattCommunicationRetryInterval");
      if (timeoutMs <= 0) {
        timeoutMs = -1;
      }

      return timeoutMs;
    }
  };

  /**
   * Local state trace log output.
   */
  EventTarget stateChangeLogger = new EventTarget() {
    // Completion listener for asynchronous events and timed transitions. SUCCESS is logged as a
    // state change; any other result means the current state did not take the event.
    @Override
    public final void onComplete(Object event, EventResult result) {
      if (result == EventResult.SUCCESS) {
        DebugLog.logInfo("[BLE]", logTag, "issueEventSyncWithLog", "change : state=", stateMachine, " / ", event);
      } else {
        DebugLog.logInfo("[BLE]", logTag, "issueEventSyncWithLog", "keep   : state=", stateMachine, " / ", event);
      }
      EventTrace trace = eventTrace;
    }
  };

  /**
   * Event log trace buffer.
   */
  private EventTrace eventTrace = new EventTrace();
  /**
   * BLE machine record store.
   */
  private BleServiceChecker recordStore;
  /**
   * BLE custom record store.
   */
  private BleServiceChecker customRecordStore;
  /**
   * bluetooth LE scan callback listener.
   */

  ScanListener scanCallback;

  /**
   * wakelock reference.
   */

  PowerManager.WakeLock wakeLock;

  /**
   * Default BLE device parameters.
   */
  private static final Bundle defaultParameters;

  static {
    // These defaults are shared by all instances. Each instance deep-copies them when it is
    // created and again after every disconnect. Values are ms unless noted;
    // bleConnectionOptimizationTimeOut is in seconds.
    String simpleName = BleDeviceConnection.class.getSimpleName();
    defaultParameters = new Bundle();
    // Connection Management
    defaultParameters.putInt("bleConnectionOptimizationTimeOut", 6);
    defaultParameters.putInt("bleConnectionOptimizationTimeOutMargin", 1000);

    defaultParameters.putInt("bleUnstableConnectionTimeout", 1000);
    defaultParameters.putInt("bleFirstConnectionWaitTimeOut", 500);
    defaultParameters.putInt("bleDiscoverServiceTimeout", 15000);
    defaultParameters.putInt("bleDiscoverServicesRetryInterval", 2000);
    defaultParameters.putInt("bleWaitConnectGattInterval", 0);
    defaultParameters.putInt("keyConfigurationWaitMs", 0);

    defaultParameters.putInt("bleCallCreateBondRetryTimeout", 1000);
    defaultParameters.putInt("bleDoneRemoveBondTimeout", 1000);
    defaultParameters.putInt("bleAfterDiscoverServicesTimeout", 500);
    defaultParameters.putInt("bleConfirmedConnectedTimeout", 1000);

    defaultParameters.putInt("bleDoneDisconnectTimeout", 30000);
    defaultParameters.putInt("bleCloseGattTimeout", 1000);
    defaultParameters.putInt("bleDoneDisconnectForRetryTimeout", 1000);
    defaultParameters.putInt("bleGattCommunicationRetryInterval", 3000);

    // 300000 ms, so a connect or disconnect holds the wake lock for at most five minutes.
    defaultParameters.putInt("wakeLockForConnectTimeout", 300000);

    // The number of disconnect-and-retry cycles an unstable connection gets before it is
    // abandoned.
    defaultParameters.putInt("bleUnstableConnectionRetryCount", 3);

    // Limit on shared createBond calls, and on per-visit EVT_BONDED_NONE retries, respectively.
    defaultParameters.putInt("bleCallCreateBondLimit", 5);
    defaultParameters.putInt("bleCallCreateBondLimitRetry", 3);

    defaultParameters.putBoolean("bleDuplicateConnection", false);
    // Bond Control
    defaultParameters.putBoolean("bleCallCreateBondFlag", true); // Do createBond?

    defaultParameters.putBoolean("bleCallRefreshFlag", false); // Do refreshGatt?

    defaultParameters.putBoolean("bleCallRemoveBondFlag", false); // Do removeBond?

    defaultParameters.putBoolean("bleAutoSetPinFlag", true); // Do setPin?

    defaultParameters.putBoolean("bleAutoPairFlag", true); // Do setPairingConfirmation?

    // Event Control
    defaultParameters.putBoolean("bleOsMessageFromBluetooth", false);

    defaultParameters.putBoolean("bleWaitBondedFlag", true);

    defaultParameters.putBoolean("bleSelfAdvScanFlag", true);

    defaultParameters.putBoolean("wakeLockForConnect", true);
    defaultParameters.putBoolean("bleForcedRemovebondForDisconnectTimeout", true);

    defaultParameters.putBoolean("bleWaitPairConfirmFlag", false);

    // default pin code
    defaultParameters.putString("blePinCode", null);

    DebugLog.logInfo("[BLE]", simpleName, "getDefaultParameter", defaultParameters);
  }

  /**
   * Constructor
   */
  private BleDeviceConnection(BluetoothDevice device, String name, Context ctx) {
    // Only the context is checked here; the device is dereferenced further down.
    if (ctx == null) {
      throw new IllegalArgumentException("device = " + device
          + "context = " + ctx);
    }

    String methodTag = logTag;
    DebugLog.logInfo("[BLE]", methodTag, "init", device.getAddress(), ", ", name);
    deviceLogTag = methodTag + "(" + device.getAddress() + ")";
    bluetoothDevice = device;
    context = ctx;
    deviceName = (name == null) ? device.getName() : name;
    deviceAddress = bluetoothDevice.getAddress();
    // The GATT client reports through stateListener, which turns every callback into a
    // state-machine event.
    gatt = new BleGattClient(bluetoothDevice, context, stateListener);
    recordStore = new BleServiceChecker(ctx, device.getAddress());

    customRecordStore = new BleServiceChecker(ctx, device.getAddress() + "(CUSTOM)");
    customRecordStore.clear();

    // The filters are only built here. registerReceivers attaches them when a connection starts,
    // and finishDisconnectAction detaches them.
    stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    deviceFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    deviceFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

    deviceFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
    deviceFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

    scanCallback = new ScanListener() {
      @Override
      public final void onScanResult(BleDevice device, int scanType, Bundle scanRecord, BaseStats result) {
        // Only scan results without an error count as advertisements.
        if (result.isZero()) {
          advertiseCount++;
          final String event = "EVT_FIND_ADVERTISE";
          getStateMachine().issueEventAsync(event, null);
        }
      }
    };
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // A partial wake lock keeps the CPU running during connect and disconnect.
    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, deviceLogTag);
  }

  /**
   * Returns the cached BLE device for the address, or creates and caches a new one.
   */
  protected static BleDeviceConnection getOrCreate(
      BluetoothDevice device,
      String name,
      long offsetTimeMs,
      Context ctx) {


    // Lookup is by address. An existing instance is returned unchanged, so name, ctx and
    // offsetTimeMs take effect only when a new instance is created. The cache holds 20 entries.
    BleDeviceConnection result = deviceCache.get(device.getAddress());
    String methodTag;
    if (result != null) {
      methodTag = logTag;
      device.getAddress();
    } else {
      DebugLog.logInfo("[BLE]", logTag, "createBLEDevice", "new(", device.getAddress(),
          ", ", name, ")");
      result = new BleDeviceConnection(device, name, ctx);
      deviceCache.put(device.getAddress(), result);

      if (offsetTimeMs != 0) {
        result.timeOffset = offsetTimeMs;
      }
    }
    return result;
  }

  /**
   * set retry action.
   */
  static void setRetryAction(final BleDeviceConnection target, final GattAction action, final Object[] args) {
    // Replaces any earlier retry, so only the most recent request can be replayed.
    target.retryAction = new RetryTask(target, action, args);
  }

  /**
   * Holds one request action and its arguments. Running it calls the action again with a null
   * event.
   */
  static class RetryTask implements Runnable {

    BleDeviceConnection mTarget;

    GattAction mAction;

    Object[] mArgs;

    RetryTask(final BleDeviceConnection target, final GattAction action, final Object[] args) {
      mTarget = target;
      mAction = action;
      mArgs = args;
    }

    @Override
    public void run() {
      String methodTag = mTarget.deviceLogTag;
      mAction.execute(null, mArgs);
      methodTag = mTarget.deviceLogTag;
    }
  }

  /**
   * Cancel createbond
   */
  void cancelBond() {
    // Runs only while bonding is enabled and the device is not yet bonded. It calls
    // cancelBondProcess by name through ResultCodes.invoke under the client lock. The call is
    // counted in the createBond counter.
    if ((parameters.getBoolean("bleCallCreateBondFlag"))
            && (gatt.isBonded() == false)) {
      BleGattClient client = gatt;
      synchronized (client) {
        BluetoothDevice device = client.device;
        boolean cancelled;
        if (device == null) {
          DebugLog.logInfo("[BLE]", client.tag, "cancelBond", "device is not available");
          cancelled = false;
        } else {
          try {
            // Reflection failures are logged and count as not cancelled.
            cancelled = (Boolean) ResultCodes.invoke(device, "cancelBondProcess", null, null);
          } catch (IllegalAccessException | NoSuchMethodException | IllegalArgumentException
              | InvocationTargetException e) {
            DebugLog.logErrorWithThrowable("[BLE]", client.tag, "cancelBond", e, "cancelBondProcess exception. ", e.getMessage());
            cancelled = false;
          }
        }
        DebugLog.logInfo("[BLE]", client.tag, "cancelBond", cancelled);
      }
      if (session.currentTrial != null) {
        session.currentTrial.apiCalls.createBond += 1;
      }
    }
  }

  @Override
  protected void finalize() throws Throwable {
    String methodTag = deviceLogTag;
    DebugLog.logInfo("[BLE]", methodTag, "finalize", bluetoothDevice.getAddress());

    try {
      if (gatt != null) {
        gatt.disconnect();
        gatt.close();
      }
    } finally {
      super.finalize();
    }

  }

  /**
   * Reads the alias by reflection under the client lock. It returns null when the device is
   * missing or the call fails.
   */
  public String getAlias() {
    BleGattClient client = gatt;
    String alias;
    synchronized (client) {
      BluetoothDevice device = client.device;
      alias = null;
      if (device == null) {
        DebugLog.logInfo("[BLE]", client.tag, "setAlias", "device is not available");
      } else {
        try {
          alias = (String) ResultCodes.invoke(device, "getAlias", null, null);
        } catch (IllegalAccessException | NoSuchMethodException | IllegalArgumentException
            | InvocationTargetException e) {
          DebugLog.logErrorWithThrowable("[BLE]", client.tag, "getAlias", e, "refreshGatt exception. ", e.getMessage());
        }
      }
    }
    return alias;
  }

  /**
   * Set ALIAS NAME.
   *
   * @param alias the new alias
   */
  public void setAlias(String alias) {
    // The outcome is only logged; callers get no result.
    BleGattClient client = gatt;
    boolean result;
    synchronized (client) {
      BluetoothDevice device = client.device;
      if (device == null) {
        DebugLog.logInfo("[BLE]", client.tag, "setAlias", "device is not available");
        result = false;
      } else {
        try {
          result = (Boolean) ResultCodes.invoke(device, "setAlias", new Class[] { String.class }, new Object[] { alias });
        } catch (IllegalAccessException | NoSuchMethodException | IllegalArgumentException
            | InvocationTargetException e) {
          DebugLog.logErrorWithThrowable("[BLE]", client.tag, "setAlias", e, "refreshGatt exception. ", e.getMessage());
          result = false;
        }
      }
    }

    String methodTag;
    if (result == true) {
      methodTag = deviceLogTag;
    } else {
      methodTag = deviceLogTag;
      DebugLog.logError("[BLE]", methodTag, "setAliasName", "can not change alias", alias);
    }
  }

  /**
   * Get the state machine, building it on first use.
   */
  final StateMachine getStateMachine() {

    // Builds and starts the machine once, under the instance lock, which the synchronized API
    // methods also use. Receivers, GATT callbacks and API calls all go through here, so whichever
    // arrives first creates it. The handler thread made here serves all callback posts.
    synchronized (this) {
      if (stateMachine == null) {

        HandlerThread handlerThread = new HandlerThread("BLE_DEVICE_CALLBACK_" + deviceAddress);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        stateMachine = new StateMachine("BLE:" + deviceAddress, -8);

        // Each top-level state has stateChangeAction as its entry action. CONNECTING and
        // DISCONNECTING also take and release the wake lock, and CONNECTING closes the trial on
        // exit.
        disconnectedState = new ActivityState(stateMachine, stateChangeAction, null, null, "DISCONNECTED");

        connectingState = new ActivityState(stateMachine, stateChangeAction, null, releaseWakeLockAction, "CONNECTING");
        connectingState.addEntryAction(acquireWakeLockAction);
        connectingState.addExitAction(endGattConnectAction);

        connectingState.addExitAction(setDeviceInfoAction);

        connectedState = new ActivityState(stateMachine, stateChangeAction, null, null, "CONNECTED");
        disconnectingState = new ActivityState(stateMachine, stateChangeAction, null, releaseWakeLockAction, "DISCONNECTING");
        disconnectingState.addEntryAction(acquireWakeLockAction);

        // The CONNECTING region runs GATT_CONNECTING, then GATT_CONNECTED, then
        // GET_PERIPHERAL_DATA, then END_CONNECTING. Branch and junction states lead either to a
        // retry or to DISCONNECTING.
        Region connectingRegion = connectingState.addRegion();
        ActivityState gattConnectingState = new ActivityState(connectingRegion, startGattConnectAction, null, setGattConnectTimeAction, "GATT_CONNECTING");
        ActivityState gattConnectedState = new ActivityState(connectingRegion, setConnectedLinkAction, null, null, "GATT_CONNECTED");
        ActivityState getPeripheralDataState = new ActivityState(connectingRegion, null, null, null, "GET_PERIPHERAL_DATA");
        InitialState endConnectingState = new InitialState(connectingRegion, "END_CONNECTING");

        ChoiceState branchDisconnectingRetry = new ChoiceState(connectingRegion, "BRANCH_DISCONNECTING_RETRY");
        // JUNC_FOR_SET_TRACKING leads to DISCONNECTING. JUNC_FOR_SET_RETRY_TRACKING runs
        // endGattConnectAction and leads to DISCONNECTING_FOR_RETRY.
        TransitionListState juncForSetTracking = new NoExitTransitionState(connectingRegion, "JUNC_FOR_SET_TRACKING");
        SingleTransitionState junctionForSetRetryTracking = new PlainTransitionState(connectingRegion, "JUNC_FOR_SET_RETRY_TRACKING");

        Region peripheralRegion = getPeripheralDataState.addRegion();
        ActivityState getDeviceInfoState = new ActivityState(peripheralRegion, null, searchDeviceInfoAction, null, "GET_DEVICE_INFO");
        TransitionListState setDeviceInfoState = new ActivityState(peripheralRegion, null, readDeviceInfoAction, null, "SET_DEVICE_INFO");
        InitialState endGetPeripheralDataState = new InitialState(peripheralRegion, "END_GET_PERIPHERAL_DATA");

        // The GATT_CONNECTING region handles optional bond removal, waiting for a turn from
        // BleManager, calling the connect API, and the stop, disconnect and close-for-retry
        // states.
        Region gattConnectingRegion = gattConnectingState.addRegion();

        ChoiceState branchRemoveBond = new ChoiceState(gattConnectingRegion, "BRANCH_REMOVE_BOND");
        ActivityState removeBondState = new ActivityState(gattConnectingRegion, null, removeBondLoopAction, null, "REMOVE_BOND");

        ActivityState waitingTurnSate = new ActivityState(gattConnectingRegion, startTurnAction, null, null, "WAITING_TURN");
        ActivityState callConnectApiState = new ActivityState(gattConnectingRegion, checkCreateBondLimitAction, null, null, "CALL_CONNECT_API");
        ActivityState stoppingTurnState = new ActivityState(gattConnectingRegion, acquireTurnAction, disconnectGattAction, null, "STOPPING_TURN");
        ActivityState disconnectingForRetryState = new ActivityState(gattConnectingRegion, acquireTurnAction, disconnectGattAction, null, "DISCONNECTING_FOR_RETRY");
        disconnectingForRetryState.addEntryAction(removeBondCountAction);

        ActivityState delayCloseGattState = new ActivityState(gattConnectingRegion, null, null, null, "DELAY_CLOSE_GATT");
        InitialState endGattConnectingState = new InitialState(gattConnectingRegion, "END_GATT_CONNECTING");

        // CALL_CONNECT_API has two regions: one waits for bonding and connects GATT, the other
        // decides on and drives createBond or pairing confirmation.
        Region callConnectApiRegion = callConnectApiState.addRegion();
        ActivityState waitingBondedState = new ActivityState(callConnectApiRegion, null, null, null, "WAITING_BONDED");

        ActivityState delayConnectGattState = new ActivityState(callConnectApiRegion, null, null, null, "DELAY_CONNECT_GATT");
        ActivityState connectGattState = new ActivityState(callConnectApiRegion, refreshGattAction, null, null, "CONNECT_GATT");
        InitialState endConnectGattState = new InitialState(callConnectApiRegion, "END_CONNECT_GATT");

        Region waitingBondedRegion = waitingBondedState.addRegion();
        ActivityState bondingState = new ActivityState(waitingBondedRegion, null, null, null, "BONDING");
        ActivityState bondedNoneState = new ActivityState(waitingBondedRegion, null, null, null, "BONDED_NONE");

        Region createBondRegion = callConnectApiState.addRegion();

        ChoiceState branchCreateBond = new ChoiceState(createBondRegion, "BRANCH_CREATE_BOND");
        ChoiceState branchWaitPairConfirm = new ChoiceState(createBondRegion, "BRANCH_WAIT_PAIRCONFIRM");
        ActivityState waitCreateBondState = new ActivityState(createBondRegion, resetRetryCountAction, null, null, "WAIT_CREATE_BOND");
        ActivityState waitPairConfirmState = new ActivityState(createBondRegion, null, null, null, "WAIT_PAIRCONFIRM");
        InitialState endCreateBondState = new InitialState(createBondRegion, "END_CREATE_BOND");

        Region waitCreateBondRegion = waitCreateBondState.addRegion();
        ActivityState createBondState = new ActivityState(waitCreateBondRegion, createBondAction, null, null, "CREATE_BOND");
        ActivityState waitRetryCreateBondState = new ActivityState(waitCreateBondRegion, null, null, null, "WAIT_RETRY_CREATE_BOND");

        // GATT_CONNECTED has two regions: a wait for the link to settle, and service discovery
        // with its checks.
        Region transferConnectedCheckRegion = gattConnectedState.addRegion();
        ActivityState waitTransferConnectedState = new ActivityState(transferConnectedCheckRegion, null, null, null, "WAIT_TRANSFER_CONNECTED");
        InitialState endWaitTransferConnectedState = new InitialState(transferConnectedCheckRegion, "END_WAIT_TRANSFER_CONNECTED");

        Region searchServiceCheckRegion = gattConnectedState.addRegion();
        ActivityState waitBeforeDiscoverState = new ActivityState(searchServiceCheckRegion, clearServicesAction, null, null, "WAIT_BEFORE_DISCOVER_SERVICES");
        ActivityState discoverServicesState = new ActivityState(searchServiceCheckRegion, discoverServicesAction, null, null, "DISCOVER_SERVICES");
        ActivityState waitAfterDiscoverState = new ActivityState(searchServiceCheckRegion, getServicesAction, null, null, "WAIT_AFTER_DISCOVER_SERVICES");
        ChoiceState branchCheckServicesState = new ChoiceState(searchServiceCheckRegion, "BRANCH_CHECK_SERVICES");
        ChoiceState branchErrorServicesState = new ChoiceState(searchServiceCheckRegion, "BRANCH_ERROR_SERVICES");
        InitialState endDiscoverServicesState = new InitialState(searchServiceCheckRegion, "END_DISCOVER_SERVICES");

        // CONNECTED lets only one GATT request run at a time. Requests move WAIT_REQUEST to
        // WAIT_RESPONSE, responses move it back, and requests arriving during WAIT_RESPONSE are
        // cached.
        Region connectedRegion = connectedState.addRegion();
        ActivityState waitRequestState = new ActivityState(connectedRegion, clearRetryAction, null, null, "WAIT_REQUEST");
        ActivityState waitResponseState = new ActivityState(connectedRegion, null, null, null, "WAIT_RESPONSE");

        Region disconnectingRegion = disconnectingState.addRegion();
        ActivityState disconnectGattState = new ActivityState(disconnectingRegion, acquireTurnAction, disconnectGattAction, null, "GATT_DISCONNECTING");
        ActivityState delayCloseGattState2 = new ActivityState(disconnectingRegion, null, null, null, "DELAY_CLOSE_GATT2");
        InitialState endDisconnectingState = new InitialState(disconnectingRegion, "END_DISCONNECTING");

        // Transitions
        disconnectedState.addEventTransition("CMD_SET_DEVICE_PARAMETER", null, null, setParameterAction, null);
        disconnectedState.addEventTransition("CMD_CONNECT", null, connectingState, startConnectAction, null);
        connectingState.addTransition(null, connectedState, null, null);
        connectingState.addEventTransition("EVT_BLUETOOTH_OFF", null, disconnectingState, setResultAction, null);
        connectingState.addEventTransition("CMD_CONNECT_CANCEL", null, disconnectingState, setResultAction, null);
        connectedState.addEventTransition("EVT_GATT_DISCONNECTED", null, disconnectingState, setResultAction, null);
        connectedState.addEventTransition("EVT_ACL_DISCONNECTED", null, disconnectingState, setResultAction, null);
        connectedState.addEventTransition("EVT_BLUETOOTH_OFF", null, disconnectingState, setResultAction, null);
        connectedState.addEventTransition("CMD_CONNECT_CANCEL", null, disconnectingState, setResultAction, null);
        connectedState.addEventTransition("CMD_SET_DEVICE_PARAMETER", null, null, setParameterAction, null);
        disconnectingState.addTransition(null, disconnectedState, finishDisconnectAction, null);
        gattConnectingState.addTransition(null, gattConnectedState, null, null);
        gattConnectedState.addTransition(null, getPeripheralDataState, null, null);
        gattConnectedState.addEventTransition("EVT_GATT_DISCONNECTED", null, branchDisconnectingRetry, setResultAction, null);
        gattConnectedState.addEventTransition("EVT_ACL_DISCONNECTED", null, branchDisconnectingRetry, setResultAction, null);
        getPeripheralDataState.addTransition(null, endConnectingState, null, null);
        junctionForSetRetryTracking.setNullTransition(disconnectingForRetryState, endGattConnectAction, null);
        // After a GATT or ACL loss in GATT_CONNECTED, a retry goes through DISCONNECTING_FOR_RETRY
        // while removeBondCount is under the limit; otherwise the connection goes to
        // DISCONNECTING.
        branchDisconnectingRetry.setConditionalTransitions(canRetryUnstableCondition, junctionForSetRetryTracking, null, null, disconnectingState, null, null);
        juncForSetTracking.addTransition(null, disconnectingState, null, null);
        getDeviceInfoState.addTransition(null, setDeviceInfoState, null, null);
        // Re-entering GET_DEVICE_INFO on each read result restarts searchDeviceInfoAction for the
        // next missing value.
        getDeviceInfoState.addEventTransition("EVT_ON_READ_CHARACTERISTIC", null, getDeviceInfoState, null, null);
        setDeviceInfoState.addTransition(null, endGetPeripheralDataState, null, null);
        branchRemoveBond.setConditionalTransitions(shouldRemoveBondCondition, removeBondState, null, null, waitingTurnSate, null, null);
        removeBondState.addTransition(null, waitingTurnSate, null, null);
        waitingTurnSate.addEventTransition("EVT_START_TURN", null, callConnectApiState, null, null);
        callConnectApiState.addTransition(null, endGattConnectingState, null, null);
        callConnectApiState.addEventTransition("EVT_ACL_DISCONNECTED", null, stoppingTurnState, null, null);
        callConnectApiState.addEventTransition("EVT_GATT_DISCONNECTED", null, stoppingTurnState, null, null);
        waitingBondedState.addEventTransition("EVT_BONDED", null, delayConnectGattState, null, null);
        waitingBondedState.addTransition(shouldWaitBondCondition, connectGattState, null, null);
        // GATT connecting resets the shared createBond count and records the connect time used by
        // the disconnect-result check.
        connectGattState.addEventTransition("EVT_GATT_CONNECTED", null, endConnectGattState, resetBondCountAction, null).addAction(recordConnectTimeAction);
        bondingState.addEventTransition("EVT_BONDED_NONE", null, bondedNoneState, null, null);
        // When createBond is chosen, the shared count is incremented on the way into
        // WAIT_CREATE_BOND. Otherwise the flow goes to the pairing-confirmation branch.
        branchCreateBond.setConditionalTransitions(shouldCreateBondCondition, waitCreateBondState, countCreateBondAction, null, branchWaitPairConfirm, null, null);
        waitCreateBondState.addEventTransition("EVT_BONDED", null, endCreateBondState, null, null);
        waitCreateBondState.addTransition(isCreateBondRetryExceededCondition, branchWaitPairConfirm, null, null);
        branchWaitPairConfirm.setConditionalTransitions(isWaitPairConfirmCondition, waitPairConfirmState, null, null, endCreateBondState, null, null);
        waitPairConfirmState.addEventTransition("EVT_BONDED", null, endCreateBondState, null, null);
        waitPairConfirmState.addEventTransition("EVT_BONDED_NONE", null, juncForSetTracking, bondFailedResultAction, null);
        createBondState.addEventTransition("EVT_BONDED_NONE", null, waitRetryCreateBondState, incrementBondRetryAction, null);
        discoverServicesState.addEventTransition("EVT_DISCOVERED_SERVICES", null, waitAfterDiscoverState, null, null);
        // The array returned holds both branch transitions, and index 1 is the else branch.
        // servicesMissingResultAction is added after callRefreshGattAction there, so the refresh
        // runs before code 34 is stored.
        branchCheckServicesState.setConditionalTransitions(hasServicesCondition, endDiscoverServicesState, null, null, branchErrorServicesState, callRefreshGattAction, null)[1].addAction(servicesMissingResultAction);
        branchErrorServicesState.setConditionalTransitions(canRetryUnstableCondition, junctionForSetRetryTracking, discoverCountAction, null, disconnectingState, null, null);
        disconnectingForRetryState.addTransition(null, delayCloseGattState, null, null);
        disconnectingForRetryState.addEventTransition("EVT_ACL_DISCONNECTED", null, delayCloseGattState, null, null);
        disconnectingForRetryState.addEventTransition("EVT_FIND_ADVERTISE", null, delayCloseGattState, null, null);
        connectedState.addEventTransition("EVT_BONDED", null, null, releaseTurnAction, null);
        waitRequestState.addEventTransition("EVT_ON_CHARACTERISTIC_CHANGED", null, null, onCharacteristicChangedAction, null);
        waitRequestState.addEventTransition("EVT_READ_DESCRIPTOR", null, waitResponseState, readDescriptorAction, null);
        waitRequestState.addEventTransition("EVT_WRITE_DESCRIPTOR", null, waitResponseState, writeDescriptorAction, null);
        waitRequestState.addEventTransition("EVT_READ_CHARACTERISTIC", null, waitResponseState, readCharacteristicAction, null);
        waitRequestState.addEventTransition("EVT_WRITE_CHARACTERISTIC", null, waitResponseState, writeCharacteristicAction, null);
        waitRequestState.addEventTransition("EVT_SET_NOTIFICATION", null, waitResponseState, setNotificationAction, null);
        waitRequestState.addEventTransition("CMD_REQUEST_MTU", null, waitResponseState, requestMtuAction, null);
        waitRequestState.addEventTransition("CMD_REQUEST_CON_PRIORITY", null, null, requestConnectPriorityAction, null);
        waitRequestState.addEventTransition("EVT_INSUFFICIENT_ENC_AUTH", null, null, retryGattAction, null);
        // Event-less transition of WAIT_REQUEST, guarded by a non-empty cache. Entering
        // WAIT_REQUEST with held requests sends the oldest one at once.
        waitRequestState.addTransition(hasPendingGattActionCondition, waitResponseState, runCachedGattAction, null);
        waitResponseState.addEventTransition("EVT_ON_CHARACTERISTIC_CHANGED", null, null, onCharacteristicChangedAction, null);
        waitResponseState.addEventTransition("EVT_ON_WRITE_DESCRIPTOR", null, waitRequestState, onWriteDescriptorAction, null);
        waitResponseState.addEventTransition("EVT_ON_READ_DESCRIPTOR", null, waitRequestState, onReadDescriptorAction, null);
        waitResponseState.addEventTransition("EVT_ON_WRITE_CHARACTERISTIC", null, waitRequestState, onWriteCharacteristicAction, null);
        waitResponseState.addEventTransition("EVT_ON_READ_CHARACTERISTIC", null, waitRequestState, onReadCharacteristicAction, null);
        waitResponseState.addEventTransition("EVT_ON_MTU_CHANGED", null, waitRequestState, onMtuChangedAction, null);
        // Requests arriving during WAIT_RESPONSE stay in that state and are queued instead of
        // being sent to the GATT client.
        waitResponseState.addEventTransition("EVT_READ_DESCRIPTOR", null, null, cacheGattAction, null);
        waitResponseState.addEventTransition("EVT_WRITE_DESCRIPTOR", null, null, cacheGattAction, null);
        waitResponseState.addEventTransition("EVT_READ_CHARACTERISTIC", null, null, cacheGattAction, null);
        waitResponseState.addEventTransition("EVT_WRITE_CHARACTERISTIC", null, null, cacheGattAction, null);
        waitResponseState.addEventTransition("EVT_SET_NOTIFICATION", null, null, cacheGattAction, null);
        disconnectGattState.addTransition(null, delayCloseGattState2, null, null);
        disconnectGattState.addEventTransition("EVT_FIND_ADVERTISE", null, delayCloseGattState2, null, null);

        // Timeouts
        removeBondState.addTimedTransitionWithListener(null, waitingTurnSate, null, getRemoveBondTimeout, null, stateChangeLogger, "TIMEOUT_DO_REMOVE_BOND");
        gattConnectingState.addTimedTransitionWithListener(null, juncForSetTracking, gattConnectTimeoutResultAction, getGattConnectTimeout, null, stateChangeLogger, "TIMEOUT_GATT_CONNECT");
        // When the connection-optimization time runs out, the attempt stops and waits for a new
        // turn only if the ACL link is down.
        callConnectApiState.addTimedTransitionWithListener(isDisconnectedCondition, stoppingTurnState, null, getConnectionOptimizationTimeout, null, stateChangeLogger, "TIMEOUT_CALL_CONNECT_API");
        stoppingTurnState.addTimedTransitionWithListener(null, waitingTurnSate, closeGattAction, getCloseGattTimeout, null, stateChangeLogger, "TIMEOUT_STOPPING_TURN");
        bondedNoneState.addTimedTransitionWithListener(null, delayConnectGattState, null, getConnectionOptimizationTimeout, null, stateChangeLogger, "TIMEOUT_BONDED_NONE");
        delayConnectGattState.addTimedTransitionWithListener(null, connectGattState, null, getWaitConnectGattInterval, null, stateChangeLogger, "TIMEOUT_DELAY_CONNECT_GATT");
        waitRetryCreateBondState.addTimedTransitionWithListener(isGattConnectedCondition, createBondState, null, getCreateBondRetryTimeout, getCreateBondRetryTimeout, stateChangeLogger, "TIMEOUT_WAIT_RETRY_CREATE_BOND");
        waitBeforeDiscoverState.addTimedTransitionWithListener(null, discoverServicesState, null, getFirstConnectionWaitTimeout, null, stateChangeLogger, "TIMEOUT_BEFORE_DISCOVER_SERVICE");
        waitAfterDiscoverState.addTimedTransitionWithListener(null, branchCheckServicesState, null, getAfterDiscoverServicesTimeout, null, stateChangeLogger, "TIMEOUT_AFTER_DISCOVER_SERVICES");
        // A null target keeps DISCOVER_SERVICES active while discoverServicesAction is reissued on
        // the retry interval. The separate overall timeout below ends discovery.
        discoverServicesState.addTimedTransition(null, null, discoverServicesAction, getDiscoverServicesRetryInterval, getDiscoverServicesRetryInterval, "TIMEOUT_RETRY_DISCOVER_SERVICES");
        discoverServicesState.addTimedTransitionWithListener(null, branchErrorServicesState, discoverTimeoutResultAction, getDiscoverServiceTimeout, null, stateChangeLogger, "TIMEOUT_DISCOVER_SERVICES");
        waitTransferConnectedState.addTimedTransitionWithListener(null, endWaitTransferConnectedState, null, getUnstableConnectionTimeout, null, stateChangeLogger, "TIMEOUT_WAIT_TRANSFER_CONNECTED");
        disconnectingForRetryState.addTimedTransitionWithListener(null, delayCloseGattState, null, getDisconnectForRetryTimeout, null, stateChangeLogger, "TIMEOUT_DISCONNECTING_FOR_RETRY");
        delayCloseGattState.addTimedTransitionWithListener(null, branchRemoveBond, closeGattAction, getCloseGattTimeout, null, stateChangeLogger, "TIMEOUT_DELAY_CLOSE_GATT");
        // Internal timer of CONNECTED: after bleConfirmedConnectedTimeout ms, the turn is released
        // unless bonding is still in progress.
        connectedState.addTimedTransitionWithListener(isNotBondedCondition, null, releaseTurnAction, getConfirmedConnectedTimeout, null, stateChangeLogger, "TIMEOUT_CONFIRMED_CONNECTED");
        // WAIT_RESPONSE replays the stored request every bleGattCommunicationRetryInterval ms
        // (default 3000) until a response moves it back to WAIT_REQUEST.
        waitResponseState.addTimedTransitionWithListener(null, null, retryGattAction, getGattCommunicationRetryInterval, getGattCommunicationRetryInterval, stateChangeLogger, "TIMEOUT_GATT_CALLBACK");
        // If the ACL link has not dropped within bleDoneDisconnectTimeout ms (default 30000), the
        // disconnect proceeds to closing, optionally removing the bond first.
        disconnectGattState.addTimedTransitionWithListener(null, delayCloseGattState2, forceRemoveBondAction, getDisconnectTimeout, null, stateChangeLogger, "TIMEOUT_ACL_DISCONNECT");
        delayCloseGattState2.addTimedTransitionWithListener(null, endDisconnectingState, closeGattAction, getCloseGattTimeout, null, stateChangeLogger, "TIMEOUT_DELAY_CLOSE_GATT2");
        stateMachine.start2();
      }
      return stateMachine;

    }
  }

  /**
   * API : Read characteristic.
   */
  public synchronized BaseStats readCharacteristic(BleCharacteristic characteristic) {
    String methodTag = deviceLogTag;
    BaseStats ret;

    // A null characteristic returns code 4 without issuing an event.
    if (characteristic == null) {
      DebugLog.logWarning("[BLE]", methodTag, "readCharacteristic", "bleCharacteristic is null");
      return ResultCodes.of(4);
    }

    // A missing READ property is only logged; the read is still requested.
    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {

      DebugLog.logError("[BLE]", methodTag, "readCharacteristic", "PROPERTY_READ not support.");

    }
    // The event is issued synchronously. Code 0 means the current state accepted it, either
    // sending it from WAIT_REQUEST or queuing it in WAIT_RESPONSE. Any other outcome, such as
    // while not connected, gives code 3.
    if (issueEvent("EVT_READ_CHARACTERISTIC", characteristic)) {
      ret = ResultCodes.of(0);
    } else {
      DebugLog.logWarning("[BLE]", methodTag, "readCharacteristic", "illegal call");
      ret = ResultCodes.of(3);
    }
    methodTag = deviceLogTag;
    return ret;

  }

  /**
   * API : Read Descriptor.
   */
  public synchronized BaseStats readDescriptor(BleDescriptor descriptor) {
    String methodTag = deviceLogTag;
    BaseStats ret;

    if (descriptor == null) {
      DebugLog.logWarning("[BLE]", methodTag, "readDescriptor", "bleDescriptor is null");
      return ResultCodes.of(4);
    }
    if (issueEvent("EVT_READ_DESCRIPTOR", descriptor)) {
      ret = ResultCodes.of(0);
    } else {
      DebugLog.logWarning("[BLE]", methodTag, "readDescriptor", "illegal call");
      ret = ResultCodes.of(3);
    }
    return ret;
  }

  /**
   * API : Call requestConnectionPriority method.
   */
  public synchronized BaseStats requestConnectionPriority(int con) {
    String methodTag = deviceLogTag;
    BaseStats ret;

    // Accepted only in WAIT_REQUEST, where it runs without changing state.
    if (issueEvent("CMD_REQUEST_CON_PRIORITY", con)) {
      ret = ResultCodes.of(0);
    } else {
      DebugLog.logWarning("[BLE]", methodTag, "requestConnectionPriority", "illegal call");
      ret = ResultCodes.of(3);
    }
    methodTag = deviceLogTag;
    return ret;
  }

  /**
   * Request mtu
   */
  public synchronized BaseStats requestMtu(int mtu) {
    String methodTag = deviceLogTag;
    BaseStats ret;

    // Accepted only in WAIT_REQUEST. It is not queued while a response is pending, so it returns
    // code 3 then.
    if (issueEvent("CMD_REQUEST_MTU", mtu)) {
      ret = ResultCodes.of(0);
    } else {
      DebugLog.logWarning("[BLE]", methodTag, "requestMtu", "illegal call");
      ret = ResultCodes.of(3);
    }
    methodTag = deviceLogTag;
    return ret;
  }


  /**
   * API : Characteristics search.
   */
  public BleCharacteristic searchCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
    // Returns the first matching characteristic in the first matching discovered service. A null
    // UUID, or a missing service or characteristic, gives null.
    String methodTag = deviceLogTag;
    if (serviceUUID == null || characteristicUUID == null) {
      DebugLog.logWarning("[BLE]", methodTag, "searchBLECharacteristic", "Illegal argument");
      return null;
    }
    UUID[] srchServiceUUIDs = {serviceUUID};
    GattService[] bleServices = this.searchServices(srchServiceUUIDs);
    if (bleServices == null || bleServices.length == 0) {

      DebugLog.logWarning("[BLE]", methodTag, "searchBLECharacteristic", "Device dose not have " + serviceUUID.toString());
      return null;
    }
    UUID[] srchCharUUIDs = {characteristicUUID};
    BleCharacteristic[] bleCharacteristics = bleServices[0]
        .findCharacteristics(srchCharUUIDs);
    if (bleCharacteristics == null || bleCharacteristics.length == 0) {

      DebugLog.logWarning("[BLE]", methodTag, "searchBLECharacteristic", "Service dose not have " + characteristicUUID.toString());
      return null;
    }
    BleCharacteristic targetCharacteristic = bleCharacteristics[0];
    return targetCharacteristic;
  }

  /**
   * API: Descriptors search.
   */
  public BleDescriptor searchDescriptor(UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID) {
    // A null result from the characteristic lookup covers both bad arguments and missing
    // attributes. Only the first matching descriptor is returned.
    BleCharacteristic bleCharacteristic = searchCharacteristic(serviceUUID, characteristicUUID);
    if (bleCharacteristic == null) {
      DebugLog.logWarning("[BLE]", deviceLogTag, "searchBLEDescriptor", "Illegal argument");
      return null;
    }
    UUID[] srchDescUUIDs = {descriptorUUID};
    BleDescriptor[] bleDescriptors = bleCharacteristic
        .searchDescriptors(srchDescUUIDs);
    if (bleDescriptors == null) {
      DebugLog.logWarning("[BLE]", deviceLogTag, "searchBLEDescriptor", "Characteristic does not have descriptor.");
      return null;
    }
    if (bleDescriptors.length > 0) {
      return bleDescriptors[0];
    } else {
      return null;
    }
  }

  /**
   * Find the wrapper of a platform characteristic among the discovered services.
   */
  private BleCharacteristic findCharacteristic(BluetoothGattCharacteristic characteristic) {
    // A characteristic without a parent service, or a null characteristic, gives null.
    BleCharacteristic notFound = null;
    BluetoothGattService service;
    if (characteristic != null) {
      service = characteristic.getService();
    } else {
      service = null;
    }
    return service != null ? searchCharacteristic(service.getUuid(), characteristic.getUuid()) : notFound;
  }

  /**
   * Find the wrapper of a platform descriptor among the discovered services.
   */
  private BleDescriptor findDescriptor(BluetoothGattDescriptor descriptor) {
    BleDescriptor notFound = null;
    BluetoothGattCharacteristic characteristic;
    if (descriptor != null) {
      characteristic = descriptor.getCharacteristic();
    } else {
      characteristic = null;
    }
    BluetoothGattService service;
    if (characteristic != null) {
      service = characteristic.getService();
    } else {
      service = null;
    }
    // The descriptor is found by walking up to its characteristic and service and searching the
    // discovered list with those UUIDs.
    return service != null ? searchDescriptor(service.getUuid(), characteristic.getUuid(), descriptor.getUuid()) : notFound;
  }

  /**
   * Issues the event synchronously; true only when the result is SUCCESS.
   */
  private Boolean issueEvent(Object event, Object... args) {
    EventResult result = getStateMachine().issueEventSync(event, args);
    return (result == EventResult.SUCCESS);
  }

  /**
   * Same as issueEvent but also logs the result through stateChangeLogger.
   */
  private Boolean issueEventWithLog(Object event, Object... args) {
    EventResult result = getStateMachine().issueEventSync(event, args);
    Boolean ret = (result == EventResult.SUCCESS);
    stateChangeLogger.onComplete(event, result);
    return ret;
  }

  /**
   * Store a new connection result, keeping the previous one.
   */
  private void setLastResult(BaseStats result) {
    // The previous result becomes the parent, so the final result keeps the chain of errors from
    // one attempt. The current state description is recorded both in the open trial and in
    // connectResult.
    result.setParent(lastResult);
    BleSessionMetrics.Trial stats = session.currentTrial;
    if (stats != null) {
      BleSessionMetrics.Trial.TrialError events = stats.errors;
      events.state = stateMachine.stateDescription;
      events.errorCode = result.getValue();
    }
    session.connectResult.errorState = stateMachine.stateDescription;
    lastResult = result;
  }

  private void refreshGattIfNeeded() {
    // Refreshes the GATT cache only when bleCallRefreshFlag is set (default false).
    if (parameters.getBoolean("bleCallRefreshFlag")) {
      gatt.refreshGatt();
    }
  }

  private void resetConnectionState() {
    gatt.getBondState();
    // Per-attempt state is reset so an earlier attempt's link flag, counters and result cannot
    // affect the new one.
    aclState = 0;
    connectionPriority = PrioritizedQueue.Priority.HIGH;
    removeBondCount = 0;
    lastResult = null;
    discoverRetryCount = 0;
  }

  private void registerReceivers() {
    // Paired with unregisterReceivers in finishDisconnectAction; every connect registers once and
    // every finished disconnect unregisters once.
    context.registerReceiver(bluetoothStateReceiver, stateFilter);
    context.registerReceiver(deviceStateReceiver, deviceFilter);
  }

  private void createSessionRecord() {
    BleSessionMetrics record = new BleSessionMetrics();
    session = record;
    record.primaryExtras = parameters;
    record.secondaryExtras = BleManager.config;
    BleManager manager = BleManager.getInstanceOrNull();
    // Milliseconds since the BleManager instance was created.
    record.bootTimeMs = System.nanoTime() / 1000000 - manager.createdTime;
    session.connectCount = BleManager.getInstanceOrNull().connectingCount;
    session.peripheral.connectionState = gatt.getConnectionState();
    session.peripheral.bondState = gatt.getBondState();
    session.timing.startTime = Calendar.getInstance();
  }

  private void unregisterReceivers() {
    context.unregisterReceiver(deviceStateReceiver);
    context.unregisterReceiver(bluetoothStateReceiver);
  }

  private void removeBondIfNeeded() {
    if (parameters.getBoolean("bleCallRemoveBondFlag")) {
      gatt.removeBond();
    }
  }

  /**
   * API : Update BLE Device default parameters.
   */

  public static void updateDefaultParameters(Bundle params) {
    // Only keys already known are accepted. Changes reach an instance when it is created or after
    // its next finished disconnect, because parameters is copied from the defaults at those
    // points.
    Bundle filteredParams = BundleUtils.filterKeys(params, defaultParameters.keySet());
    defaultParameters.putAll(filteredParams);
  }

  ////
  // API
  ////

  /**
   * API : List BLE Device Services.
   */
  public GattService[] searchServices(UUID[] srchServiceUUIDs) {
    String methodTag = deviceLogTag;

    ArrayList<GattService> foundServices = new ArrayList<>();
    // A null or empty search returns every discovered service as a new array.
    if (srchServiceUUIDs == null || srchServiceUUIDs.length == 0) {
      synchronized (services) {
        GattService[] retGattServices = new GattService[services.size()];
        int idx = 0;
        for (GattService bleService : services) {

          retGattServices[idx] = bleService;
          idx++;
        }

        return retGattServices;
      }
    }

    for (UUID targetUUID : srchServiceUUIDs) {
      // A search for REPLACED_SERVICE looks up REPLACEMENT_SERVICE instead.
      if (targetUUID.compareTo(BleUuids.REPLACED_SERVICE) == 0) {
        targetUUID = BleUuids.REPLACEMENT_SERVICE;
      }

      synchronized (services) {
        for (GattService entryBleService : services) {
          // Only the first service with each UUID is taken. A UUID listed twice in the request
          // appears twice in the result.
          if (targetUUID.toString().equalsIgnoreCase(entryBleService.getServiceUuid())) {

            foundServices.add(entryBleService);

            break;
          }
        }
      }
    }

    GattService[] retGattServices = foundServices
        .toArray(new GattService[0]);
    methodTag = deviceLogTag;

    return retGattServices;
  }

  public String getAddress() {

    return deviceAddress;
  }

  public String getName() {

    return deviceName;
  }

  public int getConnectionMode() {
    return connectionMode;
  }

  @Override
  public String toString() {
    String string = new StringBuilder("<").append(deviceName).append("/").append(deviceAddress)
        .append(">").toString();
    return string;
  }

  public BaseStats readCharacteristicByUuid(UUID serviceUUID, UUID characteristicUUID) {
    BleCharacteristic bleCharacteristic = searchCharacteristic(serviceUUID, characteristicUUID);
    return readCharacteristic(bleCharacteristic);
  }

  /**
   * Creates the result for a status code, recording non-zero codes.
   */
  final BaseStats waitFor(int statusEventCode) {
    // Status 0 gives a success result without any recording. Other statuses are added to the
    // trial's list and to connectResult, then wrapped in a new BaseStats that carries the status.
    if (statusEventCode == 0) {
      return ResultCodes.of(0);
    }

    if (session.currentTrial != null) {
      session.currentTrial.errors.gattStatusCodes.add(Integer.valueOf(statusEventCode));
    }
    session.connectResult.gattStatusCode = statusEventCode;
    return new BaseStats(68719476736L, statusEventCode);
  }

  /**
   * Set parameters
   */
  public BaseStats setDeviceParameters(Bundle params) {
    BaseStats ret;

    // Accepted only in DISCONNECTED or CONNECTED. Elsewhere it returns code 3 and changes nothing.
    if (issueEventWithLog("CMD_SET_DEVICE_PARAMETER", params)) {
      ret = ResultCodes.of(0);
    } else {
      ret = ResultCodes.of(3);
    }
    return ret;
  }

  /**
   * API : Set notification to Characteristic.
   */
  public synchronized BaseStats setNotificationByUuid(UUID serviceUUID, UUID characteristicUUID, boolean enable) {
    BleCharacteristic bleCharacteristic = searchCharacteristic(serviceUUID, characteristicUUID);
    return setNotificationValue(bleCharacteristic, enable);
  }

  /**
   * Set Characteristic notification setting.
   */
  public BaseStats setNotificationValue(final BleCharacteristic bleBgl, boolean enable) {

    String methodTag = deviceLogTag;

    // Checked before the event is issued: a null characteristic or a missing configuration
    // descriptor gives code 15, and a characteristic without notify or indicate support gives code
    // 36.
    if (bleBgl == null) {
      DebugLog.logWarning("[BLE]", methodTag, "setNotificationValue", "bleCharacteristic is null.");
      return ResultCodes.of(15);
    }

    BleDescriptor[] bleDescriptors = bleBgl
        .searchDescriptors(new UUID[]{GattDescriptorUuids.clientCharacteristicConfiguration});

    if (bleDescriptors == null || bleDescriptors.length == 0) {

      DebugLog.logWarning("[BLE]", methodTag, "setNotificationValue", "bleCharacteristic has no descriptor. " + bleBgl.getUuid());
      return ResultCodes.of(15);
    }

    int properties = bleBgl.getCharacteristic().getProperties();
    if (((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0)
        && ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0)) {

      DebugLog.logWarning("[BLE]", methodTag, "setNotificationValue", "bleCharacteristic can not enable notification. " + bleBgl.getUuid());

      return ResultCodes.of(36);
    }

    BaseStats ret;
    if (issueEvent("EVT_SET_NOTIFICATION", bleBgl, enable)) {
      ret = ResultCodes.of(0);
    } else {

      DebugLog.logWarning("[BLE]", methodTag, "setNotificationValue", "illegal call");
      ret = ResultCodes.of(3);
    }
    return ret;
  }

  /**
   * API : Set device state listener
   */
  public void setDeviceStateCallback(DeviceStateCallback callback) {
    deviceStateCallback = callback;
  }

  /**
   * Set debug path in service checking.
   */
  public void logPath(UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID) {
    // Saves "[service/characteristic]" or "[service/characteristic/descriptor]" to
    // customRecordStore. hasServicesCondition uses that store to check services. Without both a
    // service and a characteristic UUID nothing is saved.
    BleServiceChecker store = customRecordStore;
    String path = null;
    if (serviceUUID != null && characteristicUUID != null) {
      if (descriptorUUID != null) {
        path = "[" + serviceUUID + "/" + characteristicUUID + "/" + descriptorUUID + "]";
      } else {
        path = "[" + serviceUUID + "/" + characteristicUUID + "]";
      }
    }
    if (path != null) {
      store.saveAttribute(path);
    }
  }

  /**
   * API : Set Gatt listener
   */
  public void setGattCallback(GattEventCallback callback) {
    gattCallback = callback;
  }

  /**
   * API : Write characteristic
   */
  public synchronized BaseStats writeCharacteristic(BleCharacteristic characteristic,
                                                    byte[] writeData, int writeType) {
    String methodTag = deviceLogTag;
    BaseStats ret;

    if (characteristic == null) {
      DebugLog.logWarning("[BLE]", methodTag, "writeCharacteristic", "bleCharacteristic is null");
      return ResultCodes.of(4);
    }
    if (null == writeData) {
      DebugLog.logWarning("[BLE]", methodTag, "writeCharacteristic", "writeData is null, " + characteristic.getUuid());
      return ResultCodes.of(4);
    }

    // Every write type other than WRITE_TYPE_NO_RESPONSE, including signed writes, becomes
    // WRITE_TYPE_DEFAULT. A missing write property is only logged.
    int writeType2;
    if (BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == writeType) {
      if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0) {
        DebugLog.logError("[BLE]", methodTag, "writeCharacteristic", "PROPERTY_WRITE_NO_RESPONSE not support.");
      }
      writeType2 = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
    } else {
      if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
        DebugLog.logError("[BLE]", methodTag, "writeCharacteristic", "PROPERTY_WRITE not support.");
      }
      writeType2 = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
    }

    if (issueEvent("EVT_WRITE_CHARACTERISTIC", characteristic, writeData, writeType2)) {
      ret = ResultCodes.of(0);
    } else {
      DebugLog.logWarning("[BLE]", methodTag, "writeCharacteristic", "illegal call, " + characteristic.getUuid());
      ret = ResultCodes.of(3);
    }
    methodTag = deviceLogTag;
    return ret;
  }

  /**
   * API : Write characteristic
   */
  public BaseStats writeCharacteristicByUuid(
      UUID serviceUUID,
      UUID characteristicUUID,
      byte[] writeData, int writeType) {
    BleCharacteristic bleCharacteristic = searchCharacteristic(serviceUUID, characteristicUUID);
    return writeCharacteristic(bleCharacteristic, writeData, writeType);
  }

  /**
   * API : Write descriptor
   */
  public synchronized BaseStats writeDescriptor(BleDescriptor descriptor, byte[] writeData) {
    String methodTag = deviceLogTag;
    BaseStats ret;

    // A null descriptor or null data returns code 4 without issuing an event.
    if (descriptor == null) {
      DebugLog.logWarning("[BLE]", methodTag, "writeDescriptor", "bleDescriptor is null");
      return ResultCodes.of(4);
    }
    if (null == writeData) {
      DebugLog.logWarning("[BLE]", methodTag, "writeDescriptor", "writeData is null, " + descriptor.getUuid());
      return ResultCodes.of(4);
    }
    if (issueEvent("EVT_WRITE_DESCRIPTOR", descriptor, writeData)) {
      ret = ResultCodes.of(0);
    } else {
      DebugLog.logWarning("[BLE]", methodTag, "writeDescriptor", "illegal call, " + descriptor.getUuid());
      ret = ResultCodes.of(3);
    }
    return ret;
  }

  /**
   * API : Connect to GATT server.
   */
  public BaseStats connect(int connectionMode, int connectionTimeoutSec) {

    String methodTag = deviceLogTag;
    DebugLog.logInfo("[BLE]", methodTag, "connect", "(", connectionMode, ", ", connectionTimeoutSec, ")");
    DebugLog.logInfo("[BLE]", methodTag, "connect", "Param : ", parameters);

    BaseStats ret;

    // Bluetooth state is 0 when no adapter is available, 1 when disabled and 2 when enabled. Only
    // 2 lets the connect proceed; otherwise it returns code 2.
    BleGattClient client = gatt;
    BluetoothManager manager = client.getBluetoothManager();
    BluetoothAdapter adapter;
    if (manager != null) {
      adapter = manager.getAdapter();
    } else {
      adapter = null;
    }
    int state;
    if (adapter == null) {
      DebugLog.logInfo("[BLE]", client.tag, "getBluetoothState", "bluetooth is not available");
      state = 0;
    } else {
      state = adapter.isEnabled() ? 2 : 1;
    }
    if (2 != state) {

      DebugLog.logWarning("[BLE]", methodTag, "connect", "Bluetooth state is off");
      // Optionally asks the user to turn Bluetooth on (bleOsMessageFromBluetooth, default false).
      if (parameters.getBoolean("bleOsMessageFromBluetooth")) {
        BluetoothHelper.enableBluetooth(context);
      }

      ret = ResultCodes.of(2);
    } else if (parameters.getBoolean("bleDuplicateConnection") == false
        && ((BluetoothProfile.STATE_CONNECTED == gatt.getConnectionState())
        || (BluetoothProfile.STATE_CONNECTING == gatt.getConnectionState()))) {
      DebugLog.logWarning("[BLE]", methodTag, "connect", "Device is already connected. " + bluetoothDevice.getAddress());

      ret = ResultCodes.of(7);
    } else {
      // A negative timeout is treated as 0 and converted to ms. For example, connect(1, 20) issues
      // CMD_CONNECT with (1, 20000). The event is accepted only in DISCONNECTED.
      if (connectionTimeoutSec < 0) {
        connectionTimeoutSec = 0;
      }

      boolean boolValue2 = issueEventWithLog("CMD_CONNECT", connectionMode, connectionTimeoutSec * 1000);
      if (boolValue2) {
        ret = ResultCodes.of(0);
      } else {
        DebugLog.logWarning("[BLE]", methodTag, "connect", "connect can not call");
        ret = ResultCodes.of(3);
      }
    }
    DebugLog.logInfo("[BLE]", methodTag, "connect", "return ", ret);
    return ret;
  }


  /**
   * Builds a code-0 result; when a start result is given, its code is copied in as the detail
   * code. CMD_CONNECT_CANCEL is accepted in CONNECTING and CONNECTED, and setResultAction stores
   * this result so the final disconnect report carries it.
   */
  public BaseStats cancelConnect(BaseStats startResult) {
    DebugLog.logInfo("[BLE]", deviceLogTag, "connectCancel", "(", startResult, ")");

    BaseStats param;
    if (startResult == null) {
      param = ResultCodes.of(0);
    } else {
      param = ResultCodes.of(0);
      param.setDetailCode(startResult.getCode());
    }

    BaseStats result;
    boolean r = issueEventWithLog("CMD_CONNECT_CANCEL", param);
    if (r) {
      result = ResultCodes.of(0);
    } else {
      result = ResultCodes.of(3);
    }
    DebugLog.logInfo("[BLE]", deviceLogTag, "connectCancel", "return ", result);
    return result;
  }
}
