/*
 * Takes app-wide configuration values through setters, and each setter writes one info log line
 * with the method name and the value it received. The area ID is the only value kept in a field,
 * and getAreaId reads it back. Every other setter logs its argument and then drops it, so nothing
 * else set here can be read from this object. The setters can be called in any order.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class AppConfig {
	/**
	 * Log tag shared by every log call in this class, obtained once from Log2 when the class
	 * loads.
	 */
	private static final String TAG = Log2.getTag(AppConfig.class);

	/**
	 * The only configuration value this class keeps. It is null until setAreaId runs.
	 */
	private Integer areaId;

	public AppConfig() {
	}

	/**
	 * Logs the sync interval and keeps nothing, so the value is gone once the call returns.
	 */
	public void setSyncInterval(final Integer syncInterval) {
		Log2.i(TAG, StringHelper.concatInteger("setSyncInterval() syncInterval:", syncInterval));
	}

	/**
	 * Separate from setSelectWeightUnit further down. Both only log, and neither value reaches a
	 * field.
	 */
	public void setWeightUnit(final Integer weightUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setWeightUnit() weightUnit:", weightUnit));
	}

	/**
	 * Logs the current area ID and returns it unchanged. It returns null if setAreaId has not been
	 * called yet.
	 */
	public Integer getAreaId() {
		Log2.i(TAG, StringHelper.newBuilder("getAreaId() mAreaId:").append(areaId).toString());

		return areaId;
	}

	public void setAppTermsVersion(final String appTermsVersion) {
		Log2.i(TAG, StringHelper.concat2("setAppTermsVersion() appTermsVersion:", appTermsVersion));
	}

	/**
	 * Logs the new area ID, then stores it in place of any earlier value. Passing null clears it,
	 * so getAreaId returns null after that.
	 */
	public void setAreaId(final Integer areaId) {
		Log2.i(TAG, StringHelper.concatInteger("setAreaId() areaId:", areaId));
		this.areaId = areaId;
	}

	public void setCloudAccountType(final Integer cloudAccountType) {
		Log2.i(TAG, StringHelper.concatInteger("setCloudAccountType() cloudAccountType:", cloudAccountType));
	}

	public void setCloudAppId(final String cloudAppId) {
		Log2.i(TAG, StringHelper.concat2("setCloudAppId() cloudAppId:", cloudAppId));
	}

	/**
	 * The key is not stored either, so this call leaves no trace of it beyond the log line.
	 */
	public void setCloudAppKey(final String cloudAppKey) {
		// The key itself is kept out of the log
		Log2.i(TAG, StringHelper.concat2("setCloudAppKey() cloudAppKey:", "***"));
	}

	public void setCloudCountryCode(final String cloudCountryCode) {
		Log2.i(TAG, StringHelper.concat2("setCloudCountryCode() cloudCountryCode:", cloudCountryCode));
	}

	public void setCloudTermsVersion(final String cloudTermsVersion) {
		Log2.i(TAG, StringHelper.concat2("setCloudTermsVersion() cloudTermsVersion:", cloudTermsVersion));
	}

	public void setCloudTimeout(final Integer cloudTimeout) {
		Log2.i(TAG, StringHelper.concatInteger("setCloudTimeout() cloudTimeout:", cloudTimeout));
	}

	public void setCloudUrl(final String cloudUrl) {
		Log2.i(TAG, StringHelper.concat2("setCloudUrl() cloudUrl:", cloudUrl));
	}

	public void setContactEmailBodyResId(final String contactEmailBodyResId) {
		Log2.i(TAG, StringHelper.concat2("setContactEmailBodyResId() contactEmailBodyResId:", contactEmailBodyResId));
	}

	public void setContactsEmail(final String contactsEmail) {
		Log2.i(TAG, StringHelper.concat2("setContactsEmail() contactsEmail:", contactsEmail));
	}

	public void setContentDefaultLanguage(final String contentLanguage) {
		Log2.i(TAG, StringHelper.concat2("setContentDefaultLanguage() contentLanguage:", contentLanguage));
	}

	public void setDefaultLanguage(final String language) {
		Log2.i(TAG, StringHelper.concat2("setDefaultLanguage() language:", language));
	}

	public void setHeightUnit(final Integer heightUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setHeightUnit() heightUnit:", heightUnit));
	}

	public void setMailAttachedType(final Integer mailAttachedType) {
		Log2.i(TAG, StringHelper.concatInteger("setMailAttachedType() mailAttachedType:", mailAttachedType));

		mailAttachedType.intValue();
	}

	/**
	 * Takes a primitive int, unlike the Integer setters around it, so a caller holding a null
	 * Integer fails at unboxing before this method runs. The value is logged through concatInt
	 * rather than concatInteger.
	 */
	public void setPrivacyPolicyNeedAgree(final int privacyPolicyNeedAgree) {
        Log2.i(TAG, StringHelper.concatInt("setPrivacyPolicyNeedAgree() privactPolicyNeedAgree:", privacyPolicyNeedAgree));
	}


	/**
	 * Each setSelect... unit setter from here on logs its Integer argument and keeps nothing, like
	 * the other log-only setters in this class.
	 */
	public void setSelectBglucoseUnit(final Integer selectBglucoseUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setSelectBglucoseUnit() selectBglucoseUnit:", selectBglucoseUnit));
	}

	public void setSelectBpressureUnit(final Integer selectBpressureUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setSelectBpressureUnit() selectBpressureUnit:", selectBpressureUnit));
	}

	public void setSelectDistanceUnit(final Integer selectDistanceUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setSelectDistanceUnit() selectDistanceUnit:", selectDistanceUnit));
	}

	public void setSelectFirstday(final Integer selectFirstday) {
		Log2.i(TAG, StringHelper.concatInteger("setSelectFirstday() selectFirstday:", selectFirstday));
	}

	public void setSelectHeightUnit(final Integer selectHeightUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setSelectHeightUnit() selectHeightUnit:", selectHeightUnit));
	}

	/**
	 * The network setting is logged and then dropped, like the unit choices around it.
	 */
	public void setNetworkSetting(final Integer networkSetting) {
		Log2.i(TAG, StringHelper.concatInteger("setNetworkSetting() networkSetting:", networkSetting));
	}

	public void setSelectTemperatureUnit(final Integer selectTemperatureUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setSelectTemperatureUnit() selectTemperatureUnit:", selectTemperatureUnit));
	}

	public void setSelectWeightUnit(final Integer selectWeightUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setSelectWeightUnit() selectWeightUnit:", selectWeightUnit));
	}

	/**
	 * The startup URL is logged and not kept, so no getter can return it.
	 */
	public void setStartupUrl(final String startupUrl) {
		Log2.i(TAG, StringHelper.concat2("setStartupUrl() startupUrl:", startupUrl));
	}
}
