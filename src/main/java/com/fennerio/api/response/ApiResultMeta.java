/*
 * Data holder for the status block of an API response. Status is a primitive int, so a new
 * instance reads 0, which counts as an error. The optional code, the messages and the list of
 * field errors are objects that stay null when absent.
 */
package com.fennerio.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * Status part of every API response; any status other than 200 means an error.
 */
public class ApiResultMeta implements Serializable {
	private static final long serialVersionUID = 1L;

	private int status;
	private String message;
	/**
	 * Code is an Integer, so "no code" is null rather than 0.
	 */
	private Integer code;
	private String developerMessage;
	private String moreInfo;
	/**
	 * A null list or an empty one both mean there are no field errors; callers check for null
	 * before iterating.
	 */
	private List<ApiValidationError> validationErrors;

	public int getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public Integer getCode() {
		return code;
	}
	public String getDeveloperMessage() {
		return developerMessage;
	}
	public String getMoreInfo() {
		return moreInfo;
	}
	public List<ApiValidationError> getValidationErrors() {
		return validationErrors;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	public void setDeveloperMessage(String developerMessage) {
		this.developerMessage = developerMessage;
	}
	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}
	public void setValidationErrors(List<ApiValidationError> validationErrors) {
		this.validationErrors = validationErrors;
	}
}
