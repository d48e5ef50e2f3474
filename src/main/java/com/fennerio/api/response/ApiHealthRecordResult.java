/*
 * Response carrying a single ApiHealthRecord object as its result value.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiHealthRecord;

public class ApiHealthRecordResult extends ApiResult<ApiHealthRecord> {

}
