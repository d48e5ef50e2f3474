/*
 * Click listener that forwards a tap to the activity's static participant selector, passing the
 * activity it was built with.
 */
package com.fennerio.admin.apps.messages;

import android.view.View;

/**
 * Tap on the recipients field of a new conversation: opens the participant selector.
 */
class ParticipantSelectorClickListener implements View.OnClickListener {
    private final ConversationResponseActivity activity;

    ParticipantSelectorClickListener(ConversationResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConversationResponseActivity.showParticipantSelector(activity);
    }
}
