/*
 * List row for a contact that inflates its layout in the constructor and loads the contact's
 * avatar with Picasso.
 */
package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennerio.api.entities.ApiContact;
import com.fennerio.manager.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ContactItemView extends RelativeLayout {

     private TextView nameText;
     
     private ImageView avatarImage;

    public ContactItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.a_admin_contact_element, this);
        // Blocking descendant focus lets the whole row, rather than its children, take focus and
        // clicks in a list.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        this.avatarImage = (ImageView)findViewById(R.id.contacCallThumbnail);
        this.nameText = (TextView)findViewById(R.id.contactInfo);
    }

	public void setContact(ApiContact contact) {
		this.nameText.setText(contact.getName());

		contact.getAvatarUrl();
		RequestCreator picasso = Picasso.get().load(contact.getAvatarUrl());

		// The avatar is resized to 512 by 512 and center-cropped, and the user icon is shown if
		// loading fails.
		picasso.resize(512, 512);
		picasso.error(R.drawable.user_icon);
		picasso.centerCrop();
		// No callback is passed, so load success and failure are not reported back.
		picasso.into(this.avatarImage, null);
	}
}
