/*
 * Response carrying a list of ApiVideoCallSession entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiVideoCallSession;

import java.util.List;

public class ApiVideoCallSessionListResult extends ApiResult<List<ApiVideoCallSession>> {

}
