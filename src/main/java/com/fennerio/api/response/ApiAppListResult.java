/*
 * Response carrying a list of launcher ApiApp entries as result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.launcher.ApiApp;

import java.util.List;

public class ApiAppListResult extends ApiResult<List<ApiApp>> {

}
