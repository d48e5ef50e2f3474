/*
 * Response carrying a list of ApiAlertConfig entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiAlertConfig;

import java.util.List;

public class ApiAlertConfigResult extends ApiResult<List<ApiAlertConfig>> {

}
