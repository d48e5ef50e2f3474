/*
 * Response carrying a single ApiPerson object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiPerson;

public class ApiPersonResult extends ApiResult<ApiPerson> {

}
