/*
 * Subclass of UnlinkDialogActivity that injects the session, sets the content_frame layout and
 * then shows the unlink dialog once the views exist. onCreate registers this class with a
 * view-change notifier, and each setContentView override fires that notifier, which calls
 * onViewChanged.
 */
package com.fennerio.admin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.manager.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

import session.SessionManager;

public final class UnlinkDialogActivity_
    extends UnlinkDialogActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public UnlinkDialogActivity_() {
        new HashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance's notifier is made current so the registration below attaches to it; the
        // previous one is put back after super.onCreate.
        OnViewChangedNotifier injectionHelper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        // session is assigned before super.onCreate runs, so it is available throughout the
        // parent's onCreate.
        this.session = SessionManager.getInstance(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectionHelper);
        // Setting the layout fires the notifier, which leads to onViewChanged and
        // showUnlinkDialog.
        setContentView(R.layout.content_frame);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Every setContentView overload ends by notifying the helper, which triggers onViewChanged once the
        // views exist.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int resid) {
        return (T) findViewById(resid);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        showUnlinkDialog();
    }
}
