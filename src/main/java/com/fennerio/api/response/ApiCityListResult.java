/*
 * Response carrying a list of ApiCity entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiCity;

import java.util.List;

public class ApiCityListResult extends ApiResult<List<ApiCity>> {

}
