/*
 * Response carrying a single ApiContact object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiContact;

public class ApiContactResult extends ApiResult<ApiContact> {

}
