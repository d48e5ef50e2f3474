/*
 * Subclass of ConversationDetailActivity that supplies its views, extras and threading. onCreate
 * reads the serialized conversation extra and then sets the layout. Setting the layout binds the
 * two views and calls setup. The network fetch and the mark-read call are moved to background
 * threads, while binding is posted back to the UI thread. A reply screen that returns with request
 * code 200 and a non-cancelled result triggers a refetch of the current conversation. The nested
 * IntentBuilder starts this screen for a result when it is given an Activity.
 */
package com.fennerio.admin.apps.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.api.entities.tele.ApiTeleConversation;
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

public final class ConversationDetailActivity_
    extends ConversationDetailActivity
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
        // Installs this instance's notifier as the current one while super.onCreate runs, then
        // restores the previous one, so view-change callbacks registered in that window go to
        // viewHelper.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        ConversationCache.getInstance(this);
        SessionManager.getInstance(this);
        // Runs before setContentView, so conversation is already set when onViewChanged calls
        // setup.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // setContentView notifies the helper, which calls onViewChanged. That binds the
        // views and then calls setup(), so the views are never null inside setup.
        setContentView(R.layout.conversation_detail_activity);
    }

    /**
     * Only the "apiTeleConversation" key is read; if it is missing, conversation keeps its current
     * value.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if ((extras_)!= null) {
            if (extras_ .containsKey("apiTeleConversation")) {
                this.conversation = ((ApiTeleConversation) extras_.getSerializable("apiTeleConversation"));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads notify viewHelper after the layout is set, so any layout change
        // rebinds the views and runs setup again.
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
        // View lookups go through the AppCompat delegate, which is where setContentView placed the
        // layout.
        return this.getDelegate().findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.subjectView = (TextView) finder.internalFindViewById(R.id.conversationDetailSubject);
        this.conversationList = (ListView) finder.internalFindViewById(R.id.conversationDetailList);
        // Because setup runs on every notification, each layout change also repeats the mark-read
        // request for a bound conversation.
        this.setup();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the extras are reloaded here; setup is not rerun, so the views keep what they
        // showed until something binds again.
        super.setIntent(newIntent);
        this.loadExtras();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode)
        {
            case 200:
            {
                // ConversationResponseActivity.sendReply sets result code 200, which is not
                // RESULT_CANCELED, so a sent reply leads to a refetch.
                if(resultCode != RESULT_CANCELED)
                {
                    Log.d(TAG, "onNuevoMensajeCreado - OK");
                    // The reload needs conversation, set either from the extras or by an
                    // earlier bind. Without it there is nothing to reload yet.
                    if(conversation != null)
                    {
                        loadConversationFromNetwork(String.valueOf(conversation.getId()));
                    }
                }
                else
                {
                    Log.d(TAG, "onNuevoMensajeCreado - KO");
                }
                break;
            }
        }
    }

    @Override
    protected void bindConversation(final ApiTeleConversation c) {
        // loadConversationFromNetwork calls this from a background thread, so the view updates are
        // posted to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationDetailActivity_.super.bindConversation(c);
            }
        }, 0);
    }

    @Override
    protected void loadConversationFromNetwork(final String id) {
        // The blocking API call and the cache write run off the UI thread; bindConversation then
        // hops back to it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ConversationDetailActivity_.super.loadConversationFromNetwork(id);
                } catch (Throwable e) {
                    // A throwable is passed to the process's default uncaught-exception handler
                    // rather than being swallowed on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void markConversationRead(final ApiTeleConversation c) {
        // bindConversation runs on the UI thread and calls this, so the network request is moved
        // to a background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ConversationDetailActivity_.super.markConversationRead(c);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ConversationDetailActivity_.IntentBuilder>
    {

        public IntentBuilder(Context context) {
            super(context, ConversationDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int code) {
            Context context = this.context;
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                Intent intent = this.intent;
				activity.startActivityForResult(intent, code, null);
            } else {
                context.startActivity(this.intent);
            }
            return new PostActivityStarter(this.context);
        }

    }

}
