/*
 * Splash activity that shows the app version and, after a background task finishes, either
 * schedules a navigation runnable two seconds later or finishes and opens the admin activity.
 * startSplash needs versionText bound before it runs.
 */
package com.fennerio.admin;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;

import app.text.StringHelper;
import app.util3.AndroidUtils;

public class SplashScreen extends Activity 
{
	TextView versionText;
	
	private Handler handler;
	private boolean ready;
	
	void startSplash() {
		versionText.setText(StringHelper.newBuilder("v.").append(AndroidUtils.getAppVersion(this)).toString());
		
		// Created before the task starts so onPostExecute can post to it; onDestroy clears all of
		// its pending callbacks so the delayed navigation does not run after destruction.
		handler = new Handler();
		
		new LaunchTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	class LaunchTask extends AsyncTask<Void, Void, Boolean> {
		final SplashScreen splashScreen;

		LaunchTask(SplashScreen splashScreen) {
			this.splashScreen = splashScreen;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ready = true;
			
			return ready;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The navigation runnable is posted with a 2000 ms delay.
				handler.postDelayed(new SplashNavigationRunnable(this), 2000);
			} else {
				finish();
				
				ElderAdminActivity_.IntentBuilder intentBuilder = new ElderAdminActivity_.IntentBuilder(SplashScreen.this);
				
				intentBuilder.start();
			}
		}
		
	}
	
}
