/*
 * Response carrying a list of ApiCallRequest entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiCallRequest;

import java.util.List;

public class ApiCallRequestListResult extends ApiResult<List<ApiCallRequest>> {

}
