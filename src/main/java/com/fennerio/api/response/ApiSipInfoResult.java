/*
 * Response carrying a single ApiSipInfo object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiSipInfo;

public class ApiSipInfoResult extends ApiResult<ApiSipInfo> {

}
