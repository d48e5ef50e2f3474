/*
 * Loads one person's logbook entries through the elder account as a typed request. It also builds
 * a cache key from that person's id, so each person's list gets its own entry.
 */
package app.request;

import com.fennerio.api.response.ApiLogbookListResult;

import app.text.StringHelper;

public class LogbookListRequest extends ElderAccountRequest<ApiLogbookListResult> {
    private String elderId;

    public LogbookListRequest(String elderId) {
        super(ApiLogbookListResult.class);
        this.elderId = elderId;
    }

    /**
     * Fetches the person's logbook entries.
     */
    @Override
    public ApiLogbookListResult l() {
        return this.getElderAccount().listLogbooks(elderId);
    }

    /**
     * One cache entry per person.
     */
    public String cacheKey() {
        // For elderId "42" the key is "logbook.42".
        return StringHelper.newBuilder("logbook.")
                .append(elderId)
                .toString();
    }
}
