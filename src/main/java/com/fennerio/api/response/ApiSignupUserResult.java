/*
 * Response carrying a single ApiUser object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiUser;

public class ApiSignupUserResult extends ApiResult<ApiUser> {

}
