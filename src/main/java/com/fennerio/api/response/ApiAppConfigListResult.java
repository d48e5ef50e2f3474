/*
 * Response carrying ApiAppConfig entries keyed by String as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiAppConfig;

import java.util.Map;

public class ApiAppConfigListResult extends ApiResult<Map<String, ApiAppConfig>> {

}
