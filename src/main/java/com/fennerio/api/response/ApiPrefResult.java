/*
 * Response carrying a single ApiPref object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiPref;

public class ApiPrefResult extends ApiResult<ApiPref> {

}
