/*
 * Returns the current user from the configured account; no elder id is involved.
 */
package app.request;

import com.fennerio.api.entities.ApiUser;

public class UserRequest extends ElderAccountRequest<ApiUser> {


    public UserRequest() {
        super(ApiUser.class);

    }

    @Override
    public ApiUser l() {

        return this.getElderAccount().getCurrentUser();

    }
}
