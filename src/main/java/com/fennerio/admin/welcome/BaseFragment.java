/*
 * Base fragment that owns one spice manager per instance, starts it with the host activity in
 * onStart and asks it to stop in onStop. It also gives subclasses shortcuts to the account and
 * session singletons. Requests belong on getSpiceManager only while the fragment is started.
 */
package com.fennerio.admin.welcome;

import androidx.fragment.app.Fragment;

import com.fennerio.sdk.android.spice.ElderSpiceManager;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import session.SessionManager;

/**
 * Common base of the app's fragments: a spice manager that runs the fragment's requests between
 * onStart and onStop.
 */
public class BaseFragment extends Fragment {

    private final ElderSpiceManager spiceManager = new ElderSpiceManager();

    @Override
    public void onStart() {
        // Started before super.onStart, so the manager is running by the time the rest of the
        // start work runs.
        spiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    public ElderSpiceManager getSpiceManager() {
        return spiceManager;
    }

    /** The REST facade of the linked account. */
    public ApiAccountFacade getElderAccount() {
        // Reads through the host activity, which is null while the fragment is detached, so call
        // it only when attached.
        return ElderAccountManagerSingleton.getInstance(getActivity()).getAccount();
    }

    /** The session of the selected person (its id and name). */
    public SessionManager getElderSecurityHelper() {
        return SessionManager.getInstance(getActivity());
    }

    public String getSelectedPersonId() {
        return getElderSecurityHelper().getId();
    }
}
