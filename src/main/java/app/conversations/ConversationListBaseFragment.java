/*
 * Base fragment for a conversation list. Subclasses supply reloadData, which runs on every resume
 * and whenever a local broadcast with action ACTION_CONVERSATIONS_RELOAD arrives. The receiver is
 * registered in onStart and unregistered in onStop, so reload broadcasts are handled only between
 * those two callbacks. Tapping a row opens the detail activity with the tapped conversation
 * attached, and the options menu adds an entry for starting a new conversation.
 */
package app.conversations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennerio.admin.apps.messages.ConversationDetailActivity_;
import com.fennerio.admin.apps.messages.ConversationListAdapter;
import com.fennerio.admin.apps.messages.ConversationResponseActivity_;
import com.fennerio.admin.welcome.BaseFragment;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.manager.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import logging.AppLogger;
import broadcast.LocalBroadcast;

public class ConversationListBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The view fields are package-visible so that subclasses and the progress and result tasks in
     * this package can set and read them; here they stay null until a subclass binds them.
     */
    ListView conversationsList;

    TextView emptyView;

    ProgressBar progressBar;

    SwipeRefreshLayout refreshLayout;

    /**
     * A single receiver instance per fragment, so the object unregistered in onStop is the same
     * one registered in onStart.
     */
    private BroadcastReceiver reloadReceiver = new ReloadReceiver();

    // Implemented by subclasses.
    protected void reloadData() {
        throw null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast assumes the adapter is a ConversationListAdapter, which is what
        // ConversationsResultTask installs; position indexes into its conversation list.
        ConversationListAdapter adapter = (ConversationListAdapter) adapterView.getAdapter();
        ApiTeleConversation apiTeleConversation = adapter.getConversation(position);
        FragmentActivity activity = getActivity();
        int initFlag = ConversationDetailActivity_.DEFAULT_VALUE;
        ActivityIntentBuilder builder = new ConversationDetailActivity_.IntentBuilder(activity);
        // The conversation is put into the intent extras under the key "apiTeleConversation".
        builder.extra("apiTeleConversation", apiTeleConversation);
        builder.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.conversations_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Returning true marks the new-conversation item as handled; any other id falls
            // through to the superclass.
            case R.id.menu_new_conversation:
                int initFlag = ConversationResponseActivity_.DEFAULT_VALUE;
                new ConversationResponseActivity_.IntentBuilder(this).start();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list when the user comes back from the detail or
        // response activity started here.
        reloadData();
    }

    @Override
    public void onStart() {
        // Pairing registration in onStart with unregistration in onStop keeps reload broadcasts
        // from triggering work while the fragment is stopped.
        LocalBroadcast.getInstance(getActivity()).registerReceiver(reloadReceiver, new IntentFilter("ACTION_CONVERSATIONS_RELOAD"));
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcast.getInstance(getActivity()).unregisterReceiver(this.reloadReceiver);
        super.onStop();
    }

    private final class ReloadReceiver extends BroadcastReceiver {
        ReloadReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.debug("onReceive() - intent=" + intent);
            // The action is checked again even though the filter matches only this action.
            if ("ACTION_CONVERSATIONS_RELOAD".equals(intent.getAction())) {
                reloadData();
            }
        }
    }
}
