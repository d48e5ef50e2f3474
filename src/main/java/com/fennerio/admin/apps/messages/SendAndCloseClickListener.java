package com.fennerio.admin.apps.messages;

import android.view.View;

/**
 * Tap on the recipients field of a new conversation: opens the participant selector.
 */
class SendAndCloseClickListener implements View.OnClickListener {
    private final ConversationResponseActivity activity;

    SendAndCloseClickListener(ConversationResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConversationResponseActivity.showParticipantSelector(activity);
    }
}
