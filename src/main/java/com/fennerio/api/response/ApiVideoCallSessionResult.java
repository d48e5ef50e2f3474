/*
 * Response carrying a single ApiVideoCallSession object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiVideoCallSession;

public class ApiVideoCallSessionResult extends ApiResult<ApiVideoCallSession> {

}
