/*
 * Response carrying a single ApiGcmInfo object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiGcmInfo;

public class ApiGcmInfoResult extends ApiResult<ApiGcmInfo> {

}
