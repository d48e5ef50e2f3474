/*
 * Binds a list of HealthEntry rows to the health_list_item layout and starts HealthDataActivity
 * when a row is tapped. getView inflates a row only when no recycled view is passed in. It caches
 * the row's child views in a ViewHolder stored as the view tag, then fills the icon, title and
 * custom query and sets a click listener on each bind. The remaining steps decide, per row, which
 * device icons to show from the record type and from each device manager's state, which is read
 * again on every bind. Count and rows come from the items list held here, not from the base
 * adapter.
 */
package com.fennerio.admin.apps.health;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.and.AndDeviceManager;
import com.fennerio.admin.apps.devices.checkMePro.CheckMePrefs;
import com.fennerio.admin.apps.devices.nonin.NoninManager;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;

import app.daldevex.DeviceStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import app.sync.HealthEntry;
import session.SessionManager;
import app.text.StringHelper;
import validation.InputValidator;

import java.util.List;

public class HealthListAdapter extends ArrayAdapter<HealthEntry> {

	private final Context context;
	/**
	 * This list backs both getCount and getView; the base ArrayAdapter is built without it, so its
	 * own item list stays empty.
	 */
	private final List<HealthEntry> items;

	/**
	 * Fetched once at construction; its token is read on each click as the selected person id.
	 */
	private final SessionManager sessionManager;

