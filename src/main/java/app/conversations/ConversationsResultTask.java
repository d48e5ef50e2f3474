package app.conversations;

import com.fennerio.admin.apps.messages.ConversationListAdapter;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.orhanobut.hawk.Hawk;

import session.SessionManager;

import org.androidannotations.api.UiThreadExecutor;

import java.util.List;

/**
 * Runs on the UI thread with the fetched list: hides progress, installs the adapter and stores the
 * unread totals (all conversations, and those of the selected person).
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
        UiThreadExecutor.runTask("", new HideProgressTask(fragment), 0);if (conversations != null) {
            fragment.conversationsList.setAdapter(new ConversationListAdapter(fragment.getActivity(), conversations));
            fragment.conversationsList.setOnItemClickListener(fragment);
            int appUnreadConversations = 0;
            int personUnreadConversations = 0;
            String personId = SessionManager.getInstance(fragment.getActivity()).getUserId();
            for (Object conversation : conversations) {
                ApiTeleConversation apiTeleConversation = (ApiTeleConversation) conversation;

                // Summed as int, then stored as long; unread counts 2, 0 and 5 store 7L.
                appUnreadConversations += apiTeleConversation.getUnread();
                if (String.valueOf(apiTeleConversation.getPersonId()).equals(personId)) {
                    personUnreadConversations += apiTeleConversation.getUnread();
                }
            }
            Hawk.put("TOTAL_UNREAD_CONVERSATIONS_KEY", (long) appUnreadConversations);
            // The selected person's share, for that person's messages entry in the side menu.
            Hawk.put("PERSON_UNREAD_CONVERSATIONS_KEY", (long) personUnreadConversations);
        }
    }
}
