/*
 * Response carrying a list of ApiVideocallAppointment entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiVideocallAppointment;

import java.util.List;

public class ApiVideocallAppointmentListResult extends ApiResult<List<ApiVideocallAppointment>> {

}
