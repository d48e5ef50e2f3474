/*
 * Binds a list of ApiTeleMessage entries into the shared ApiResult response wrapper.
 */
package com.fennerio.api.response.tele;

import com.fennerio.api.entities.tele.ApiTeleMessage;
import com.fennerio.api.response.ApiResult;

import java.util.List;

public class ApiTeleMessageListResult extends ApiResult<List<ApiTeleMessage>> {
}
