/*
 * Response carrying a single ApiMedication object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiMedication;

public class ApiMedicationResult extends ApiResult<ApiMedication> {

}
