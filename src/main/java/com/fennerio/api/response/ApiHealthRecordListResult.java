/*
 * Its result maps each ApiHealthRecord.Type to a list of health records.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiHealthRecord;

import java.util.List;
import java.util.Map;

public class ApiHealthRecordListResult extends ApiResult<Map<ApiHealthRecord.Type, List<ApiHealthRecord>>> {

}
