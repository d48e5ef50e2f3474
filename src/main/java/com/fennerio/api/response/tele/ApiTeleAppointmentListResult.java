package com.fennerio.api.response.tele;

import com.fennerio.api.entities.tele.ApiTeleAppointment;
import com.fennerio.api.response.ApiResult;

import java.util.List;

/**
 * Tele appointment list api response.
 */
public class ApiTeleAppointmentListResult extends ApiResult<List<ApiTeleAppointment>> {
}
