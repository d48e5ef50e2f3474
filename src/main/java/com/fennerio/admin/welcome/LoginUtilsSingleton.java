/*
 * Gives the process a single LoginUtils bound to the application context. The first getInstance
 * call builds it, initializes the context, and fills the inherited fields from their own
 * singletons while a null injection notifier is installed. Later calls return the same object,
 * whatever context they pass. The activity is not set here, so callers must call setActivity
 * before any flow.
 */
package com.fennerio.admin.welcome;

import android.content.Context;

import com.fennerio.admin.AppConfig;

import account.ElderAccountManagerSingleton;

import org.androidannotations.api.view.OnViewChangedNotifier;

import session.SessionManager;

import app.settings.SettingsManager;

import startup.ContextInitializer;

public final class LoginUtilsSingleton extends LoginUtils {
    private static LoginUtilsSingleton instance = null;
    private Context appContext;

    private LoginUtilsSingleton(Context context) {
        this.appContext = context;
    }

    public static LoginUtilsSingleton getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(null);
            instance = new com.fennerio.admin.welcome.LoginUtilsSingleton(context.getApplicationContext());
            ContextInitializer.initialize(instance.appContext);
            instance.accountManager = ElderAccountManagerSingleton.getInstance(instance.appContext);
            instance.sessionManager = SessionManager.getInstance(instance.appContext);
            instance.settingsManager = SettingsManager.getInstance(instance.appContext);
            instance.appConfig = AppConfig.getInstance(instance.appContext);
            instance.context = instance.appContext;
            OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
        }

        return instance;
    }
}
