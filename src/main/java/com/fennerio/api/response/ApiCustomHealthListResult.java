/*
 * Response carrying a list of ApiCustomHealth entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiCustomHealth;

import java.util.List;

public class ApiCustomHealthListResult extends ApiResult<List<ApiCustomHealth>> {

}
