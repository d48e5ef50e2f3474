/*
 * UI-thread task that hides the progress bar and stops the pull-to-refresh spinner, skipping
 * either one whose field is null after the view was destroyed.
 */
package app.conversations;

import android.view.View;

class HideProgressTask implements Runnable {
    final ConversationsFragment fragment;

    HideProgressTask(final ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ConversationsFragment fragment = this.fragment;
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }

        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
