/*
 * Response carrying a list of ApiPerson entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiPerson;

import java.util.List;

public class ApiPersonListResult extends ApiResult<List<ApiPerson>> {

}
