/*
 * Shows one contact and lets the user call it. showContact fills the title, name, email and photo,
 * and must run after the views and the contact field are set. The menu's video call item adds a
 * headless call fragment and starts the outgoing call.
 */
package com.fennerio.admin.apps.contacts;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.admin.calls.opentok.HeadlessCallFragment;
import com.fennerio.admin.calls.opentok.VideoCallFragment;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.manager.R;
import com.squareup.picasso.Picasso;

/**
 * Detail of a contact of the person (CONTACT_EXTRA): photo, name and email.
 */
public class ContactInfoActivity extends ElderBaseActivity {

    ImageView avatarView;
    TextView nameText;
    TextView emailText;

    ApiContact contact;

    void showContact() {
        // Without a contact there is nothing to show, so the screen closes, and return keeps the
        // views untouched.
        if (contact == null) {
            finish();
            return;
        }
        setTitle(contact.getName());
        nameText.setText(contact.getName());
        emailText.setText(contact.getEmail());
        // With no avatar URL the image view keeps its layout image; a failed load shows user_icon
        // instead.
        if (!TextUtils.isEmpty(contact.getAvatarUrl())) {
            Picasso.get().load(contact.getAvatarUrl()).error(R.drawable.user_icon).into(avatarView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_info_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_videocall_contact) {
            startVideoCall();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The call action: a headless call fragment starts the outgoing call to this contact. */
    void startVideoCall() {
        HeadlessCallFragment call = new VideoCallFragment.VideoCallFragmentBuilder().build();
        // commitNow attaches the fragment synchronously, so it is already added when
        // startOutgoingCall2 runs on the next line.
        getSupportFragmentManager().beginTransaction().add(call, "videocall").commitNow();
        call.startOutgoingCall2(contact);
    }
}
