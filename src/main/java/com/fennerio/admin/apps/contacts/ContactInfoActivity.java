package com.fennerio.admin.apps.contacts;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerio.admin.ElderBaseActivity;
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
        if (contact == null) {
            finish();
            return;
        }
        setTitle(contact.getName());
        nameText.setText(contact.getName());
        emailText.setText(contact.getEmail());
        if (!TextUtils.isEmpty(contact.getAvatarUrl())) {
            Picasso.get().load(contact.getAvatarUrl()).error(R.drawable.user_icon).into(avatarView);
        }
    }
}
