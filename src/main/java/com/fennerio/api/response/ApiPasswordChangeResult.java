/*
 * Response carrying a single ApiPasswordChange object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiPasswordChange;

public class ApiPasswordChangeResult extends ApiResult<ApiPasswordChange> {

}
