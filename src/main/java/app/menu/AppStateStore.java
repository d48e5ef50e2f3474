/*
 * Lazily builds one shared menu configuration store tied to the application context and wires it
 * to the session settings and account manager singletons. Later calls return that same instance
 * and ignore their context argument.
 */
package app.menu;

import android.content.Context;

import account.ElderAccountManagerSingleton;
import org.androidannotations.api.view.OnViewChangedNotifier;
import session.SessionManager;

/**
 * almacena la configuración de menú
 */
public final class AppStateStore extends SecondarySource {

    private static AppStateStore instance;
    private Context appContext;

    private AppStateStore(Context context) {
        appContext = context;
    }

    public static AppStateStore getInstance(Context context) {
        if (instance == null) {
            // The current view-change notifier is detached while the store is wired up, then put
            // back before returning.
            OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's context, so the singleton
            // does not hold on to an activity.
            instance = new AppStateStore (context.getApplicationContext());
            instance.menuSettings = SessionManager.getInstance(instance.appContext);
            instance.organizationApi = ElderAccountManagerSingleton.getInstance(instance.appContext);
            instance.context = instance.appContext;
            OnViewChangedNotifier.replaceNotifier(helper);
            return instance;
        }
        return instance;
    }
}
