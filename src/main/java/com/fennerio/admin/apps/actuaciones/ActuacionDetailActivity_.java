/*
 * Subclass that wires the activity and moves its blocking calls off the main thread. onCreate
 * assigns the beans, then lets its own notifier collect listeners while super.onCreate runs. The
 * closing setContentView fires onViewChanged, which binds the views, attaches the send click and
 * only then calls bindModel. updateLogbook and deleteLogbook run on BackgroundExecutor, while
 * hideProgress is posted back to the UI thread. The nested builder starts this class for a result.
 */
package com.fennerio.admin.apps.actuaciones;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import account.ElderAccountManagerSingleton;

import androidx.fragment.app.Fragment;

import app.sync.SyncAccountManagerImpl;

import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import session.SessionManager;

public final class ActuacionDetailActivity_
    extends ActuacionDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fires onViewChanged on every setContentView variant below.
     */
    private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();

    public ActuacionDetailActivity_() {
    }

    /**
     * The blocking network update runs on a background task. When super.updateLogbook calls
     * hideProgress, it reaches the override below and is posted to the UI thread.
     */
    @Override
    protected void updateLogbook(final ApiLogbook logbook) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ActuacionDetailActivity_.super.updateLogbook(logbook);
                } catch (Throwable e) {
                    // super.updateLogbook already catches Exception, so only other Throwables get
                    // here, and they are passed to the default uncaught handler rather than
                    // dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        )
        ;
    }

    /**
     * The delete call is synchronous too, so it runs on BackgroundExecutor.
     */
    @Override
    protected void deleteLogbook() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ActuacionDetailActivity_.super.deleteLogbook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void hideProgress() {
        // The call is posted with no delay so views are touched only on the UI thread, whichever
        // thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActuacionDetailActivity_.super.hideProgress();
            }

        }
        , 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Views are looked up through the activity's delegate, as setContentView installs them
        // there.
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier first makes the registration below land on it; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangeNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans are assigned before super.onCreate and before setContentView, so bindModel finds
        // session and patientSession set.
        syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        session = SessionManager.getInstance(this);
        ElderAccountManagerSingleton.getInstance(this);
        patientSession = SyncAccountManagerImpl.createWithExtra(this, null);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, so all view binding and bindModel happen inside this call.
        setContentView(R.layout.actuaciones_detail_activity);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        finder.internalFindViewById(R.id.nuevoMensajeContentView);
        sendButton = finder.internalFindViewById(R.id.enviarActuacionButton);
        subjectInput = ((EditText) finder.internalFindViewById(R.id.actuacionAsunto));
        descriptionInput = ((EditText) finder.internalFindViewById(R.id.actuacionDescripcion));
        progressBar = ((ProgressBar) finder.internalFindViewById(R.id.nuevoMensajeProgress));
        subjectErrorView = finder.internalFindViewById(R.id.actuacionAsuntoError);
        descriptionErrorView = finder.internalFindViewById(R.id.actuacionDescripcionError);
        typeSpinner = ((Spinner) finder.internalFindViewById(R.id.tipoActuacion));
        View viewSendButton = sendButton;
        // The click listener is attached only when the layout actually has the send button.
        if (viewSendButton!= null) {
            viewSendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActuacionDetailActivity_.this.submitLogbook();
                }

            }
            );
        }
        // bindModel runs last because it touches every view assigned above.
        bindModel();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangeNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant installs the content and then notifies, which keeps
        // onViewChanged tied to any layout change.
        getDelegate().setContentView(layoutResID);
        viewChangeNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
        viewChangeNotifier.notifyViewChanged(this);
    }

    public static class ActuacionDetailIntentBuilder
        extends ActivityIntentBuilder<ActuacionDetailIntentBuilder>
    {

        private Fragment fragment;

        public ActuacionDetailIntentBuilder(Context context) {
            super(context, ActuacionDetailActivity_.class);
        }

        public ActuacionDetailIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ActuacionDetailActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode, null);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
