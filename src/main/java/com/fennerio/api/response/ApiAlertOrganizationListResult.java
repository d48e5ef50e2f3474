/*
 * Response carrying ApiAlert lists, keyed by a Long, as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiAlert;

import java.util.List;
import java.util.Map;

public class ApiAlertOrganizationListResult extends ApiResult<Map<Long, List<ApiAlert>>> {

}
