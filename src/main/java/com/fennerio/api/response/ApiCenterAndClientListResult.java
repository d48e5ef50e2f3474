/*
 * Response carrying a list of ApiCenterAndClient entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiCenterAndClient;

import java.util.List;

public class ApiCenterAndClientListResult extends ApiResult<List<ApiCenterAndClient>> {

}
