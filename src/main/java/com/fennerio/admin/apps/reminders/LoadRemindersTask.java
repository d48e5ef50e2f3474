/*
 * Background task that runs the fragment's loadReminders. Anything it throws is caught and handed
 * to the thread's default uncaught exception handler rather than escaping execute.
 */
package com.fennerio.admin.apps.reminders;

class LoadRemindersTask
    extends org.androidannotations.api.BackgroundExecutor.Task {

  final RemindersFragmentImpl fragment;

  LoadRemindersTask(final RemindersFragmentImpl fragment, final String token, long delay, String group) {
    super(token, delay, group);
    this.fragment = fragment;
  }

  @Override
  public void execute() {
    try {
      fragment.loadReminders();
    } catch (Throwable throwable) {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }

}
