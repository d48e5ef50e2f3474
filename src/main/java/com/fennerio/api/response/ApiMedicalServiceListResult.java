/*
 * Response carrying a list of ApiMedicalService entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiMedicalService;

import java.util.List;

public class ApiMedicalServiceListResult extends ApiResult<List<ApiMedicalService>> {

}
