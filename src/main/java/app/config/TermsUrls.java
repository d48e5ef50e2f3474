/*
 * Stores the app terms, cloud terms, notice download, notice message and privacy URLs, and returns
 * them through getters. Each value is logged both when it is set and when it is read. The app and
 * cloud terms update messages and the language ID are logged on set but not stored, so they have
 * no getters. Each stored field is null until its setter runs, and every setter replaces the
 * previous value.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class TermsUrls {
    
    private static final String TAG = Log2.getTag(TermsUrls.class);
    
    /**
     * These five fields are the only state besides the tag. Each has a matching getter and setter.
     */
    private String appTermsUrl;
    private String cloudTermsUrl;
    private String noticeMessageDownload;
    private String noticeMessageUrl;
    private String privacyUrl;

    public TermsUrls() {
    }

	/**
	 * Logs the current value before returning it, so every read leaves a log line, even when the
	 * field is still null.
	 */
	public String getAppTermsUrl() {
		Log2.i(TAG, StringHelper.newBuilder("getAppTermsUrl() mAppTermsUrl:").append(appTermsUrl).toString());

		return appTermsUrl;
	}

	public String getCloudTermsUrl() {
		Log2.i(TAG, StringHelper.newBuilder("getCloudTermsUrl() mCloudTermsUrl:").append(cloudTermsUrl).toString());

		return cloudTermsUrl;
	}

	public String getNoticeMessageDownload() {
		Log2.i(TAG, StringHelper.newBuilder("getNoticeMessageDownload() mNoticeMessageDownload:").append(noticeMessageDownload).toString());

		return noticeMessageDownload;
	}

	public String getNoticeMessageUrl() {
		Log2.i(TAG, StringHelper.newBuilder("getNoticeMessageUrl() mNoticeMessageUrl:").append(noticeMessageUrl).toString());

		return noticeMessageUrl;
	}

	public String getPrivacyUrl() {
		Log2.i(TAG, StringHelper.newBuilder("getPrivacyUrl() mPrivacyUrl:").append(privacyUrl).toString());

		return privacyUrl;
	}

	/**
	 * Logged only, and the message is not kept.
	 */
	public void setAppTermsUpdateMsg(final String appTermsUpdateMsg) {
		Log2.i(TAG, StringHelper.concat2("setAppTermsUpdateMsg() appTermsUpdateMsg:", appTermsUpdateMsg));
	}

	/**
	 * Logs and then stores, so the log line shows the value the getter will return next.
	 */
	public void setAppTermsUrl(final String appTermsUrl) {
		Log2.i(TAG, StringHelper.concat2("setAppTermsUrl() appTermsUrl:", appTermsUrl));
		this.appTermsUrl = appTermsUrl;
	}

	public void setCloudTermsUpdateMsg(final String cloudTermsUpdateMsg) {
		Log2.i(TAG, StringHelper.concat2("setCloudTermsUpdateMsg() cloudTermsUpdateMsg:", cloudTermsUpdateMsg));
	}

	public void setCloudTermsUrl(final String cloudTermsUrl) {
		Log2.i(TAG, StringHelper.concat2("setCloudTermsUrl() cloudTermsUrl:", cloudTermsUrl));
		this.cloudTermsUrl = cloudTermsUrl;
	}

	/**
	 * The language ID is logged and dropped, so a TermsUrls object does not record which language
	 * its URLs belong to.
	 */
	public void setLanguageId(final String languageId) {
		Log2.i(TAG, StringHelper.concat2("setLanguageId() languageId:", languageId));
	}

	public void setNoticeMessageDownload(final String noticeMessageDownload) {
		Log2.i(TAG, StringHelper.concat2("setNoticeMessageDownload() noticeMessageDownload:", noticeMessageDownload));
		this.noticeMessageDownload = noticeMessageDownload;
	}

	public void setNoticeMessageUrl(final String noticeMessageUrl) {
		Log2.i(TAG, StringHelper.concat2("setNoticeMessageUrl() noticeMessageUrl:", noticeMessageUrl));
		this.noticeMessageUrl = noticeMessageUrl;
	}

	public void setPrivacyUrl(final String privacyUrl) {
		Log2.i(TAG, StringHelper.concat2("setPrivacyUrl() privacyUrl:", privacyUrl));
		this.privacyUrl = privacyUrl;
	}
}
