/*
 * Process-wide singleton holding the last conversation list. The list adapter writes it, and
 * getParticipants builds a recipient list without duplicates from it. onDataStale sends a local
 * broadcast that tells conversation screens to reload. Reads and writes of the list lock on the
 * instance.
 */
package com.fennerio.admin.apps.messages;

import android.content.Context;
import android.content.Intent;

import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.entities.tele.ApiTeleParticipant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import broadcast.LocalBroadcast;

/**
 * The conversations last received from the server, kept for the whole app: the compose screen
 * offers their participants as recipients. When the data goes stale the conversation lists are
 * told to reload.
 */
public class ConversationCache {

    private static ConversationCache instance;

    private final Context context;

    private List<ApiTeleConversation> conversations = new ArrayList<>();

    private ConversationCache(Context context) {
        this.context = context;
    }

    public static synchronized ConversationCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no screen.
            instance = new ConversationCache(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void setConversations(List<ApiTeleConversation> conversations) {
        // Null becomes an empty list, so getParticipants can loop without a check.
        this.conversations = conversations != null ? conversations : new ArrayList<ApiTeleConversation>();
    }

    /** The participants of the cached conversations, each once (by id), in the order first met. */
    public synchronized List<ApiTeleParticipant> getParticipants() {
        Map<Object, ApiTeleParticipant> participants = new LinkedHashMap<>();
        for (ApiTeleConversation conversation : conversations) {
            if (conversation.getParticipants() != null) {
                for (ApiTeleParticipant participant : conversation.getParticipants()) {
                    // The key is the id, or the name when the id is null. A participant with id 7
                    // in two conversations appears once, keeping the first object seen. Two
                    // participants with no id and the same name also merge into one.
                    Object key = participant.getId() != null ? participant.getId() : participant.getName();
                    if (!participants.containsKey(key)) {
                        participants.put(key, participant);
                    }
                }
            }
        }
        return new ArrayList<>(participants.values());
    }

    public void onDataStale() {
        // Receivers registered for this action string on the same local broadcaster do the reload.
        LocalBroadcast.getInstance(context).sendBroadcast(new Intent("ACTION_CONVERSATIONS_RELOAD"));
    }
}
