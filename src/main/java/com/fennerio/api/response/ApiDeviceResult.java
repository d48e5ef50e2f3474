/*
 * Response carrying a single ApiDevice object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiDevice;

public class ApiDeviceResult extends ApiResult<ApiDevice> {

}
