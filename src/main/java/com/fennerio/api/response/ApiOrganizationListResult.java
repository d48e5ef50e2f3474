/*
 * Response carrying a list of ApiOrganization entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiOrganization;

import java.util.List;

public class ApiOrganizationListResult extends ApiResult<List<ApiOrganization>> {

}
