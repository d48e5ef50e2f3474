/*
 * Response carrying a list of ApiPersonUser entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiPersonUser;

import java.util.List;

public class ApiPersonUserListResult extends ApiResult<List<ApiPersonUser>> {

}
