/*
 * Data holder for a launcher text and its translations. The map is keyed by language and may be
 * null when no translation was set.
 */
package com.fennerio.api.entities.launcher;

import java.io.Serializable;
import java.util.Map;

/**
 * A text of the launcher with its translations by language.
 */
public class ApiLabel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;
	private Map<String, String> translations;

	public String getText() {
		return text;
	}
	public Map<String, String> getTranslations() {
		// This returns the stored map itself, so changes to it affect this label.
		return translations;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTranslations(Map<String, String> translations) {
		this.translations = translations;
	}
}
