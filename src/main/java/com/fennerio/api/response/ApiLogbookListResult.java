/*
 * Response carrying a list of ApiLogbook entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiLogbook;

import java.util.List;

public class ApiLogbookListResult extends ApiResult<List<ApiLogbook>> {

}
