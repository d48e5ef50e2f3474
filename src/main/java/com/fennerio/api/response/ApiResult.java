/*
 * Wraps a response as a meta block plus a typed result. Subclasses fix T, so the type argument
 * stays readable at runtime through reflection.
 */
package com.fennerio.api.response;

public class ApiResult<T> {
	
	private ApiResultMeta meta;
	private T result;
	
	public ApiResult() {}
	
	public ApiResultMeta getMeta() {
		return meta;
	}

	public T getResult() {
		return result;
	}

	public void setMeta(ApiResultMeta meta) {
		this.meta = meta;
	}

	public void setResult(T result) {
		this.result = result;
	}
	
	public ApiResult(ApiResultMeta meta, T data_result) {
		this.meta = meta;
		this.result = data_result;
	}
}
