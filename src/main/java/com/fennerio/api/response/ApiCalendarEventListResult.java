/*
 * Response carrying a list of ApiCalendarEvent entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiCalendarEvent;

import java.util.List;

public class ApiCalendarEventListResult extends ApiResult<List<ApiCalendarEvent>> {

}
