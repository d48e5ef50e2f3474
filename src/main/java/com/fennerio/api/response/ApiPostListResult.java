/*
 * Response carrying a list of ApiPost entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiPost;

import java.util.List;

public class ApiPostListResult extends ApiResult<List<ApiPost>> {

}
