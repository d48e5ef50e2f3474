/*
 * Response carrying a list of ApiAlert entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiAlert;

import java.util.List;

public class ApiAlertListResult extends ApiResult<List<ApiAlert>> {

}
