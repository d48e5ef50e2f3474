/*
 * Response carrying a list of ApiCenter entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiCenter;

import java.util.List;

public class ApiCenterListResult extends ApiResult<List<ApiCenter>> {

}
