/*
 * Response carrying a list of ApiTakeLog entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiTakeLog;

import java.util.List;

public class ApiTakeLogListResult extends ApiResult<List<ApiTakeLog>> {

}
