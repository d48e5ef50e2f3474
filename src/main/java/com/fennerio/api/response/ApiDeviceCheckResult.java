/*
 * Response carrying a single boxed Long as its result value.
 */
package com.fennerio.api.response;

public class ApiDeviceCheckResult extends ApiResult<Long> {

}
