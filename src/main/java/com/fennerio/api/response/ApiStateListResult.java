/*
 * Response carrying a list of ApiState entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiState;

import java.util.List;

public class ApiStateListResult extends ApiResult<List<ApiState>> {

}
