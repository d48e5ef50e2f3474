/*
 * Subclass of ConversationResponseActivity that supplies its dependencies, views, click handlers
 * and threading. onCreate injects session, store and the "conversation" extra before the base
 * onCreate runs, then sets the layout. Setting the layout binds the eleven views, attaches the
 * four click handlers and finally calls setupViews. sendNewConversation and sendReply run as
 * background tasks, and showSendError is posted to the UI thread, so the blocking API calls stay
 * off the main thread while toasts and view changes stay on it. The nested IntentBuilder starts
 * the screen for a result from either an Activity or a Fragment.
 */
package com.fennerio.admin.apps.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.entities.tele.ApiTeleMessage;
import com.fennerio.manager.R;

import java.util.HashMap;

import session.SessionManager;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import app.sync.SyncAccountManagerImpl;

public final class ConversationResponseActivity_
    extends ConversationResponseActivity
    implements HasViews, OnViewChangedListener
{

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private final HashMap<Class<?>, Object> objectGraph_ = new HashMap<>();

    @Override
	public void onCreate(Bundle savedInstanceState) {
        // Makes viewHelper the current notifier while the base onCreate runs, and restores the
        // previous one afterwards.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Has to come before setContentView, because setupViews reads store and conversation as
        // soon as the views are bound.
        injectDependencies();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // This call notifies viewHelper, which runs onViewChanged and, through it, setupViews.
        setContentView(R.layout.conversation_response_activity);
    }

    private void injectDependencies() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Context context_ = this;
        syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        SessionManager.getInstance(this);
        // session and syncAccountManager are created the same way but as separate instances.
        this.session = SyncAccountManagerImpl.createWithExtra(this, null);
        objectGraph_.put(SessionManager.class, SessionManager.getInstance(context_));
        // The same shared cache instance the detail screen writes to.
        this.store = ConversationCache.getInstance(context_);
        loadExtras();
    }

    /**
     * Reads the "conversation" key that ConversationDetailActivity.menu_new_response puts in; if
     * it is missing, conversation stays null and the screen opens in new-conversation mode.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if ((extras_)!= null) {
            if (extras_ .containsKey("conversation")) {
                this.conversation = ((ApiTeleConversation) extras_.getSerializable("conversation"));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies viewHelper after the layout is set, so every layout change
        // rebinds the views and reruns setupViews.
        this.getDelegate().setContentView(layoutResID);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks views up through the AppCompat delegate that holds the layout.
        return this.getDelegate().findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Runs on every layout notification; each lookup returns null if the layout has no view
        // with that id.
        this.containerView = finder.internalFindViewById(R.id.nuevoMensajeContentView);
        this.sendButton = finder.internalFindViewById(R.id.sendMessageButton);
        this.subjectInput = (EditText) finder.internalFindViewById(R.id.nuevoMensajeAsunto);
        this.recipientsInput = (EditText) finder.internalFindViewById(R.id.nuevoMensajePara);
        this.textInput = (EditText) finder.internalFindViewById(R.id.nuevoMensajeTexto);
        this.attachmentsLabel = (TextView) finder.internalFindViewById(R.id.nuevoMensajeAdjunto);
        this.progressBar = (ProgressBar) finder.internalFindViewById(R.id.nuevoMensajeProgress);
        this.recipientsError = finder.internalFindViewById(R.id.nuevoMensajeParaError);
        this.subjectError = finder.internalFindViewById(R.id.nuevoMensajeAsuntoError);
        this.textError = finder.internalFindViewById(R.id.nuevoMensajeTextoError);
        this.removePhotosButton = finder.internalFindViewById(R.id.removePhotosButton);
        {
            // The add-photos button is looked up only to attach its handler and is not kept in a
            // field.
            View view = finder.internalFindViewById(R.id.addPhotosButton);
            // A view missing from the layout simply gets no click handler.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConversationResponseActivity_.this.addPhotos();
                    }
                });
            }
        }
        {
            View view = this.removePhotosButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConversationResponseActivity_.this.removePhotos();
                    }
                });
            }
        }
        {
            View view = this.sendButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConversationResponseActivity_.this.sendMessage();
                    }
                });
            }
        }
        {
            View view = this.containerView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConversationResponseActivity_.this.onContainerViewClicked();
                    }
                });
            }
        }
        // Runs last, because it uses the views bound above.
        this.setupViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only conversation is refreshed here; the mode and field contents set by setupViews stay
        // as they were.
        super.setIntent(newIntent);
        this.loadExtras();
    }

    @Override
    protected void sendNewConversation(final ApiTeleConversation conversation) {
        // The API call and the photo uploads run on a background thread, not on the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ConversationResponseActivity_.super.sendNewConversation(conversation);
                } catch (Throwable e) {
                    // A throwable goes to the default uncaught-exception handler instead of being
                    // lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void showSendError() {
        // The send methods call this from a background thread, so the toast and view changes are
        // posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationResponseActivity_.super.showSendError();
            }
        }, 0);
    }

    @Override
    protected void sendReply(final ApiTeleMessage message) {
        // Runs the reply request and its uploads on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ConversationResponseActivity_.super.sendReply(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ConversationResponseActivity_.IntentBuilder>
    {

        /**
         * Set only by the Fragment constructor; when present, the result goes to that fragment.
         */
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, ConversationResponseActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ConversationResponseActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int code) {
            // The fragment takes priority; otherwise an Activity context gets the result, and any
            // other Context starts the screen with no result.
            if (fragment!= null) {
                fragment.startActivityForResult(this.intent, code);
            } else {
                Context context = this.context;
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    Intent intent = this.intent;
					activity.startActivityForResult(intent, code, null);
                } else {
                    context.startActivity(this.intent);
                }
            }
            return new PostActivityStarter(this.context);
        }

    }

}
