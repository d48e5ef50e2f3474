package com.fennerio.api.response.tele;

import com.fennerio.api.entities.tele.ApiTeleParticipant;
import com.fennerio.api.response.ApiResult;

import java.util.List;

/**
 * Tele participant list result.
 */
public class ApiTeleParticipantListResult extends ApiResult<List<ApiTeleParticipant>> {
}
