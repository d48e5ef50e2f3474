/*
 * Runnable that calls showProgressDialog on the held fragment, so it can be posted to the UI
 * thread through UiThreadExecutor.
 */
package com.fennerio.admin.apps.reminders;

/**
 * Runs RemindersFragment.showProgressDialog().
 */
class ShowProgressRunnable
    implements Runnable {

  final RemindersFragmentImpl fragment;

  ShowProgressRunnable(final RemindersFragmentImpl fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.showProgressDialog();
  }

}
