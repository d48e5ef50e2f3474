/*
 * Response carrying a list of ApiMedication entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiMedication;

import java.util.List;

public class ApiMedicationListResult extends ApiResult<List<ApiMedication>> {

}
