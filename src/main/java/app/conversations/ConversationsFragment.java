/*
 * Concrete conversation list fragment. onCreateView inflates conversations_fragment when the
 * superclass returns no view, and onViewCreated triggers onViewChanged, which binds the view
 * fields, attaches the empty view and routes pull-to-refresh to reloadData. reloadData runs
 * loadConversations on a background executor. That method posts ShowProgressTask, fetches the list
 * from the account and broadcasts ACTION_MENU_RELOAD, then posts ConversationsResultTask, or
 * HideProgressTask if the fetch throws. onDestroyView nulls the view fields, which is why the
 * progress tasks check them before use.
 */
package app.conversations;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.apps.messages.ConversationCache;
import com.fennerio.api.response.ApiResult;
import com.fennerio.manager.R;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import logging.AppLogger;
import broadcast.LocalBroadcast;

public final class ConversationsFragment extends ConversationListBaseFragment implements HasViews, OnViewChangedListener {

    public static final int INIT_FLAG;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * This is the view that internalFindViewById searches; it is set in onCreateView and cleared
     * in onDestroyView.
     */
    private View rootView;

    static {
        INIT_FLAG = 0;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    public ConversationsFragment() {
        new HashMap<>();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in only while this listener registers and
        // super.onCreate runs, so the registration lands on this fragment's injector. The previous
        // notifier is restored afterwards, leaving other components unaffected.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ConversationCache.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The fallback inflation with attachToRoot false leaves attaching the view to the
        // container to the fragment framework.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.conversations_fragment, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Clearing the fields after super.onDestroyView drops references to the destroyed views;
        // tasks posted later then find null and skip their view updates.
        this.progressBar = null;
        this.refreshLayout = null;
        this.conversationsList = null;
        this.emptyView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged; internalFindViewById returns null until rootView is set.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // conversationsList and refreshLayout are dereferenced straight away, so the layout must
        // contain these ids or a NullPointerException follows.
        this.progressBar = viewFinder.internalFindViewById(R.id.progressBar);
        this.refreshLayout = viewFinder.internalFindViewById(R.id.swipreRefreshLayout);
        this.conversationsList = viewFinder.internalFindViewById(R.id.conversationsList);
        this.emptyView = viewFinder.internalFindViewById(android.R.id.empty);
        this.conversationsList.setEmptyView(this.emptyView);
        // Without this call, the base class's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
        // Pull-to-refresh uses the same reloadData path as resume and the reload broadcast.
        this.refreshLayout.setOnRefreshListener(this::reloadData);
    }

    @Override
    protected void reloadData() {
        // The fetch runs off the UI thread. Any throwable escaping loadConversations is passed to
        // the default uncaught exception handler instead of being swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") { 
            @Override
            public void execute() {
                 try {ConversationsFragment fragment = ConversationsFragment.this;

                    loadConversations(fragment);
                } catch (Throwable e) {
                     Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                 } 
            }
        });
    }



    /**
     * Both methods build a new fragment carrying the builder's args; they differ only in their
     * declared return type.
     */
    public static class ConversationsFragmentFactory extends FragmentBuilder {
@Override
public Object build() {
Fragment _fragment_ =  new ConversationsFragment();
_fragment_.setArguments(args);
return _fragment_;
}public ConversationListBaseFragment newFragment() {
ConversationsFragment fragment = new ConversationsFragment();fragment.setArguments(args);
return fragment;
}
}

    /**
     * Runs on a background thread, and its indicator and result work is posted through
     * UiThreadExecutor.
     */
    static void loadConversations(ConversationsFragment fragment) {
        // The progress indicator is posted to the UI thread because this method runs on the
        // background thread.
        UiThreadExecutor.runTask("", new ShowProgressTask(fragment), 0);
        try {
            ApiResult apiResult = fragment.getElderAccount().listTeleConversations();
            // ACTION_MENU_RELOAD goes out only after listTeleConversations returns without
            // throwing, and before the list is handed to the UI thread.
            LocalBroadcast.getInstance(fragment.getActivity()).sendBroadcast(new Intent("ACTION_MENU_RELOAD"));
            // The result is cast to a raw List. A null result is passed on, and
            // ConversationsResultTask then only hides the progress views.
            List conversations = (List) apiResult.getResult();
            UiThreadExecutor.runTask("", new ConversationsResultTask(fragment, conversations), 0);
        } catch (Exception e) {
            UiThreadExecutor.runTask("", new HideProgressTask(fragment), 0);
            AppLogger.error(e, "reloadData");
        }
    }
}
