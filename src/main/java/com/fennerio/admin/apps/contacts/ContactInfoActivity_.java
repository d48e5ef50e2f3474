/*
 * Adds the wiring ContactInfoActivity needs. onCreate reads the contact from the intent, and every
 * setContentView fires the notifier, whose onViewChanged finds the three views and calls
 * showContact. The contact is read before super.onCreate and setContentView, so it is already set
 * when showContact checks it. IntentBuilder starts this subclass.
 */
package com.fennerio.admin.apps.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.manager.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the CONTACT_EXTRA and binds the views of ContactInfoActivity.
 */
public final class ContactInfoActivity_ extends ContactInfoActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This object's notifier is the current one only while super.onCreate runs, so listeners
    // registered now, this one included, land on helper. The previous notifier is restored
    // afterwards.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Bundle extras = getIntent().getExtras();
    // A missing extra leaves contact null, and showContact then finishes the screen.
    if (extras != null && extras.containsKey("CONTACT_EXTRA")) {
      contact = (com.fennerio.api.entities.ApiContact) extras.getSerializable("CONTACT_EXTRA");
    }
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    setContentView(R.layout.a_activity_contact_info);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return getDelegate().findViewById(id);
  }

  @Override
  public void setContentView(int layoutResID) {
    getDelegate().setContentView(layoutResID);
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().setContentView(view, params);
    helper.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    avatarView = finder.internalFindViewById(R.id.contactInfoAvatar);
    nameText = finder.internalFindViewById(R.id.contactInfoName);
    emailText = finder.internalFindViewById(R.id.contactInfoEmail);
    showContact();
  }

  public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

    public IntentBuilder(Context context) {
      super(context, ContactInfoActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A non-Activity context starts the screen without the request code, so no result comes
      // back.
      if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }
  }
}
