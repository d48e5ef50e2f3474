/*
 * Lists the current user's centers, not tied to any elder. They are returned as an array because
 * the declared result class is ApiCenter[].
 */
package app.request;

import com.fennerio.api.entities.ApiCenter;

import java.util.List;

public class CenterListRequest extends ElderAccountRequest<ApiCenter[]> {

    public CenterListRequest() {
        super(ApiCenter[].class);
    }

    @Override
    public ApiCenter[] l() {

        List<ApiCenter>  centers = this.getElderAccount().listUserCenters();
        return centers.toArray(new ApiCenter[0]);

    }
}
