package com.fennerio.api.response.tele;

import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.response.ApiResult;

import java.util.List;

/**
 * Tele conversation list result response.
 */
public class ApiTeleConversationListResult extends ApiResult<List<ApiTeleConversation>> {
}
