/*
 * Response carrying a list of ApiNotificacionUser entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiNotificacionUser;

import java.util.List;

public class ApiNotificacionUserListResult extends ApiResult<List<ApiNotificacionUser>> {

}
