/*
 * Binds a mixed list of health entries to health_list_element rows, choosing the binding by each
 * item's runtime class: plain records, pairs of systolic and diastolic records, and yes/no/unknown
 * custom records. Each row shows a date, description and value, and gets a background colour from
 * classify or from the custom-record alert settings. Its erase button reports record ids to the
 * registered OnRecordEraseListener. Rows whose record has no id are greyed and cannot be erased,
 * and erasing is off unless the session user is a professional with edit rights.
 */
package com.fennerio.admin.apps.health;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;

import app.sync.HealthEntry;
import app.text.StringHelper;
import normebex.AlertConfigList;
import session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Health data adapter
 * Inflates ApiHealthRecord, HealthRecordPair and ApiCustomHealthRecord items.
 */
public class HealthListAdapter2<T> extends ArrayAdapter<T> {

    /**
     * Rows come from this list, not from ArrayAdapter's own storage, which the super call leaves
     * empty.
     */
    private final List<T> items;
    private final Context context;
    private final boolean canErase;
    /**
     * Alert thresholds that classify searches on every classified row.
     */
    private AlertConfigList alertConfigs;
    /**
     * Per-answer alert flags for custom records; when null, custom rows get the colour used for
     * BIEN.
     */
    private final HealthEntry alertPrefs;
    private TimeUtils dateFormatter;
    /**
     * Null until setListener is called; erase clicks are ignored while it is null.
     */
    private OnRecordEraseListener listener;

    /**
     * Caches the row's child views in the row tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        protected TextView dateView;
        protected TextView descriptionView;
        protected TextView valueView;
        protected Button eraseButton;
        protected RelativeLayout layout;
    }

    /**
     * Receives the ids to delete: one id for a plain record, or two for a blood-pressure pair with
     * the systolic one first.
     */
    public interface OnRecordEraseListener {
        void onErase(List<Long> list);
    }

    public HealthListAdapter2(Context context, List<T> values, AlertConfigList alertConfigs, HealthEntry alertPrefs) {
        super(context, R.layout.health_list_element);
        this.context = context;
        this.items = values;
        this.alertConfigs = alertConfigs;
        this.alertPrefs = alertPrefs;

        dateFormatter = TimeUtils.getInstance(context);

        // The role comparison ignores case, and canErase is computed once here, so a later role or
        // permission change is not reflected until a new adapter is built.
        boolean repositoryPermission = ((ApiUser.RoleType.ROLE_PROFESIONAL.toString())
                .equalsIgnoreCase(SessionManager.getInstance(context).getRole()));

        boolean permission = SessionManager.getInstance(context)
                .isEditAllowed();

        canErase = permission && repositoryPermission;
    }

    public void setListener(OnRecordEraseListener listener) {
        this.listener = listener;
    }

