/*
 * Runnable that calls hideProgressDialog on the held fragment, so it can be posted to the UI
 * thread through UiThreadExecutor.
 */
package com.fennerio.admin.apps.reminders;

/**
 * Runs RemindersFragment.hideProgressDialog().
 */
class HideProgressRunnable
    implements Runnable {

  final RemindersFragmentImpl fragment;

  HideProgressRunnable(final RemindersFragmentImpl fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.hideProgressDialog();
  }

}
