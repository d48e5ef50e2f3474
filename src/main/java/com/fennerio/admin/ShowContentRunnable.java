/*
 * Runnable that makes the activity's sliding menu show its content view.
 */
package com.fennerio.admin;

class ShowContentRunnable implements Runnable {
    final ElderAdminActivity activity;

    ShowContentRunnable(ElderAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.getSlidingMenu().showContent();
    }
}
