/*
 * Concrete edit-contact screen that supplies views, click handlers, dependencies and the contact
 * extra to EditContactInfoActivity. onCreate builds the sync account manager and spice manager,
 * reads CONTACT_EXTRA, requests the progress feature and then sets the layout. Each setContentView
 * variant fires the notifier, whose onViewChanged binds the fields, attaches the handlers and
 * calls fillForm. Avatar upload runs on a background thread. ContactsFragment builds its intents
 * through ContactIntentBuilder, adding a contact extra for edit and none for add.
 */
package com.fennerio.admin.apps.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennerio.api.entities.ApiContact;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import picker.ImagePicker;

import app.sync.SyncAccountManagerImpl;

public final class EditContactInfoActivity_ extends EditContactInfoActivity implements HasViews, OnViewChangedListener {
  public static final int FLAGS_NONE = 0;
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

  public EditContactInfoActivity_() {
    new HashMap<>();
  }

  @Override
  protected void uploadAvatarAndFinish(final ApiContact contact
  ) {
    // Runs the base upload off the UI thread; any throwable is handed to the default uncaught
    // handler so the executor does not swallow it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          EditContactInfoActivity_.super.uploadAvatarAndFinish(contact
          );
        } catch (Throwable throwable) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Looks views up through the AppCompat delegate, which owns the content set by setContentView
    // below.
    return getDelegate().findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap keeps this activity's registration in helper and restores the previous
    // notifier afterwards.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);

    syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
    spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
    // The contact is read before the base onCreate runs, so it is already set for anything the
    // base does there.
    loadContactExtra();
    // Android requires window features to be requested before content is set, so this comes ahead
    // of setContentView.
    requestWindowFeature((int) Window.FEATURE_INDETERMINATE_PROGRESS);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    // Goes through the override below, which notifies helper and so runs onViewChanged.
    setContentView(R.layout.a_activity_edit_contact_info);
  }

  @Override
  public void setContentView(int layoutResID) {
    getDelegate().setContentView(layoutResID);
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().setContentView(view, params);
    helper.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    avatarView = finder.internalFindViewById(R.id.editContactAvatar);
    TextView textView = finder.internalFindViewById(R.id.textoEditarFotoContacto);
    nameEdit = finder.internalFindViewById(R.id.editContactName);
    phoneEdit = finder.internalFindViewById(R.id.editContactPhone);
    emailEdit = finder.internalFindViewById(R.id.editContactEmail);
    addressEdit = finder.internalFindViewById(R.id.editContactAddress);
    remarksEdit = finder.internalFindViewById(R.id.editContactRemarks);
    View cancelLayout = finder.internalFindViewById(R.id.cancelLayout);
    View root_ = finder.internalFindViewById(R.id.acceptLayout);
    View root__ = finder.internalFindViewById(R.id.clearPhone);
    View root___ = finder.internalFindViewById(R.id.clearMail);
    View root____ = finder.internalFindViewById(R.id.clearDir);
    View root_____ = finder.internalFindViewById(R.id.clearObservaciones);
    // Each handler is attached only if its view exists in the current layout.
    if (cancelLayout != null) {
      cancelLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EditContactInfoActivity_.this.finish();
        }
      });
    }
    if (root_ != null) {
      root_.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EditContactInfoActivity_.this.saveContact();
        }
      });
    }
    if (avatarView != null) {
      avatarView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AppCompatActivity activity = EditContactInfoActivity_.this;
          // Ask for camera and storage access; the picker only opens once storage access is granted
          if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
              && !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA")) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 10);
          }
          if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 10);
          } else {
            // Chooser title is the upper-cased foto string.
            ImagePicker.openChooser(activity, activity.getResources().getString(R.string.foto).toUpperCase(), 11);
          }
        }
      });
    }
    if (root__ != null) {
      root__.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Each clear button empties its matching field: phone, email, address or remarks.
          EditContactInfoActivity_.this.phoneEdit.setText("");
        }
      });
    }
    if (root___ != null) {
      root___.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EditContactInfoActivity_.this.emailEdit.setText("");
        }
      });
    }
    if (root____ != null) {
      root____.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EditContactInfoActivity_.this.addressEdit.setText("");
        }
      });
    }
    if (root_____ != null) {
      root_____.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EditContactInfoActivity_.this.remarksEdit.setText("");
        }
      });
    }
    // Runs last so the form fields are already bound when it fills them.
    fillForm();
  }

  @Override
  public void setIntent(Intent intent) {
    super.setIntent(intent);
    // A replaced intent reloads the contact from its extras.
    loadContactExtra();
  }

  private void loadContactExtra() {
    final android.os.Bundle extras_ = getIntent().getExtras();
    // With no extras or no CONTACT_EXTRA key, contact keeps its current value.
    if (extras_ != null) {
      if (extras_.containsKey("CONTACT_EXTRA")) {
        contact = (com.fennerio.api.entities.ApiContact) extras_.getSerializable("CONTACT_EXTRA");
      }
    }
  }

  public static class ContactIntentBuilder extends ActivityIntentBuilder<ContactIntentBuilder> {

    public ContactIntentBuilder(Context context) {
      super(context, EditContactInfoActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A result only comes back when the context is an Activity; otherwise the screen starts with
      // plain startActivity and requestCode is dropped. ContactsFragment instead calls get() and
      // starts the intent itself, so the results come back to the fragment.
      if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(intent, requestCode, null);
      } else {
        context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }
  }
}
