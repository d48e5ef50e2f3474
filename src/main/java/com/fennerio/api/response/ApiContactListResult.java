/*
 * Response carrying a list of ApiContact entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiContact;

import java.util.List;

public class ApiContactListResult extends ApiResult<List<ApiContact>> {

}
