/*
 * Forwards every tap to the activity it was built with by calling its onContainerViewClicked, and
 * does nothing else.
 */
package com.fennerio.admin.apps.messages;

import android.view.View;

/**
 * Tap on a field that a reply keeps fixed (recipients, subject): it only hides the keyboard, as a
 * tap on the rest of the compose screen does.
 */
class ReplyClickListener implements View.OnClickListener {
    private final ConversationResponseActivity activity;

    ReplyClickListener(ConversationResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onContainerViewClicked();
    }
}
