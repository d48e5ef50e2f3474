/*
 * Response carrying a list of ApiProfesional entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiProfesional;

import java.util.List;

public class ApiProfesionalListResult extends ApiResult<List<ApiProfesional>> {

}
