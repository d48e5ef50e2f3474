/*
 * A generic, property-less POST body that Jackson serializes as an empty JSON object.
 */
package util;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * Body of the POST calls that carry no data; it has no properties, so Jackson writes it as {}.
 * The type parameter only lets callers name it as EmptyBody<?>. The annotation lets Jackson
 * write a bean without properties.
 */
@JsonSerialize
public class EmptyBody<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	public EmptyBody() {
	}
}
