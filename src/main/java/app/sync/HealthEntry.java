/*
 * Serializable model of one health entry. It holds a title and an icon resource. Depending on
 * which constructor built it, it also holds an order value, an application type with a record type
 * or record id, or a custom health definition. Fields the chosen constructor does not set keep
 * Java defaults: null references and zero numbers.
 */
package app.sync;

import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCustomHealth;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;

import java.io.Serializable;

public class HealthEntry implements Serializable {

    public ApiCustomHealth customHealth;
    private String title;
    private int iconRes;
    private ApiApplication.ApplicationType appType;
    private ApiHealthRecord.Type recordType;
    private long recordId;
    private String query;
    private int order;

    /**
     * This is the order-only form: appType, recordType and query stay null, and recordId stays 0.
     */
    public HealthEntry(String title, int iconRes, int order) {
        this.title = title;
        this.iconRes = iconRes;
        this.order = order;
    }

    public ApiApplication.ApplicationType getAppType() {
        return appType;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getQuery() {
        return query;
    }

    public int getOrder() {
        return order;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public ApiHealthRecord.Type getRecordType() {
        return recordType;
    }

    public HealthEntry(String title, int iconRes, ApiApplication.ApplicationType appType, ApiHealthRecord.Type recordType) {
        this.title = title;
        this.iconRes = iconRes;
        this.appType = appType;
        this.recordType = recordType;
    }

    public HealthEntry(String title, int iconRes, ApiApplication.ApplicationType appType, long recordId) {
        this.title = title;
        this.iconRes = iconRes;
        this.appType = appType;
        this.recordId = recordId;
    }

    /**
     * Copies the title, id and query from the custom definition, and fixes the icon and the
     * CUSTOM_HEALTH type. Order stays 0, and customHealth must not be null.
     */
    public HealthEntry(ApiCustomHealth customHealth) {
        this.customHealth = customHealth;
        this.title = customHealth.getTitle();
        this.iconRes = R.drawable.questions;
        this.appType = ApiApplication.ApplicationType.CUSTOM_HEALTH;
        this.recordId = customHealth.getId();
        this.query = customHealth.getQuery();
    }
}
