/*
 * Stores named parameter values in a two-level map, group to parameter to value. The constructor
 * creates the outer map, so addParameter can be called right away.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ApiSipConfig implements Serializable {
	private static final long serialVersionUID = 564248096258570869L;
	private Map<String, Map<String, String>> parameters;
	
	
	public ApiSipConfig() {
		this.parameters = new HashMap<String, Map<String, String>>();
	}
	
	/**
	 * Creates a group's inner map on first use. For example, adding ("a","x","1") and then
	 * ("a","y","2") gives {a={x=1, y=2}}, and adding an existing parameter again overwrites its
	 * value.
	 */
	public void addParameter(String group, String parameter, String value) {
		Map<String, String> group2 = this.parameters.get(group);
		if (group2 == null) {
			group2 = new HashMap<String, String>();
			this.parameters.put(group, group2);
		}
		group2.put(parameter, value);
	}
	public Map<String, Map<String, String>> getParameters() {
		return parameters;
	}
	/**
	 * Replaces the whole outer map. If null is passed, a later addParameter throws
	 * NullPointerException.
	 */
	public void setParameters(Map<String, Map<String, String>> parameters) {
		this.parameters = parameters;
	}
}
