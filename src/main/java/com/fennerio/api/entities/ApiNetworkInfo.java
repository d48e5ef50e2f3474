/*
 * Serializable pair of network type and subtype names, with toString combining them for display.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiNetworkInfo implements Serializable {

	private static final long serialVersionUID = 7292941977246494692L;

	private String typeName;
	private String subtypeName;

	public ApiNetworkInfo() {
		super();
	}

	public ApiNetworkInfo(String typeName, String subtypeName) {
		super();
		this.typeName = typeName;
		this.subtypeName = subtypeName;
	}

	public String getSubtypeName() {
		return subtypeName;
	}

	public String getTypeName() {
		return typeName;
	}
	
	public void setSubtypeName(String subtypeName) {
		this.subtypeName = subtypeName;
	}
	
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.typeName);
		// The subtype is added only when it is non-null and non-empty: WIFI with an empty subtype
		// gives WIFI, MOBILE with LTE gives MOBILE [LTE], and a null typeName is appended as the
		// text null.
		if (subtypeName != null && !"".equals(subtypeName)) {
			sb.append(" [");
			sb.append(subtypeName);
			sb.append("]");
		}
		return sb.toString();
	}

}
