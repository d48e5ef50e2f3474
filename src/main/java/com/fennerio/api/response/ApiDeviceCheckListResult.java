/*
 * Response carrying a list of ApiDeviceCheck entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiDeviceCheck;

import java.util.List;

public class ApiDeviceCheckListResult extends ApiResult<List<ApiDeviceCheck>> {

}
