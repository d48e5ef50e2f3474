package app.conversations;

import com.fennerio.admin.apps.messages.ConversationListAdapter;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.orhanobut.hawk.Hawk;

import threading.UiThreadPoster;

import java.util.List;

/**
 * Runs on the UI thread with the fetched list: hides progress, installs the adapter and stores the
 * unread total.
 */
class ConversationsResultTask implements Runnable {
    final ConversationsFragment fragment;

    final List conversations;

    ConversationsResultTask(final ConversationsFragment fragment, List conversations) {
        this.fragment = fragment;

        this.conversations = conversations;
    }

    @Override
    public void run() {
        ConversationsFragment fragment = this.fragment;List conversations = this.conversations;;

        // With a null list only the progress is hidden; the current adapter and stored total are
        // left as they were.
        UiThreadPoster.runTask("", new HideProgressTask(fragment), 0);if (conversations != null) {
            fragment.conversationsList.setAdapter(new ConversationListAdapter(fragment.getActivity(), conversations));
            fragment.conversationsList.setOnItemClickListener(fragment);
            int appUnreadConversations = 0;
            for (Object conversation : conversations) {
                ApiTeleConversation apiTeleConversation = (ApiTeleConversation) conversation;

                // Summed as int, then stored as long; unread counts 2, 0 and 5 store 7L.
                appUnreadConversations += apiTeleConversation.getUnread();
            }
            Hawk.put("TOTAL_UNREAD_CONVERSATIONS_KEY", (long) appUnreadConversations);
        }
    }
}
