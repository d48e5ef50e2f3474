/*
 * Response carrying a list of ApiHealthRecord.Type values as result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiHealthRecord;

import java.util.List;

public class ApiHealthRecordTypeResult extends ApiResult<List<ApiHealthRecord.Type>> {

}
