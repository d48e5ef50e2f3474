/*
 * Response carrying a list of ApiShareHealthDataRequest entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiShareHealthDataRequest;

import java.util.List;

public class ApiShareHealthDataRequestListResult extends ApiResult<List<ApiShareHealthDataRequest>> {

}
