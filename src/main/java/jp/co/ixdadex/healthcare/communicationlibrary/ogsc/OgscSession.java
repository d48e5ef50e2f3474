package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import statemachine.ActivityState;
import statemachine.StateMachine;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One session object acts as the spot-check device and also receives its own connection,
 * device-state, device-details and OHQ events, so all of these callbacks share and change the same
 * fields below.
 */
public class OgscSession implements SpotCheckDevice, listener.ConnectionCallback, listener.DeviceStateListener, listener.DeviceDetailsListener, listener.OhqEventListener {
    private static final String TAG = OgscSession.class.getSimpleName();
    /**
     * Sixteen bytes that Java fills with zeros at creation. The array is static, so every session
     * shares this one instance.
     */
    private static final byte[] EMPTY_PAYLOAD = new byte[16];
    private Handler handler;
    /**
     * Package-private, like ohqListener, callback, debugSettings, extraBundle, requestBundle and
     * connectionTag, so other classes in this package can read and set it directly.
     */
    String address;
    private transport.Communication communication;
    jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqListener ohqListener;
    OgscCallback callback;
    private SharedPreferences preferences;
    private int connectionState;
    Bundle debugSettings;
    Bundle extraBundle;
    Bundle requestBundle;
    /**
     * Commands and system messages are held in separate lists, so each kind keeps its own order.
     */
    private ArrayList<jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand> pendingCommands;
    private ArrayList<jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage> pendingSysCommands;
    private byte[] sendBuffer;
    private String deviceName;
    private boolean accessStarted;
    private boolean abortRequested;
    private byte[] payload;
    private Bundle deviceDetails;
    private byte[] lastRequestData;
    private Bundle receivedBundle;
    private boolean ascendingOrder;
    private OgscMemoryMapAnalyzer memoryMapAnalyzer;
    private Calendar lastCalendar;
    private long communicationStartTime;
    private jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand currentCommand;
    private Bundle capabilityBundle;
    /**
     * Lists of boxed Integer values. remove(int) removes by position, not by value, so removing a
     * given ID needs remove(Integer.valueOf(id)).
     */
    private ArrayList<Integer> pendingIndexIds;
    private Bundle indexInfo;
    private boolean clearUnsentNum;
    private ArrayList<Integer> indexList;
    private ArrayList<Integer> readIndexes;
    private ArrayList<jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand> commandQueue;
    private int commandState;
    private Bundle bleSettings;
    private Bundle lastBundle;
    private Calendar currentCalendar;
    /**
     * Other fields stay readable after this flag is set, so any code that must not run on a dead
     * session has to check it.
     */
    private boolean destroyed;
    private ArrayList<OgscDeviceRecord> dataRecords;
    private ArrayList<jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage> messages;
    private int commandIndex;
    private byte[] lastResponseData;
    private app.callback.TripleIntCallback tripleIntCallback;
    private app.callback.DeviceCallback deviceCallback;
    private app.callback.BundleCallback bundleCallback;
    private app.callback.StringCallback stringCallback;
    private app.callback.BundleAckCallback bundleAckCallback;
    private app.callback.ResponseCallback responseCallback;
    private app.callback.CompletionCallback completionCallback;
    private callback.VoidCallback voidCallback;
    private pattern.ConnectionPattern connectionPattern;
    private pattern.CommunicationPattern communicationPattern;
    String connectionTag;
    private transport.CommunicationInterface communicationInterface;
    private boolean busy;
    private int connectMode;
    private int retryCount;
    private settings.SettingsStore deviceInfoHandler;
    private settings.SettingsStore checkMemoryMapTask;
    private settings.SettingsStore checkProductIndexHandler;
    private settings.SettingsStore requestDeviceIdHandler;
    private settings.SettingsStore connectTimer;
    private settings.SettingsStore memoryHandler;
    private settings.SettingsStore disconnectTimer;
    private settings.SettingsStore resetReadIndexHandler;
    private settings.SettingsStore readIndexTask;
    private settings.SettingsStore productIndexHandler;
    private settings.SettingsStore notifySetDeviceSettingHandler;
    private settings.SettingsStore notifySetNotifySettingHandler;
    private settings.SettingsStore commandLog;
    private settings.SettingsStore notifyDeviceSettingHandler;
    private settings.SettingsStore pollTask;
    private settings.SettingsStore makeMeasurementCommandsTask;
    private settings.SettingsStore popUnsentUserHandler;
    private settings.SettingsStore createUnsentUserIdsHandler;
    private settings.SettingsGroup requestGroup;
    private settings.SettingsGroup responseGroup;
    private settings.SettingsStore ackLog;
    private settings.SettingsStore retryTask;
    private settings.SettingsStore clearQueuesHandler;
    private settings.SettingsStore notifySendTaskHandler;
    private settings.SettingsStore setSingleTaskHandler;
    private settings.SettingsStore notifyHandler;
    private settings.SettingsStore blockLog;
    private settings.SettingsStore accessCommandStore;
    private settings.SettingsGroup eventGroup;
    private settings.SettingsStore onSendAccessCommand;
    private settings.SettingsStore onClearCallbacks;
    private settings.SettingsStore onStreaming;
    private settings.SettingsStore onRestart;
    private settings.SettingsStore onSysCommandReceived;
    private settings.SettingsStore onWlCommandReceived;
    private settings.SettingsGroup sysCommandGroup;
    private settings.SettingsGroup wlCommandGroup;
    private settings.SettingsStore onSysCommandRemoved;
    private settings.SettingsStore onWlCommandRemoved;
    private settings.SettingsStore onResultUpdate;
    private settings.SettingsStore onReset;
    private settings.SettingsStore onDisconnect;
    private settings.SettingsStore onConnectResult;
    private settings.SettingsGroup connectGroup;
    private settings.SettingsStore onConnectStarted;
    private settings.SettingsStore onDeviceInit;
    private settings.SettingsStore onStateChanged;
    private settings.SettingsGroup stateGroup;
    private settings.SettingsStore onInitialized;
    private settings.SettingsGroup initGroup;
    private settings.SettingsStore onTimeout;
    private settings.SettingsStore onCancel;
    private settings.SettingsGroup timeoutGroup;
    private settings.SettingsStore onPairingStarted;
    private settings.SettingsStore onPairingCompleted;
    private settings.SettingsGroup pairingGroup;
    private settings.SettingsGroup bondingGroup;
    private settings.SettingsStore onAccessFinished;
    private settings.SettingsChannel connectChannel;
    private settings.SettingsChannel disconnectChannel;
    private settings.SettingsChannel accessStartedCondition;
    private settings.SettingsChannel accessFinishedChannel;
    private settings.SettingsChannel readChannel;
    private settings.SettingsChannel writeChannel;
    private settings.SettingsChannel notifyChannel;
    private settings.SettingsChannel indicateChannel;
    private settings.SettingsChannel clockChannel;
    private settings.SettingsChannel settingChannel;
    private settings.SettingsChannel indexChannel;
    private settings.SettingsChannel memoryChannel;
    private settings.SettingsChannel commandChannel;
    private settings.SettingsChannel errorChannel;
    private settings.TimeoutProvider connectionTimeoutProvider;
    private settings.TimeoutProvider connectionCancelDelayProvider;
    /**
     * The state machine and the four activity states are separate fields. Each state object has to
     * be registered with stateMachine before a transition to it can take effect.
     */
    private StateMachine stateMachine;
    private ActivityState connectState;
    private ActivityState accessState;
    private ActivityState transferState;
    private ActivityState disconnectState;
    private settings.EventTarget eventNotifier;
    /**
     * Boxed so that null can mean no error has been recorded, apart from any real code value.
     * Unboxing it while it is null throws a NullPointerException.
     */
    private Integer lastErrorCode;
    private ArrayList<String> logLines;
}