	public HealthListAdapter(Context context, List<HealthEntry> items) {
		super(context, R.layout.health_list_item);
		this.context = context;
		this.items = items;
		this.sessionManager = SessionManager.getInstance(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row already carries a ViewHolder in its tag, so only a new row is inflated
		// and has its children looked up. For the same reason, every visibility below is set on
		// both sides of each branch, so no state is left over from the previous entry.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			rowView = inflater.inflate(R.layout.health_list_item, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.layout = rowView.findViewById(R.id.contactLayout);
			viewHolder.thumbnail = (ImageView) rowView
					.findViewById(R.id.contacCallThumbnail);
			viewHolder.contactInfo = (TextView) rowView
					.findViewById(R.id.contactInfo);
			viewHolder.customQuery = (TextView) rowView
					.findViewById(R.id.customHealthQuery);
			viewHolder.deviceIcon = (ImageView) rowView
					.findViewById(R.id.healthListDeviceIcon);
			viewHolder.deviceIcon2 = (ImageView) rowView
					.findViewById(R.id.healthListDeviceIcon2);
			viewHolder.deviceIcon3 = (ImageView) rowView
					.findViewById(R.id.healthListDeviceIcon3);
			viewHolder.deviceAndThermometerIcon = (ImageView) rowView
					.findViewById(R.id.device_and_thermometer);
			viewHolder.deviceIcon4 = (ImageView) rowView
					.findViewById(R.id.healthListDeviceIcon4);
			viewHolder.elnofenThermometerIcon = (ImageView) rowView
					.findViewById(R.id.elnofenThermometerDeviceIcon);
			viewHolder.elnofenPulsioximeterIcon = (ImageView) rowView
					.findViewById(R.id.elnofenPulsioximeterDeviceIcon);
			viewHolder.elnofenObrerexIcon = (ImageView) rowView
					.findViewById(R.id.elnofenObrerexDeviceIcon);
			viewHolder.ixdadexObrerexIcon = (ImageView) rowView
					.findViewById(R.id.ixdadexObrerexDeviceIcon);
			// The tag ties the holder to this row view, so a later call that recycles it can skip
			// the findViewById lookups.
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// Position indexes items directly and must stay below items.size(), which is what getCount
		// reports.
		final HealthEntry item = this.items.get(position);
		String drawable = StringHelper.newBuilder("drawable://")
				.append(String.valueOf(item.getIconRes())).toString();
		ImageLoader.getInstance().displayImage(drawable, holder.thumbnail);
		holder.contactInfo.setText(item.getTitle());
		final ApiApplication.ApplicationType appType = item.getAppType();
		// Only custom-health rows may swap the title for their query. Every other type shows the
		// title and hides the query view.
		if (appType != null && appType == ApiApplication.ApplicationType.CUSTOM_HEALTH) {
			Boolean isNull = InputValidator.isEmpty(item
					.getQuery());
			if (!isNull) {
				// there is a custom text
				holder.contactInfo.setVisibility(View.GONE);
				holder.customQuery.setVisibility(View.VISIBLE);
				holder.customQuery.setText(item.getQuery());
			} else {
				// there isn't a custom text, show the default one
				holder.contactInfo.setVisibility(View.VISIBLE);
				holder.customQuery.setVisibility(View.GONE);
			}
		} else {
			holder.contactInfo.setVisibility(View.VISIBLE);
			holder.customQuery.setVisibility(View.GONE);
		}
		// A fresh listener is set on every bind and replaces the one left from this view's
		// previous entry; it captures this row's item and appType.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appType != null) {
					// ordinals of ApiApplication.ApplicationType
					switch (appType.ordinal()) {
					// Reordering the ApplicationType constants changes which branch runs. This
					// branch calls sendAnalyticEvent, then starts the activity with the session
					// token, app type, record type and the row title as healthRecordTypeText.
					case 1:
						sendAnalyticEvent(item.getRecordType());
						HealthDataActivity_.IntentBuilder intentBuilder = new HealthDataActivity_.IntentBuilder(
								HealthListAdapter.this.context);
						// With FLAG_ACTIVITY_CLEAR_TOP, if HealthDataActivity is already in the
						// task, the activities above it are finished and it receives this intent.
						intentBuilder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ActivityIntentBuilder extrasBuilder = intentBuilder
								.setSelectedPersonId(
										sessionManager.getToken())
								.setApplicationType(appType)
								.setHealthRecordType(item.getRecordType());
						extrasBuilder.extra("healthRecordTypeText", item.getTitle());
						extrasBuilder.start();
						break;
					// This branch sends the same base extras plus the record id, the query and the
					// whole HealthEntry under operationElement.
					case 2:
						Context context = HealthListAdapter.this.context;
						HealthDataActivity_.IntentBuilder intentBuilderCh = new HealthDataActivity_.IntentBuilder(
								context);
						intentBuilderCh.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ActivityIntentBuilder extrasBuilderCh = intentBuilderCh
								.setSelectedPersonId(
										sessionManager.getToken())
								.setApplicationType(appType)
								.setHealthRecordType(item.getRecordType());
						extrasBuilderCh.extra("customHealhtId", item.getRecordId());
						extrasBuilderCh.extra("customHealthQuery", item.getQuery());
						extrasBuilderCh.extra("operationElement", item);
						extrasBuilderCh.start();
						break;
					// Any other ordinal leaves the tap without effect.
					default:
						break;
					}
				}
			}
		});
		// Each device block below shows or hides its own icon for every row, so a recycled row
		// never keeps an icon from its previous entry.
		DeviceStore devices = DeviceStore.getInstance(this.context);
		// The generic device icon appears for blood pressure, heart rate, temperature and blood
		// oxygen once DeviceStore reports a device.
		if (devices.hasDevice()
				&& (item.getRecordType() == ApiHealthRecord.Type.BLOOD_PRESSURE
						|| item.getRecordType() == ApiHealthRecord.Type.HEART_RATE
						|| item.getRecordType() == ApiHealthRecord.Type.TEMPERATURE || item
						.getRecordType() == ApiHealthRecord.Type.BLOOD_OXYGEN)) {
			holder.deviceIcon.setVisibility(View.VISIBLE);
			holder.deviceIcon.setImageResource(R.drawable.linktop_health_device);
		} else {
			holder.deviceIcon.setVisibility(View.GONE);
		}
		// This must run after the block above because it reuses deviceIcon. STEPS is not among
		// those four types, so the row is hidden there and shown again here with the step icon;
		// moving this block earlier would hide it.
		if (item.getRecordType() == ApiHealthRecord.Type.STEPS) {
			holder.deviceIcon.setVisibility(View.VISIBLE);
			holder.deviceIcon.setImageResource(R.drawable.spc_icon);
		}
		NoninManager noninManager = NoninManager.getInstance(this.context);
		// The Nonin icon is shown on oxygen and heart-rate rows, only while connection info is
		// available.
		if (noninManager.isDeviceConnectionInfoAvailable()
				&& (item.getRecordType() == ApiHealthRecord.Type.BLOOD_OXYGEN || item
						.getRecordType() == ApiHealthRecord.Type.HEART_RATE)) {
			holder.deviceIcon2.setVisibility(View.VISIBLE);
			holder.deviceIcon2.setImageResource(R.drawable.nonin_image);
		} else {
			holder.deviceIcon2.setVisibility(View.GONE);
		}
		AndDeviceManager andDeviceManager = AndDeviceManager
				.getInstance(this.context);
		// The AND pressure monitor icon is shown on heart-rate and pressure rows. The AND
		// thermometer icon below is separate, and its image is not set here.
		if (andDeviceManager.isDeviceBound()
				&& (item.getRecordType() == ApiHealthRecord.Type.HEART_RATE || item
						.getRecordType() == ApiHealthRecord.Type.BLOOD_PRESSURE)) {
			holder.deviceIcon3.setVisibility(View.VISIBLE);
			holder.deviceIcon3.setImageResource(R.drawable.and_blood_pressure_device);
		} else {
			holder.deviceIcon3.setVisibility(View.GONE);
		}
		if (andDeviceManager.isThermometerBound()
				&& item.getRecordType() == ApiHealthRecord.Type.TEMPERATURE) {
			holder.deviceAndThermometerIcon.setVisibility(View.VISIBLE);
		} else {
			holder.deviceAndThermometerIcon.setVisibility(View.GONE);
		}
		// The CheckMe icon covers the same four types as the generic device icon, gated on the
		// device being configured.
		CheckMePrefs checkMePrefs = CheckMePrefs.getInstance((this.context));
		if (checkMePrefs.isDeviceConfigured()
				&& (item.getRecordType() == ApiHealthRecord.Type.HEART_RATE
						|| item.getRecordType() == ApiHealthRecord.Type.BLOOD_OXYGEN
						|| item.getRecordType() == ApiHealthRecord.Type.BLOOD_PRESSURE || item
						.getRecordType() == ApiHealthRecord.Type.TEMPERATURE)) {
			holder.deviceIcon4.setVisibility(View.VISIBLE);
			holder.deviceIcon4
					.setImageResource(R.drawable.check_me_pro_icon);
		} else {
			holder.deviceIcon4.setVisibility(View.GONE);
		}

		if (item.getRecordType() == ApiHealthRecord.Type.TEMPERATURE) {
			// Elnofen and Ixdadex icons depend on fields of ElderAdminApplication, which must be set
			// before any row binds or these lines throw.
			holder.elnofenThermometerIcon.setVisibility((ElderAdminApplication.elnofenManager.hasThermometerAddress())? View.VISIBLE: View.GONE);
		} else {
			holder.elnofenThermometerIcon.setVisibility(View.GONE);
		}
		// One entry can show several icons at once. For example, a HEART_RATE row can get the
		// Nonin, AND, CheckMe, Elnofen pulse oximeter, Elnofen obrerex and Ixdadex icons together.
		if (item.getRecordType() == ApiHealthRecord.Type.HEART_RATE || item.getRecordType() == ApiHealthRecord.Type.BLOOD_OXYGEN) {
			holder.elnofenPulsioximeterIcon.setVisibility((ElderAdminApplication.elnofenManager.hasPulsioximeterAddress())? View.VISIBLE: View.GONE);
		} else {
			holder.elnofenPulsioximeterIcon.setVisibility(View.GONE);
		}

		if (item.getRecordType() == ApiHealthRecord.Type.HEART_RATE || item.getRecordType() == ApiHealthRecord.Type.BLOOD_PRESSURE) {
			holder.elnofenObrerexIcon.setVisibility((ElderAdminApplication.elnofenManager.hasObrerexAddress())? View.VISIBLE: View.GONE);
		} else {
			holder.elnofenObrerexIcon.setVisibility(View.GONE);
		}
		// The Ixdadex icon uses the same record types as the Elnofen obrerex but checks for a
		// stored device id instead of an address.
		if (item.getRecordType() == ApiHealthRecord.Type.HEART_RATE || item.getRecordType() == ApiHealthRecord.Type.BLOOD_PRESSURE) {
			holder.ixdadexObrerexIcon.setVisibility((ElderAdminApplication.ixdadexManager.hasDeviceId())? View.VISIBLE: View.GONE);
		} else {
			holder.ixdadexObrerexIcon.setVisibility(View.GONE);
		}
		return rowView;
	}

	/**
	 * Called only from the first click branch, with the row's record type.
	 */
	private void sendAnalyticEvent(ApiHealthRecord.Type type) {
		try {
			// no event is sent; a missing type only gets logged
			type.ordinal();
		} catch (Exception e) {
			Log.e("HealthAdapter", "sendAnalyticEvent() - Error", e);
		}
	}

	/**
	 * Holds the child views found once per inflated row; getView reaches it through the row's tag
	 * and rewrites every field's content and visibility on each bind.
	 */
	static class ViewHolder {

		protected View layout;
		protected TextView contactInfo;
		protected TextView customQuery;
		protected ImageView thumbnail;
		protected ImageView deviceIcon;
		protected ImageView deviceIcon2;
		protected ImageView deviceIcon3;
		protected ImageView deviceAndThermometerIcon;
		protected ImageView deviceIcon4;
		protected ImageView elnofenThermometerIcon;
		protected ImageView elnofenPulsioximeterIcon;
		protected ImageView elnofenObrerexIcon;
		protected ImageView ixdadexObrerexIcon;
	}
}
