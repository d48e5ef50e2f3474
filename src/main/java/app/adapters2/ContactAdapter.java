/*
 * Shows people as rows with a round-cornered avatar and a name, and reports a tapped row to the
 * hosting activity. Row views are reused through a view holder kept in each row's tag.
 */
package app.adapters2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennerio.admin.PersonWizardActivity;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.manager.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<ApiPerson> {
	private final Activity activity;

	/**
	 * The activity must be a PersonWizardActivity, because a tap on a row casts it to that type.
	 */
	public ContactAdapter(Activity activity, List<ApiPerson> contacts) {
		// The layout id given to the base adapter is not used for drawing, since getView inflates
		// the same layout itself.
		super(activity, R.layout.a_admin_contact_element, contacts);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		View rowView = convertView;
		// The child views are looked up only when a new row is inflated; a reused row already
		// carries its holder in its tag.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// With a null parent the row's root layout parameters are dropped.
			rowView = inflater.inflate(R.layout.a_admin_contact_element, null);

			holder = new ContactViewHolder();
			holder.thumbnail = (ImageView) rowView.findViewById(R.id.contacCallThumbnail);
			holder.infoText = (TextView) rowView.findViewById(R.id.contactInfo);
			holder.layout = (LinearLayout) rowView.findViewById(R.id.contactLayout);

			rowView.setTag(holder);
		}

		holder = (ContactViewHolder) rowView.getTag();
		final ApiPerson person = getItem(position);

		// The options are rebuilt on every bind: the user icon is shown while loading, when the
		// URL is empty and when loading fails, and images are drawn with corners of radius 20.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_icon)
			.showImageForEmptyUri(R.drawable.user_icon)
			.showImageOnFail(R.drawable.user_icon)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();

		ImageLoader.getInstance().displayImage(person.getAvatarUrl(), holder.thumbnail, options);
		holder.infoText.setText(person.getName());

		// The listener is set again on every bind so that a reused row opens the person now at its
		// position and not the one it showed before.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((PersonWizardActivity) activity).onPersonSelected(person);
			}
		});

		return rowView;
	}

	/**
	 * Holds the row's child views so that a reused row skips findViewById.
	 */
	static class ContactViewHolder {
		protected ImageView thumbnail;
		protected TextView infoText;
		protected LinearLayout layout;
	}
}
