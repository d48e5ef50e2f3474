/*
 * Keeps one lazily created instance of the health chart builder for the process, made on the first
 * getInstance call while the view-change notifier is swapped out and restored.
 */
package app.chart;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class SharedChartBuilder extends HealthChartBuilder {

	private static SharedChartBuilder instance;
	
	private SharedChartBuilder(Context context) {
		// NOP
	}
	
	public static SharedChartBuilder getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
			instance = new SharedChartBuilder(context.getApplicationContext());
			OnViewChangedNotifier.replaceNotifier(previous);
		}
		return instance;
	}
}
