/*
 * Response whose result is a plain String value alongside the meta.
 */
package com.fennerio.api.response;

public class ApiAuthenticateResult extends ApiResult<String> {

}
