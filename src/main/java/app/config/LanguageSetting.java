/*
 * Holds a language's ID, name, code and display order through plain getters and setters. Only the
 * language code is logged, both when it is set and each time it is read. The other three fields
 * are read and written without logging.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class LanguageSetting {
	private static final String TAG = Log2.getTag(LanguageSetting.class);

	/**
	 * Each field is null until its setter runs.
	 */
	private String languageId;

	private String languageName;

	private String languageCode;

	private Integer displayOrder;

	public LanguageSetting() {
	}

	public String getLanguageId() {
		return languageId;
	}

	public String getLanguageName() {
		return languageName;
	}

	/**
	 * Every read logs the current code, so frequent calls add one log line each.
	 */
	public String getLanguageCode() {
		Log2.i(TAG, StringHelper.newBuilder("getLanguageCode() mLanguageCode:").append(languageCode).toString());

		return languageCode;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setLanguageId(final String string) {
		languageId = string;
	}

	public void setLanguageName(final String string) {
		languageName = string;
	}

	/**
	 * Logs before storing, so the log shows the new value. A later call replaces it.
	 */
	public void setLanguageCode(final String languageCode) {
		Log2.i(TAG, StringHelper.concat2("setLanguageCode() languageCode:", languageCode));
		this.languageCode = languageCode;
	}

	public void setDisplayOrder(final Integer displayOrder) {
		this.displayOrder = displayOrder;
	}
}
