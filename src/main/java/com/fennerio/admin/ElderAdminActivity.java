package com.fennerio.admin;

import android.os.Bundle;

import com.fennerio.admin.activities.SlidingActionBarActivity;
import com.fennerio.admin.welcome.WelcomeActivity_;
import com.fennerio.manager.R;

import account.ElderAccountManagerSingleton;
import app.timeline.HomeFragment;

/**
 * Main screen: the content frame shows the current screen, starting with the home screen, and the
 * side menu lies behind it.
 */
public class ElderAdminActivity extends SlidingActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ElderAccountManagerSingleton.getInstance(this).hasAccount()) {
            new WelcomeActivity_.WelcomeIntentBuilder(this).start();
            finish();
            return;
        }
        setContentView(R.layout.content_frame);
        setBehindContentView(R.layout.menu_frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new HomeFragment())
                    .commit();
        }
        com.fennerio.admin.pushnotifications.FcmTokenUploader.uploadFcmToken(this);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.elder_admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            new SettingsActivity_.SettingsIntentBuilder(this).start();
            return true;
        }
        if (item.getItemId() == R.id.action_unlink) {
            startActivity(new android.content.Intent(this, UnlinkDialogActivity_.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
