/*
 * Data holder pairing the name of one rejected request field with the message given for it. Both
 * fields may be null.
 */
package com.fennerio.api.response;

import java.io.Serializable;

/**
 * One rejected field of a request, with the server's message for it.
 */
public class ApiValidationError implements Serializable {
	private static final long serialVersionUID = 1L;

	private String field;
	private String message;

	public String getField() {
		return field;
	}
	public String getMessage() {
		return message;
	}
	public void setField(String field) {
		this.field = field;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
