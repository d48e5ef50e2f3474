/*
 * Runs one side of a two-party OpenTok video call, from ringing through the live call to teardown.
 * Intent extras supply the session id, token, contact addresses and a callType: "incall" plays a
 * ringback tone, and "incoming" loops the ringtone and offers accept and deny buttons. onResume
 * connects the session and shows either the ringing screen or, when inCall was restored, the video
 * layout. Each side sends signals whose data is its own SIP address, which lets onSignalReceived
 * tell peer signals from those carrying this client's address. Shared flags and three Handlers
 * (call timeout, reconnection grace, keepAlive) drive the transitions, and cancel, reject, close,
 * timeout and peer signals all end through endCall.
 */
package com.fennerio.admin.calls.opentok;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import app.sync.SyncAccountManager;

import account.ResultCallback;

import com.fennerio.admin.ElderAdminActivity_;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.manager.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import java.util.ArrayList;
import java.util.List;

import validation.InputValidator;
import logging.AppLogger;

/**
 * Listens to session events, signals, publisher events and subscriber video events, all on this
 * one instance, so every callback reads and writes the same fields.
 */
public class OpentokCallActivity extends FragmentActivity implements
    Session.SessionListener, Session.SignalListener, PublisherKit.PublisherListener,
    SubscriberKit.VideoListener {

    SyncAccountManager contactsApi;
    NotificationManager notificationManager;
    /**
     * Created at most once, in onResume for the "incall" type; the null check there keeps a later
     * resume from starting a second ringback.
     */
    MediaPlayer ringbackPlayer;

    private Session session;
    private Publisher publisher;
    private Subscriber subscriber;
    /**
     * Candidate streams for the subscriber view, recreated whenever the video layout is set up;
     * onStreamDestroyed falls back to its first entry.
     */
    private ArrayList<Stream> streams;
    private RelativeLayout publisherContainer;
    private RelativeLayout subscriberContainer;
    private ProgressBar loadingSpinner;

    private String sessionId;
    private String token;
    private String contactName;
    private String contactSipAddress;
    private String localSipAddress;
    private String callType;

    /**
     * These Handlers use the no-argument constructor, so they post to the looper of the thread
     * that constructs the activity, the main thread.
     */
    private Handler callTimeoutHandler = new Handler();
    private Handler disconnectHandler = new Handler();
    private Handler keepAliveHandler = new Handler();
    Handler mainHandler = new Handler();
    boolean ringing = true;

    /**
     * Becomes true once this side shows the video layout; from then on onStreamReceived subscribes
     * at once instead of deciding how to switch screens.
     */
    private boolean callAccepted = false;
    /**
     * Set only by acceptCall, before it sends "calleeAccepted", so this client's own echo of that
     * signal does not end its call.
     */
    private boolean calleeAccepted = false;
    /**
     * Holds a stream that arrives on the incoming side before the user accepts; acceptCall
     * subscribes to it.
     */
    private Stream pendingStream = null;
    private boolean inCall = false;
    /**
     * Loaded from the saved "OrientationChanged" value, which is always true, so after a rotation
     * the next connectivity broadcast takes the non-call branch and only resets this flag.
     */
    private boolean connectionLost = false;
    private boolean speakerEnabled = true;
    private boolean micEnabled = true;
    /**
     * Keeps the receiver while the activity is paused, because onPause nulls connectivityReceiver
     * and onResume needs something to register again.
     */
    private BroadcastReceiver pausedConnectivityReceiver;


    /**
     * Camera index for the publisher; it survives rotation through the "CameraId" key and
     * reconnection through onDisconnected.
     */
    private int cameraId = 0;
    private MediaPlayer ringtonePlayer;
    private AudioManager audioManager;
    private Button subMuteButton;
    private Button pubMuteButton;
    private ImageView contactPicture;

    /**
     * Posted for 30000 ms while ringing and removed by accept, cancel, reject, a session error and
     * onSaveInstanceState. When it fires it signals "callTimeout" so the peer ends too, shows a
     * caller-side toast or an incoming-side missed-call notification, then ends the call.
     */
    private Runnable callTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // session is null after onStop or onDisconnected, so the signal is skipped then and
            // only the local cleanup runs.
            if (session != null) {
                //Mensaje de finalizacion por tiempo de espera
                session.sendSignal("callTimeout", localSipAddress);
            }
            if (callType.equals("incall")) {
                Toast.makeText(getApplication(), getString(R.string.contacto_no_responde), Toast.LENGTH_SHORT).show();
            }
            if (callType.equals("incoming")) {
                // The notification text includes the contact name only when InputValidator accepts
                // it.
                if (InputValidator.isValid(contactName)) {
                    showIncomingNotification(contactName + " " + getString(R.string.alguien_ha_llamado));
                } else {
                    showIncomingNotification(getString(R.string.llamada_perdida));
                }

            }
            endCall();
        }
    };

    /*
    Envia periodicamente una senal keepAlive a la sesion y se vuelve a programar cada 10 minutos
     */
    private Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            if (session != null) {
                session.sendSignal("keepAlive", localSipAddress);
            }
            Log.i("OpentokCallActivity", "KeepAlive");
            // Re-posting from inside the task makes a chain every 600000 ms; removing the callback
            // in endCall or onDestroy breaks that chain.
            keepAliveHandler.postDelayed(keepAliveTask, 10 * 60 * 1000);
        }
    };

    /**
     * During a call, loss of connectivity disconnects the session and starts a 30 s grace period.
     * If connectivity returns while session is still null, the session is rebuilt. Outside a call,
     * loss of connectivity ends the activity at once.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("OpentokCallActivity", "BroadcastReceiver() - Inicio");
            // A broadcast without this extra defaults to false and is treated as connected.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // Both conditions are needed for the in-call branch. Example: right after a rotation,
            // inCall is true but connectionLost is true, so the else branch runs and clears the
            // flag.
            if (inCall && !connectionLost) {
                if (noConnectivity) {
                    Toast.makeText(getApplication(), getString(R.string.conexion_internet_perdida), Toast.LENGTH_SHORT).show();
                    if (session != null) {
                        session.disconnect();
                    }
                    // callEndedTask ends the call only if connectivity does not come back within
                    // 30000 ms.
                    disconnectHandler.postDelayed(callEndedTask, 30000);
                } else if (session == null) {
                    // Connectivity came back in time after the session closed, so the pending end
                    // is cancelled. connectSession builds and connects a new session, and the camera
                    // saved in onDisconnected is put back on the new publisher.
                    disconnectHandler.removeCallbacks(callEndedTask);
                    final Toast toast = Toast.makeText(getApplication(), getString(R.string.conexion_internet_recuperada), Toast.LENGTH_LONG);
                    toast.show();
                    // initViews creates a fresh publisher when onDisconnected destroyed the old
                    // one, and that overwrites cameraId with the new publisher's default, so the
                    // value is saved first and written back after.
                    int savedCameraId = cameraId;
                    initViews();
                    cameraId = savedCameraId;
                    publisher.setCameraId(cameraId);
                    connectSession();
                    toast.cancel();
                }

            } else {
                if (noConnectivity) {
                    Toast.makeText(getApplication(), getString(R.string.conexion_perdida), Toast.LENGTH_SHORT).show();
                    endCall();
                }
                // Cleared whenever this branch runs, so the suppression from a rotation lasts for
                // a single broadcast.
                connectionLost = false;
            }
            Log.i("OpentokCallActivity", "BroadcastReceiver() - Fin");
        }
    };


    /**
     * Runs only when the reconnection grace period posted by connectivityReceiver expires.
     */
    private Runnable callEndedTask = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(getApplication(), getString(R.string.llamada_terminada), Toast.LENGTH_SHORT).show();
            endCall();
        }
    };


    /**
     * Must run after setContentView with the video layout, because the containers and spinner are
     * looked up in the current content view. The publisher is created only when none exists, and
     * that is the only time cameraId is taken from it.
     */
    private void initViews() {
        if (publisher == null) {
            publisher = new Publisher(this, "publisher");
            publisher.setPublisherListener(this);
            publisher.setCapturer(new CameraCapturer(this));
            cameraId = publisher.getCameraId();
        }
        publisherContainer = (RelativeLayout) findViewById(R.id.publisherview);
        subscriberContainer = (RelativeLayout) findViewById(R.id.subscriberview);
        loadingSpinner = (ProgressBar) findViewById(R.id.loadingSpinner);
    }

    /**
     * May be reached more than once, from timeouts, signals and buttons; each step is guarded so
     * repeated calls only finish again.
     */
    private void endCall() {

        ringing = false;

        //Detener el ringtone si esta activo
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.stop();
        }

        //Desconectar de la sesion y liberar los recursos
        if (session != null) {
            session.disconnect();
        }

        //Desconectar el BroadcastReceiver de Conectividad
        if (connectivityReceiver != null) {
            // Unregistering a receiver that is not registered throws, so the field is nulled to
            // make this happen at most once.
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }


        // Cleared before finishing so a late connectivity broadcast does not take the in-call
        // reconnection path.
        inCall = false;
        keepAliveHandler.removeCallbacks(keepAliveTask);


        Log.i("OpentokCallActivity", "Finish()");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is applied before the extras are read, so inCall, the mute flags and the
        // camera survive a recreation.
        Log.i("OpentokCallActivity", "OnCreate()");
        super.onCreate(savedInstanceState);

        //Restaurar informacion de la llamada almacenada cuando la actividad es creada por la rotacion.
        restoreState(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getLong("CREATED_AT");

            sessionId = extras.getString("sessionId");
            token = extras.getString("token");
            contactName = extras.getString("contactName");
            contactSipAddress = extras.getString("contactSipAddress");
            localSipAddress = extras.getString("localSipAddress");
            callType = extras.getString("callType");
        } else {
            // Without extras the activity finishes.
            finish();
        }



        /*
        Establecer las banderas de la ventana para que la llamada coloque el dispositivo como interactivo y asegurarse
        que este se encuentre desbloqueado.
         */
        final Window window = getWindow();
        // Each flag is a distinct bit, so adding them gives the same mask as OR-ing them.
        int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD +
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED +
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON +
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        window.addFlags(flags);

        // MediaPlayer.create returns null when it cannot prepare the media, so ringtonePlayer may
        // stay null; every later use checks for that.
        try {
            //Archivo de ringtone, opciones de TYPE_MASK => 2 (TYPE_NOTIFICATION) , 4 (TYPE_ALARM)
            ringtonePlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        } catch (Exception e) {
            AppLogger.logException(e);
            FirebaseCrashlytics.getInstance().log(" MediaPlayer.create ERROR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The first keepAlive goes out 600000 ms after creation, and keepAliveTask keeps the chain
        // going.
        keepAliveHandler.postDelayed(keepAliveTask, 10 * 60 * 1000);
    }


    @Override
    protected void onDestroy() {
        Log.i("OpentokCallActivity", "OnDestroy()");
        // Stops the keepAlive chain even when the activity is destroyed without going through
        // endCall.
        keepAliveHandler.removeCallbacks(keepAliveTask);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLogger.log("onSaveInstanceState");
        // Stopping the timeout and the ringtone here keeps them from firing or sounding while the
        // activity is being recreated.
        callTimeoutHandler.removeCallbacks(callTimeoutTask);
        ringing = false;
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            AppLogger.log("player.stop");
            ringtonePlayer.pause();
        }
        if (publisher != null) {
            // Saved only while a publisher exists; otherwise restoreState reads the missing key as
            // 0.
            outState.putInt("CameraId", publisher.getCameraId());
        }
        if (session != null) {
            // Disconnecting triggers onDisconnected, which saves the camera, destroys the
            // publisher and nulls session, so the recreated activity starts from a clean session.
            session.disconnect();
        }
        outState.putBoolean("InCall", inCall);
        // Always true here; restoreState loads it into connectionLost.
        outState.putBoolean("OrientationChanged", true);
        outState.putBoolean("IsSpeakerEnabled", speakerEnabled);
        outState.putBoolean("IsMicEnabled", micEnabled);
        outState.putBoolean("CallAccepted", callAccepted);
    }

    /**
     * Called from both onCreate and onRestoreInstanceState; a null bundle on first launch leaves
     * the field defaults.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            inCall = savedInstanceState.getBoolean("InCall");
            speakerEnabled = savedInstanceState.getBoolean("IsSpeakerEnabled");
            micEnabled = savedInstanceState.getBoolean("IsMicEnabled");
            cameraId = savedInstanceState.getInt("CameraId");
            callAccepted = savedInstanceState.getBoolean("CallAccepted");
            connectionLost = savedInstanceState.getBoolean("OrientationChanged");
        }
    }

    @Override
    protected void onStop() {
        Log.i("OpentokCallActivity", "OnStop()");
        super.onStop();
        // session is nulled right away so connectSession in the next onResume builds a new one
        // instead of reusing the disconnected object.
        if (session != null) {
            session.disconnect();
        }
        session = null;
    }


    @Override
    public void onStart() {
        Log.i("OpentokCallActivity", "OnStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i("OpentokCallActivity", "OnResume()");
        super.onResume();
        // After onPause the field is null, so the receiver kept in pausedConnectivityReceiver is
        // put back before registering again.
        if (connectivityReceiver == null) {
            connectivityReceiver = pausedConnectivityReceiver;
        }
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Connecting is asynchronous; onConnected later wires the ringing buttons and publishes
        // when a publisher exists.
        connectSession();
        if (!inCall) {
            // Locks the orientation to the current one while ringing, so rotating the device does
            // not recreate the activity before the call is answered.
            switch (getResources().getConfiguration().orientation) {

                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    break;
            }
            if (callType.equals("incall")) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Synchronizes on the activity while the audio mode is set and the ringback player
                // is built and started.
                synchronized (this) {
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                    try {
                        if (ringbackPlayer == null) {
                            requestRingbackFocus();
                            // Open a new MediaPlayer to play the ringback sound
                            ringbackPlayer = new MediaPlayer();
                            // Load the ringback sound from file
                            AssetFileDescriptor mediaInput = getResources().openRawResourceFd(R.raw.ringback);
                            // openRawResourceFd gives the file descriptor plus the offset and
                            // length of the raw resource, so only that slice is played.
                            ringbackPlayer.setDataSource(mediaInput.getFileDescriptor(), mediaInput.getStartOffset(), mediaInput.getDeclaredLength());
                            ringbackPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                            // prepare is synchronous and must finish before start.
                            ringbackPlayer.prepare();
                            ringbackPlayer.start();
                            ringbackPlayer.setOnCompletionListener(new RingbackListener(this));

                        } else {
                            Log.w("OpentokCallActivity", "already ringing");
                        }

                    } catch (Exception e) {
                        Log.e("OpentokCallActivity", "cannot handle incoming call", e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    ringing = true;

                }
                setContentView(R.layout.incall_manager);
                TextView callingContactName = (TextView) findViewById(R.id.incallContactName);
                callingContactName.setText(getString(R.string.llamando_a) + " " + contactName);
                contactPicture = (ImageView) findViewById(R.id.incall_picture);
            }
            if (callType.equals("incoming")) {

                // The ringtone loops until acceptCall, rejectCall or endCall stops it, or
                // onSaveInstanceState pauses it.
                if (ringtonePlayer != null) {
                    ringtonePlayer.setLooping(true);
                    ringtonePlayer.start();
                }
                setContentView(R.layout.incomingcall_manager);
                TextView callingContactName = (TextView) findViewById(R.id.incomingContactName);
                if (contactName != null) {
                    callingContactName.setText(getString(R.string.llamada_de) + " " + contactName);
                } else {
                    callingContactName.setText(getString(R.string.desconocido_esta_llamando));
                }
                contactPicture = (ImageView) findViewById(R.id.incoming_picture);
            }
            contactPicture.setVisibility(View.VISIBLE);
            // Loads the user's contacts asynchronously and shows the avatar of the first contact
            // whose SIP address equals contactSipAddress; the placeholder icon covers loading,
            // empty URLs and failures.
            contactsApi.getSession().listUserContactsAsync(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {

                    for (ApiContact contact : (List<ApiContact>) result) {
                        if (contactSipAddress.equals(contact.getSipAddress())) {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.user_icon_big)
                                    .showImageForEmptyUri(R.drawable.user_icon_big)
                                    .showImageOnFail(R.drawable.user_icon_big)
                                    .build();
                            ImageLoader.getInstance().displayImage(contact.getAvatarUrl(), contactPicture, options);
                            break;
                        }
                    }

                }
            });
            //Tiempo de Espera para la Llamada
            callTimeoutHandler.postDelayed(callTimeoutTask, 30000);

        } else {
            // Taken when a rotation restored inCall: the video layout is rebuilt, the saved camera
            // is set on the new publisher, and callAccepted is set so later streams are subscribed
            // to directly.
            setContentView(R.layout.incall_manager_opentok);
            initViews();
            publisher.setCameraId(cameraId);
            session.sendSignal("callAccepted", localSipAddress);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            streams = new ArrayList<>();
            // Reapplies the mic and speaker mute states saved before the rotation.
            applyMuteState();
            callAccepted = true;
            if (pendingStream != null) {
                subscribeToStream(pendingStream);
            }
        }
    }

    /**
     * Asks for transient audio focus on the ring stream with no listener; the result is only
     * logged, and the speakerphone is turned on in either case.
     */
    private void requestRingbackFocus() {
        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(null,
                AudioManager.STREAM_RING,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setSpeakerphoneOn(true);
        Log.d("OpentokCallActivity", "Ringback audio focus requested: " +
                (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("OpentokCallActivity", "OnRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onPause() {

        Log.i("OpentokCallActivity", "OnPause()");
        super.onPause();
        // Unregistering here pairs with the registration in onResume.
        if (connectivityReceiver != null) {
            pausedConnectivityReceiver = connectivityReceiver;
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

@Override
public void onBackPressed() {
        // Back only acts when a session exists: "callClosed" is sent during a call and
        // "callCancelled" while ringing. super is not called, so with a null session the press
        // does nothing.
        if (session != null) {
            if(inCall) {
                session.sendSignal("callClosed", localSipAddress);
            }
            else
            {
                session.sendSignal("callCancelled", localSipAddress);
            }
            endCall();
        }
    }

    private void showIncomingNotification(final String message) {
        // Fetches the manager here because the timeout and cancel paths can run before any other
        // code has set it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, ElderAdminActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(getApplication(), 0, intent, 0);

        // Channels exist only from Android O on; creating a channel whose id already exists does
        // not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("missed_call", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "missed_call")
                        .setSmallIcon(R.drawable.ic_stat_sipstatus)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent);


        // The fixed id 1 makes each missed-call notification replace the previous one.
        notificationManager.notify(1, mBuilder.build());

    }

    /**
     * Builds a session only when none exists, so repeated onResume calls do not open a second
     * connection. Any failure finishes the activity.
     */
    private void connectSession() {
        try {
            if (session == null) {
                Log.i("OpentokCallActivity", "SessionConnect() - mSession = null");
                session = new Session.Builder(this, getResources().getString(R.string.config_opentok_app_key), sessionId).build();
                session.setSessionListener(this);
                session.connect(token);
                Log.i("OpentokCallActivity", "Conexion a la sesion de Opentok");
            }
        } catch (Exception e) {
            //Se finaliza la activity
            AppLogger.error("sessionConnect Error", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            finish();
        }
    }


    @Override
    public void onConnected(Session inSession) {
        Log.i("OpentokCallActivity", "Conectado a la sesion de Opentok");
    /*
    Es importante verificar el estado de session, este objeto puede llegar a nullo, cuando el usuario
    realiza algun movimiento del dispositivo como rotacion, minimizar la app, etc
     */
        if (session != null) {
            session.setSignalListener(this);
        }
        try {
            // Button wiring happens only while ringing; each view exists in only one of the two
            // ringing layouts, so the null checks skip the ones missing from the current layout.
            if (!inCall) {
                View bottomButton = findViewById(R.id.bottomCallingLayout);
                if (bottomButton != null) {
                    bottomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelCall();
                        }
                    });
                }
                View accept = (View) findViewById(R.id.acceptCall);
                if (accept != null) {
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            acceptCall();
                        }
                    });
                }
                View deny = (View) findViewById(R.id.denyCall);
                if (deny != null) {
                    deny.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rejectCall();
                        }
                    });
                }
            }
            // Before the video layout is shown no publisher exists yet, so nothing is published
            // while ringing.
            if (publisher == null) {
                return;
            }
            setupPublisherView();
            session.publish(publisher);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDisconnected(Session session) {
        Log.i("OpentokCallActivity", "Disconnected from the session.");
        if (publisher != null) {
            // Saving the camera index here lets connectivityReceiver and onResume put it back on
            // the replacement publisher.
            cameraId = publisher.getCameraId();
            publisherContainer.removeView(publisher.getView());
            // Destroying and nulling the publisher makes the next initViews create a fresh one.
            publisher.destroy();
            publisher = null;

        }
        if (subscriber != null) {
            subscriberContainer.removeView(subscriber.getView());
        }
        subscriber = null;
        if (streams != null) {
            streams.clear();
        }
        // A null session is what lets connectSession and the reconnection branch of
        // connectivityReceiver build a new session.
        this.session = null;
    }

    @Override
    public void onError(Session session, OpentokError error) {
        Log.i("OpentokCallActivity", "Session exception: " + error.getMessage());
        /*
        Cuando se presenta algun error en la sesion se detiene el tiempo de espera de la llamada
         */
        Toast.makeText(getApplication(), getString(R.string.error_llamada), Toast.LENGTH_SHORT).show();
        // A session error only stops the call timeout; the activity stays open.
        callTimeoutHandler.removeCallbacks(callTimeoutTask);
    }

    @Override
    public void onStreamCreated(PublisherKit publisher, Stream stream) {

    }

    @Override
    public void onStreamDestroyed(PublisherKit publisher, Stream stream) {

        // Removes the stream from the candidates, and when it was the one being watched, drops the
        // subscriber view and subscribes to the first remaining stream, if any.
        if (subscriber != null) {
            streams.remove(stream);
            if (subscriber.getStream().getStreamId().equals(stream.getStreamId())) {
                subscriberContainer.removeView(subscriber.getView());
                subscriber = null;
                if (!streams.isEmpty()) {
                    subscribeToStream(streams.get(0));
                }
            }
        }
    }

    @Override
    public void onError(PublisherKit publisher, OpentokError error) {

    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
      /*
      Puede llegar a ocurrir que el metodo acceptCall se ejecute despues de el streamReceived,
       por esto la validacion
       */
        if (callAccepted) {
            subscribeToStream(stream);
        } else {
            if (callType.equals("incall")) {

                inCall = true;

                //Se detiene el timer para la finalizacion de la llamada
                callTimeoutHandler.removeCallbacks(callTimeoutTask);

                ringing = false;
                setContentView(R.layout.incall_manager_opentok);
                initViews();

                callAccepted = true;
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                streams = new ArrayList<Stream>();
                setupPublisherView();
                // The publisher exists here because initViews above created it.
                this.session.publish(publisher);
                subscribeToStream(stream);
            } else {
                pendingStream = stream;
            }
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {

    }

    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Log.i("OpentokCallActivity", "Señal recibida: " + type + " de SipId " + data);

        // Signals whose data is another address come from the peer; those carrying this client's
        // address come from this client or from another client using the same address.
        if (!data.equals(localSipAddress)) {
            // The caller side switches to video and publishes on the peer's acceptance; the
            // subscription follows in onStreamReceived, now that callAccepted is true.
            if (type.equals("callAccepted") && !callAccepted) {
                inCall = true;

                //Se detiene el timer para la finalizacion de la llamada
                callTimeoutHandler.removeCallbacks(callTimeoutTask);

                ringing = false;
                setContentView(R.layout.incall_manager_opentok);
                initViews();

                callAccepted = true;
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                streams = new ArrayList<Stream>();
                setupPublisherView();
                this.session.publish(publisher);
            }
            if (type.equals("callCancelled")) {
                if (callType.equals("incall")) {
                    Toast.makeText(getApplication(), getString(R.string.llamada_rechazada), Toast.LENGTH_SHORT).show();
                }
                // On the incoming side a cancel before answering is reported as a missed call.
                if (callType.equals("incoming") && !callAccepted) {
                    showIncomingNotification(contactName + " " + getString(R.string.alguien_ha_llamado));
                }
                //Se detiene el timer para la finalizacion de la llamada
                callTimeoutHandler.removeCallbacks(callTimeoutTask);
                endCall();
            }

            // Ignored while ringing; there the peer uses "callCancelled" instead.
            if (type.equals("callClosed") && inCall) {
                //Terminar la llamada
                endCall();
            }

            if (type.equals("callTimeout")) {
                //Cancelar y finalizar toda la llamada
                endCall();
            }
        } else {

            // This client sets calleeAccepted before sending the signal, so an own-address
            // "calleeAccepted" with the flag still false came from another client that answered,
            // and this one closes.
            if (type.equals("calleeAccepted") && !calleeAccepted) {
                endCall();
            }
            //Caso cuando el interlocutor cancela la llamada antes de ser aceptada por alguien mas
            if (type.equals("callCancelled") && !inCall) {
                endCall();
            }

        }
    }


    @Override
    public void onVideoDataReceived(SubscriberKit subscriber) {
        Log.i("OpentokCallActivity", "First frame received");
        loadingSpinner.setVisibility(View.GONE);

        // Sized to the full screen in pixels from the current display metrics.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        subscriberContainer.addView(this.subscriber.getView(), params);

        this.subscriber.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
    }

    @Override
    public void onVideoDisableWarning(SubscriberKit subscriber) {
        Log.i("OpentokCallActivity", "OnVideoDisableWarning");
    }

    @Override
    public void onVideoDisableWarningLifted(SubscriberKit subscriber) {
        Log.i("OpentokCallActivity", "OnVideoDisableWarningLifted");
    }

    @Override
    public void onVideoDisabled(SubscriberKit subscriber, String reason) {
        Log.i("OpentokCallActivity", "OnVideoDisabled");
        // Asks for video again right away whenever the subscriber's video is disabled.
        this.subscriber.setSubscribeToVideo(true);
    }

    @Override
    public void onVideoEnabled(SubscriberKit subscriber, String reason) {
        Log.i("OpentokCallActivity", "OnVideoEnabled");
    }


    /**
     * Replaces the subscriber field with one for the given stream and shows the spinner until
     * onVideoDataReceived hides it.
     */
    private void subscribeToStream( Stream stream) {
        subscriber = new Subscriber(this, stream);

        subscriber.setVideoListener(this);
        session.subscribe(subscriber);
        loadingSpinner.setVisibility(View.VISIBLE);

        // Called after the subscriber is assigned so a saved speaker mute reaches the new
        // subscriber.
        applyMuteState();
    }

    /*
    Aplica el estado de silencio guardado del altavoz y del microfono
     */
    private void applyMuteState() {
        // Only muted states are applied; enabled states leave the audio as it is.
        if (!speakerEnabled) {
            if (subscriber != null) {
                subscriber.setSubscribeToAudio(false);
                subMuteButton = (Button) findViewById(R.id.videocall_mute_sub);
                subMuteButton.setBackgroundResource(R.drawable.videocall_mute_sub);
            }
        }
        if (!micEnabled) {
            if (publisher != null) {
                publisher.setPublishAudio(false);
                pubMuteButton = (Button) findViewById(R.id.videocall_mute_pub);
                if (pubMuteButton != null) {
                    pubMuteButton.setBackgroundResource(R.drawable.videocall_mute_pub);
                }
            }
        }
    }

    /**
     * Picks the preview size from the smaller screen side in dp. Example: 1080x1920 px at density
     * 3.0 is 360x640 dp, 360 is not over 600, so the preview is 160x120 dp (480x360 px). A tablet
     * at 1600x2560 px and density 2.0 is 800x1280 dp, which gives 320x240 dp.
     */
    private void setupPublisherView() {
        publisher.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Vista del publisher mas grande cuando el lado menor de la pantalla supera 600dp
        float height = (metrics.heightPixels / metrics.density);
        float width = (metrics.widthPixels / metrics.density);
        float widthheight = height > width ? width : height;
        boolean isTabletThreshold = widthheight > 600;

        RelativeLayout.LayoutParams layoutParams;
        if (!isTabletThreshold) {
            layoutParams = new RelativeLayout.LayoutParams(dpToPx(160), dpToPx(120));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(240));
        }


        // Anchors the preview to the bottom-right corner, 64 dp above the bottom and 4 dp from the
        // right edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.bottomMargin = dpToPx(64);
        layoutParams.rightMargin = dpToPx(4);
        publisherContainer.addView(publisher.getView(), layoutParams);
    }

    /**
     * Convierte dp => px
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates. Example: density 2.625 gives 160 dp = 420 px, but 4 dp = 10.5, which
        // becomes 10 px.
        return (int) ((double) density * dp);
    }

    void acceptCall() {
        // Flags are set before anything else so signals and streams that arrive meanwhile see the
        // call as accepted; inCall also sends a later rotation down the video path in onResume.
        calleeAccepted = true;
        callAccepted = true;
        inCall = true;
        // Other clients using the same address receive this and close, per onSignalReceived.
        session.sendSignal("calleeAccepted", localSipAddress);
        //Se detiene el timer enviando como Runnable la tarea de Terminar llamada
        callTimeoutHandler.removeCallbacks(callTimeoutTask);
        //Se detiene el ringer si esta activo
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.stop();
        }

        setContentView(R.layout.incall_manager_opentok);
        initViews();
        // The peer's copy of "callAccepted" makes the caller switch to video and publish.
        session.sendSignal("callAccepted", localSipAddress);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        streams = new ArrayList<Stream>();
        setupPublisherView();
        session.publish(publisher);
        callAccepted = true;
        // Subscribes to a stream that arrived before the user answered.
        if (pendingStream != null) {
            subscribeToStream(pendingStream);
        }
    }

    void toggleMicrophone() {
        View micIcon = (ImageView) findViewById(R.id.microphoneIcon);
        if (publisher != null) {
            // Flips publishing of local audio, then reads the new value back to pick the icon and
            // record micEnabled for applyMuteState and rotation. Nothing happens without a
            // publisher.
            publisher.setPublishAudio(!(publisher.getPublishAudio()));
            if (publisher.getPublishAudio()) {
                micIcon.setBackgroundResource(R.drawable.device_access_mic_muted);
                micEnabled = true;
            } else {
                micIcon.setBackgroundResource(R.drawable.device_access_mic);
                micEnabled = false;
            }
        }
    }

    void toggleSpeaker() {

        subMuteButton = (Button) findViewById(R.id.videocall_mute_sub);
        if (subscriber != null) {
            // Flips whether the peer's audio is received; speakerEnabled records the result for
            // applyMuteState and rotation. Nothing happens without a subscriber.
            subscriber.setSubscribeToAudio(!(subscriber.getSubscribeToAudio()));
            if (subscriber.getSubscribeToAudio()) {
                subMuteButton.setBackgroundResource(R.drawable.videocall_unmute_sub);
                speakerEnabled = true;

            } else {

                subMuteButton.setBackgroundResource(R.drawable.videocall_mute_sub);
                speakerEnabled = false;

            }
        }
    }

    /**
     * Wired to the ringing screen's bottom button; session can still be null when the connect has
     * not finished.
     */
    void cancelCall() {
        ringing = false;
        callTimeoutHandler.removeCallbacks(callTimeoutTask);
        /*
        session puede ser nulo en este punto
         */
        if (session != null) {
            session.sendSignal("callCancelled", localSipAddress);
        }
        endCall();
    }

    void rejectCall() {
        //Se detiene el ringer si esta activo
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.stop();
        }
        callTimeoutHandler.removeCallbacks(callTimeoutTask);
        // The peer receives "callCancelled"; on the caller side that shows a rejection toast and
        // ends the call.
        session.sendSignal("callCancelled", localSipAddress);
        //Desconectar el BroadcastReceiver de Conectividad
        if (connectivityReceiver != null) {
            // Unregistered here already, so the null guard in endCall skips a second unregister.
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        endCall();
    }

    void closeCall() {
        //Enviar señal de cierre de sesion
        if (session != null) {
            // The peer ends its call on "callClosed" only while it is inCall.
            session.sendSignal("callClosed", localSipAddress);
        }
        endCall();
    }

    void cycleCamera2() {
        try {
            if (publisher != null) {

                // With CameraCapturer the index is advanced in a cycle. Example: with 2 cameras,
                // id 1 becomes (1 + 1) % 2 = 0. Other capturers use the SDK's own cycle, and the
                // resulting id is read back.
                if (publisher.getCapturer() instanceof CameraCapturer) {
                    Log.i("OpentokCallActivity", "cycleCamera() - Last camera Id = " + cameraId);
                    cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
                    Log.i("OpentokCallActivity", "cycleCamera() - New camera Id = " + cameraId);
                    Log.i("OpentokCallActivity", "cycleCamera() - Number of cameras = " + Camera.getNumberOfCameras());
                    Log.i("OpentokCallActivity", "cycleCamera() - Publisher cameraId = " + publisher.getCameraId());
                    ((CameraCapturer) publisher.getCapturer()).swapCamera(cameraId);
                }
                else {
                    publisher.cycleCamera();
                    cameraId = publisher.getCameraId();
                }
            }
        } catch (Exception e) {
            // Any failure while switching cameras is logged and the call goes on.
            AppLogger.logError(e, "onImageCameraClick");
        }
    }

}
