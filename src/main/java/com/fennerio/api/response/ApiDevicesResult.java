/*
 * Response carrying a list of ApiDevice entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiDevice;

import java.util.List;

public class ApiDevicesResult extends ApiResult<List<ApiDevice>> {

}
