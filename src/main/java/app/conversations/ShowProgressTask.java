/*
 * UI-thread task that makes the progress bar visible, and does nothing if its field is null after
 * the view was destroyed.
 */
package app.conversations;

import android.view.View;

class ShowProgressTask implements Runnable {
    final ConversationsFragment fragment;

    ShowProgressTask(final ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ConversationsFragment fragment = this.fragment;
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
