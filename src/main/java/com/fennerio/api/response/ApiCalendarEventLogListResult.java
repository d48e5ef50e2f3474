/*
 * Response carrying a list of ApiCalendarEventLog entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiCalendarEventLog;

import java.util.List;

public class ApiCalendarEventLogListResult extends ApiResult<List<ApiCalendarEventLog>> {

}
