/*
 * Response carrying a list of ApiCustomHealthRecord entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiCustomHealthRecord;

import java.util.List;

public class ApiCustomHealthRecordListResult extends ApiResult<List<ApiCustomHealthRecord>> {

}