    /**
     * Reads items live, so changes to the list passed in appear once notifyDataSetChanged is
     * called.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        final ViewHolder viewHolder;

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            row = inflater.inflate(R.layout.health_list_element, null);

            viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) row.findViewById(R.id.healthListElementLayout);
            viewHolder.dateView = (TextView) row.findViewById(R.id.healthRecordDate);
            viewHolder.descriptionView = (TextView) row.findViewById(R.id.healthRecordDescription);
            viewHolder.valueView = (TextView) row.findViewById(R.id.healthRecordValue);
            viewHolder.eraseButton = (Button) row.findViewById(R.id.healthRecordEraseButton);

            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // All binding sits in one try, so a parse or enum failure stops binding this row and
        // leaves its remaining views unchanged.
        try {

            if (this.items.get(position) instanceof ApiHealthRecord) {

                final ApiHealthRecord record = (ApiHealthRecord) this.items.get(position);

                // -------------------------------------
                // - ELIMINAR AUTOMEDIDAS NO PERMITIDO -
                // -------------------------------------

                if (record.getType().equals(ApiHealthRecord.Type.STEPS)) {
                    // STEPS records never get the erase button; every other type starts visible
                    // and enabled, and the id and canErase checks further down can still hide it.
                    viewHolder.eraseButton.setVisibility(View.INVISIBLE);
                    viewHolder.eraseButton.setEnabled(false);
                } else {
                    viewHolder.eraseButton.setEnabled(true);
                    viewHolder.eraseButton.setVisibility(View.VISIBLE);
                }

                // The listener is replaced on every bind because rows are recycled; the closure
                // captures this position's record, so a click erases the item currently shown.
                viewHolder.eraseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            ArrayList<Long> list = new ArrayList<>();
                            list.add(record.getId());
                            listener.onErase(list);
                        }
                    }
                });

                // Plain records and pairs format getDate with formatServerDateTime, while custom
                // records use formatDateTime on getLastUpdated.
                viewHolder.dateView.setText(dateFormatter.formatServerDateTime(
                        record.getDate(),
                        this.context
                ));

                viewHolder.descriptionView.setText(record.getDescription());

                if (record.getType().equals(ApiHealthRecord.Type.STATUS)) {

                    String str;
                    // STATUS values are the integer codes 0, 1 and 2, shown as the bien, regular
                    // and mal strings in the same colours classify's levels use. A non-numeric
                    // value throws to the outer catch, and any other number shows an empty value
                    // without changing the background.
                    int i = Integer.parseInt(record.getValue());

                    switch (i) {

                        case 0:
                            str = this.context.getResources().getString(R.string.bien);
                            viewHolder.layout.setBackgroundColor(855677235);
                            break;
                        case 1:
                            str = this.context.getResources().getString(R.string.regular);
                            viewHolder.layout.setBackgroundColor(872388864);
                            break;
                        case 2:
                            str = this.context.getResources().getString(R.string.mal);
                            viewHolder.layout.setBackgroundColor(872349696);
                            break;
                        default:
                            str = "";
                            break;
                    }

                    viewHolder.valueView.setText(str);
                } else if (record.getType().equals(ApiHealthRecord.Type.SOLIDS) || record.getType().equals(ApiHealthRecord.Type.FECES)) {

                    android.util.Log.e("HealthAdapter", StringHelper.newBuilder("valor ").append(record.getValue()).toString());

                    String value = "";
                    // The value is parsed as a float and rounded, so "0.4" shows no and "0.6"
                    // shows yes; a result other than 0 or 1 leaves the text empty and the
                    // background unchanged.
                    Float f = Float.parseFloat(record.getValue());

                    int result = Math.round(f);

                    android.util.Log.e("HealthAdapter", "strvalor " + result);

                    switch (result) {

                        case 0:
                            value = this.context.getResources().getString(R.string.no);
                            viewHolder.layout.setBackgroundColor(872349696);
                            break;
                        case 1:
                            value = this.context.getResources().getString(R.string.yes);
                            viewHolder.layout.setBackgroundColor(855677235);
                            break;
                    }

                    viewHolder.valueView.setText(value);

                } else {

                    viewHolder.valueView.setText(record.getValue().toString());

                    try {

                        // A parse failure inside classify is caught locally, so the value text set
                        // just above still shows.
                        HealthLevel healthLevel = classify(record.getValue(), record.getType());

                        switch (healthLevel) {
                            case BIEN:
                                viewHolder.layout.setBackgroundColor(855677235);
                                break;
                            case REGULAR:
                                viewHolder.layout.setBackgroundColor(872388864);
                                break;
                            case MAL:
                                viewHolder.layout.setBackgroundColor(872349696);
                                break;
                        }

                    } catch (Exception e) {
                        Log.e("HealthAdapter", "getView() - Error", e);
                    }
                }

                // This runs after the colour was chosen, so LTGRAY overrides any level colour for
                // a record without id.
                if (record.getId() == null) {
                    viewHolder.eraseButton.setVisibility(View.INVISIBLE);
                    viewHolder.eraseButton.setEnabled(false);
                    viewHolder.layout
                            .setBackgroundColor(Color.LTGRAY);
                }
            } else if (this.items.get(position) instanceof HealthRecordPair) {

                final HealthRecordPair pair = (HealthRecordPair) this.items.get(position);
                final ApiHealthRecord first = pair.getFirst();
                // classify below treats the first record as systolic and the second as diastolic;
                // the date and description shown are the first record's.
                final ApiHealthRecord second = pair.getSecond();

                // Pairs always start with erase visible and enabled; a click sends both ids, first
                // then second.
                viewHolder.eraseButton.setEnabled(true);
                viewHolder.eraseButton.setVisibility(View.VISIBLE);

                viewHolder.eraseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {

                            ArrayList<Long> list = new ArrayList<>();
                            list.add(first.getId());
                            list.add(second.getId());
                            listener.onErase(list);
                        }
                    }
                });

                viewHolder.dateView
                        .setText(dateFormatter.formatServerDateTime(pair.getFirst().getDate(), this.context));

                // Both values are stacked on two lines, for example "130\n85".
                viewHolder.valueView
                        .setText(
                                first.getValue() + "\n" + second.getValue()
                        );

                viewHolder.descriptionView
                        .setText(pair.getFirst().getDescription());

                try {

                    HealthLevel healthLevel;

                    HealthLevel levelSis = classify(first.getValue(), ApiHealthRecord.Type.BLOOD_PRESSURE_SIS);
                    HealthLevel levelDia = classify(second.getValue(), ApiHealthRecord.Type.BLOOD_PRESSURE_DIA);

                    // The worse of the two levels wins: MAL if either is MAL, otherwise REGULAR if
                    // either is REGULAR. A systolic REGULAR with a diastolic BIEN gives REGULAR.
                    if (levelSis.equals(HealthLevel.MAL) || levelDia.equals(HealthLevel.MAL)) {
                        healthLevel = HealthLevel.MAL;
                    } else if (levelSis.equals(HealthLevel.REGULAR) || levelDia.equals(HealthLevel.REGULAR)) {
                        healthLevel = HealthLevel.REGULAR;
                    } else {
                        healthLevel = HealthLevel.BIEN;
                    }

                    switch (healthLevel) {

                        case BIEN:
                            viewHolder.layout.setBackgroundColor(855677235);
                            break;
                        case REGULAR:
                            viewHolder.layout.setBackgroundColor(872388864);
                            break;
                        case MAL:
                            viewHolder.layout.setBackgroundColor(872349696);
                            break;
                        default:
                            break;
                    }

                    // Only the first record's id decides whether the pair is greyed and loses its
                    // erase button.
                    if (pair.getFirst().getId() == null) {
                        viewHolder.eraseButton.setVisibility(View.INVISIBLE);
                        viewHolder.eraseButton.setEnabled(false);
                        viewHolder.layout.setBackgroundColor(Color.LTGRAY);
                    }
                } catch (Exception e) {
                    Log.e("HealthAdapter", "getView() - Error", e);
                }


            } else if (this.items.get(position) instanceof ApiCustomHealthRecord) {

                final ApiCustomHealthRecord record = (ApiCustomHealthRecord) this.items.get(position);
                String str;

                // Nothing in this branch makes the button visible again, so custom records never
                // show erase.
                viewHolder.eraseButton.setVisibility(View.INVISIBLE);
                viewHolder.eraseButton.setEnabled(false);

                viewHolder.eraseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            ArrayList<Long> list = new ArrayList<>();
                            list.add(record.getId());
                            listener.onErase(list);
                        }
                    }
                });

                // valueOf needs the stored value to be exactly an enum constant name; any other
                // string, or null, throws, and the outer catch ends binding for this row.
                switch (ApiCustomHealthRecord.ConfirmationReponse.valueOf(record.getValue())) {
                    case YES:
                        str = this.context.getResources().getString(R.string.yes);
                        // The row gets the colour used for MAL only when alertPrefs exists and
                        // flags this answer as alerting (isGeneraAlertaOk for YES,
                        // isGeneraAlertaKo for NO, isGeneraAlertaNsnc for UNKNOWN); otherwise it
                        // gets the colour used for BIEN.
                        HealthEntry healthEntry = this.alertPrefs;
                        if (healthEntry == null || !healthEntry.customHealth.isGeneraAlertaOk()) {
                            viewHolder.layout.setBackgroundColor(855677235);
                            break;
                        } else {
                            viewHolder.layout.setBackgroundColor(872349696);
                            break;
                        }
                    case NO:
                        str = this.context.getResources().getString(R.string.no);
                        healthEntry = this.alertPrefs;
                        if (healthEntry == null || !healthEntry.customHealth.isGeneraAlertaKo()) {
                            viewHolder.layout.setBackgroundColor(855677235);
                            break;
                        } else {
                            viewHolder.layout.setBackgroundColor(872349696);
                            break;
                        }
                    case UNKNOWN:
                        str = this.context.getResources().getString(R.string.ns_nc);
                        healthEntry = this.alertPrefs;
                        if (healthEntry == null || !healthEntry.customHealth.isGeneraAlertaNsnc()) {
                            viewHolder.layout.setBackgroundColor(855677235);
                            break;
                        } else {
                            viewHolder.layout.setBackgroundColor(872349696);
                            break;
                        }
                    default:
                        str = "";
                        break;
                }

                if (record.getId() == null) {
                    viewHolder.eraseButton.setVisibility(View.INVISIBLE);
                    viewHolder.eraseButton.setEnabled(false);
                    viewHolder.layout.setBackgroundColor(Color.LTGRAY);
                }

                String fecha1 = dateFormatter.formatDateTime(record.getLastUpdated(), this.context);

                viewHolder.dateView.setText(fecha1);
                viewHolder.valueView.setText(str);

                // An empty or null description is hidden with GONE so it takes no space, and the
                // else branch sets VISIBLE again for recycled rows.
                if (TextUtils.isEmpty(record.getDescription())) {
                    viewHolder.descriptionView.setText("");
                    viewHolder.descriptionView.setVisibility(View.GONE);
                } else {
                    viewHolder.descriptionView.setText(record.getDescription());
                    viewHolder.descriptionView.setVisibility(View.VISIBLE);
                }
            }

            // Applied after the per-type branches, so it overrides their erase-button choices for
            // users without both the professional role and edit permission.
            if (!canErase) {
                viewHolder.eraseButton.setVisibility(View.INVISIBLE);
                viewHolder.eraseButton.setEnabled(false);
            }

        } catch (Exception ex) {
            StringHelper.logError("healthListAdapter - getView", ex);
        }

        return row;
    }

    /**
     * Maps a record type to its alert-config type, takes the first config of that type and
     * compares the parsed value with it. Types with no mapping, or with no matching config, stay
     * BIEN, and a non-numeric value throws NumberFormatException only when a config was found.
     */
    private HealthLevel classify(String value, ApiHealthRecord.Type type) {
        HealthLevel healthLevel = HealthLevel.BIEN;
        ApiAlertConfig config = null;
        ApiAlertConfig.Type alertConfigType = null;

        switch (type) {
            case BLOOD_PRESSURE_DIA:
                alertConfigType = ApiAlertConfig.Type.BLOOD_PRESSURE_DIA;
                break;
            case BLOOD_PRESSURE_SIS:
                alertConfigType = ApiAlertConfig.Type.BLOOD_PRESSURE_SIS;
                break;
            case WEIGHT:
                alertConfigType = ApiAlertConfig.Type.WEIGHT;
                break;
            case GLUCOSE:
                alertConfigType = ApiAlertConfig.Type.GLUCOSE;
                break;
            case CHOLESTEROL:
                alertConfigType = ApiAlertConfig.Type.CHOLESTEROL;
                break;
            case TEMPERATURE:
                alertConfigType = ApiAlertConfig.Type.TEMPERATURE;
                break;
            case HEART_RATE:
                alertConfigType = ApiAlertConfig.Type.HEART_RATE;
                break;
            case BLOOD_OXYGEN:
                alertConfigType = ApiAlertConfig.Type.BLOOD_OXYGEN;
                break;
            case INR:
                alertConfigType = ApiAlertConfig.Type.INR;
                break;
            case LIQUIDS:
                alertConfigType = ApiAlertConfig.Type.LIQUIDS;
                break;
            case SOLIDS:
                alertConfigType = ApiAlertConfig.Type.SOLIDS;
                break;
            case FECES:
                alertConfigType = ApiAlertConfig.Type.FECES;
                break;
            case DIURESIS:
                alertConfigType = ApiAlertConfig.Type.DIURESIS;
                break;
            default:
                break;
        }

        // If alertConfigs holds several configs of the same type, the first one wins.
        for (ApiAlertConfig current : this.alertConfigs) {
            if (current.getType() != null && current.getType().equals(alertConfigType)) {
                config = current;
                break;
            }
        }

        if (config != null) {

            float forVal = Float.parseFloat(value);

            float max = config.getMax();
            float maxadv = config.getMaxadv();
            float minadv = config.getMinadv();
            float min = config.getMin();

            // Bounds are inclusive, so a value equal to max or min is not MAL.
            if (forVal > max || forVal < min) {
                healthLevel = HealthLevel.MAL;
            } else if ((maxadv != 0 && minadv != 0) && (forVal > maxadv || forVal < minadv)) {
                healthLevel = HealthLevel.REGULAR;
            }
        }

        return healthLevel;
    }
}
