/*
 * Plain holder for a language's ID, sort order, name and code. Its getters and setters read and
 * write those four fields without logging. Only setDefaultLang logs, and it keeps nothing, so the
 * default language cannot be read back.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class LanguageInfo {
	private static final String TAG = Log2.getTag(LanguageInfo.class);

	/**
	 * All four fields start null and stay null until their own setters run.
	 */
	private String languageId;

	private Integer sortOrder;

	private String languageName;

	private String languageCode;


	public String getLanguageId() {
		return languageId;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public String getLanguageName() {
		return languageName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * Logs the default language and drops it. It does not touch the four stored fields.
	 */
	public void setDefaultLang(final String defaultLang) {
		Log2.i(TAG, StringHelper.concat2("setDefaultLang() defaultLang:", defaultLang));
	}

	public void setLanguageId(final String languageId) {
		this.languageId = languageId;
	}

	public void setSortOrder(final Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setLanguageName(final String languageName) {
		this.languageName = languageName;
	}

	public void setLanguageCode(final String languageCode) {
		this.languageCode = languageCode;
	}
}
