package com.fennerio.admin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.manager.R;

import java.util.HashMap;

import session.SessionManager;

/**
 * Subclass of UnlinkDialogActivity that wires the session and views around the base lifecycle,
 * then calls showUnlinkDialog once views are available.
 */
public final class UnlinkDialogActivity_
    extends UnlinkDialogActivity
    implements s8.a_2, s8.b_2
{
    private final s8.c_2 injectionHelper = new s8.c_2();

    public UnlinkDialogActivity_() {
        new HashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        s8.c_2 injectionHelper = s8.c_2.c(this.injectionHelper);
        // The session is assigned before super.onCreate, so the base class can already use it
        // during its own creation.
        this.session = SessionManager.getInstance(this);
        s8.c_2.b(this);
        super.onCreate(savedInstanceState);
        s8.c_2.c(injectionHelper);
        setContentView(R.layout.content_frame);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Every setContentView overload ends by notifying the helper, which triggers q once the
        // views exist.
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int resid) {
        return (T) findViewById(resid);
    }

    @Override
    public void q(s8.a_2 finder) {
        showUnlinkDialog();
    }
}
