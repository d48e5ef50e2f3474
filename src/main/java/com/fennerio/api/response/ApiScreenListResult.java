/*
 * Response carrying a list of launcher ApiScreen entries as result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.launcher.ApiScreen;

import java.util.List;

public class ApiScreenListResult extends ApiResult<List<ApiScreen>> {

}
