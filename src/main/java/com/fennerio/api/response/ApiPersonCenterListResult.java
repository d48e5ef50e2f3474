/*
 * Response carrying a list of ApiPersonCenter entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiPersonCenter;

import java.util.List;

public class ApiPersonCenterListResult extends ApiResult<List<ApiPersonCenter>> {

}
