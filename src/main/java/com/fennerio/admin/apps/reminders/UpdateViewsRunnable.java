/*
 * Runnable posted by loadReminders so that updateViews runs on the UI thread after each load.
 */
package com.fennerio.admin.apps.reminders;

/**
 * Runs RemindersFragment.updateViews().
 */
class UpdateViewsRunnable
    implements Runnable {

  final RemindersFragmentImpl fragment;

  UpdateViewsRunnable(final RemindersFragmentImpl fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.updateViews();
  }

}
