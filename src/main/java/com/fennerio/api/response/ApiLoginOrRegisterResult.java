/*
 * Response carrying a single ApiLoginOrRegister object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiLoginOrRegister;

public class ApiLoginOrRegisterResult extends ApiResult<ApiLoginOrRegister> {

}
