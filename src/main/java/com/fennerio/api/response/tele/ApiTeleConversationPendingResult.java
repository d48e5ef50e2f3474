package com.fennerio.api.response.tele;

import com.fennerio.api.entities.tele.ApiTeleConversationPending;
import com.fennerio.api.response.ApiResult;

/**
 * Response for querying if there's any pending conversation.
 */
public class ApiTeleConversationPendingResult extends ApiResult<ApiTeleConversationPending> {
}
