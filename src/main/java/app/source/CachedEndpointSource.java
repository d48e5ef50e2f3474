/*
 * Lazily builds one shared EndpointSource bound to the application context and wires in its
 * primary and secondary menu sources.
 */
package app.source;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;
import app.settings.ServiceMenuProvider;
import app.menu.AppStateStore;

public final class CachedEndpointSource extends EndpointSource {
  private static CachedEndpointSource instance;
  private Context appContext;

  private CachedEndpointSource(Context appContext) {
    this.appContext = appContext;
  }

  public static CachedEndpointSource getInstance(Context context) {
    if (instance == null) {
      // The current notifier is cleared while both sources are obtained and then restored, leaving
      // the caller's notifier unchanged.
      OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is stored instead of the given one, so the singleton never holds
      // on to an activity.
      Context applicationContext = context.getApplicationContext();
      CachedEndpointSource.instance = new CachedEndpointSource(applicationContext);
      CachedEndpointSource.instance.primarySource = ServiceMenuProvider.getInstance(applicationContext);
      CachedEndpointSource.instance.secondarySource =
          AppStateStore.getInstance(CachedEndpointSource.instance.appContext);
      OnViewChangedNotifier.replaceNotifier(previousHelper);
    }
    return instance;
  }
}
