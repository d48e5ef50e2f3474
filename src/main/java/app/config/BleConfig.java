/*
 * Holds Bluetooth LE connection settings as nullable Integer and String fields. Each field has its
 * own setter, which logs the argument and overwrites the field, null included. Every Integer
 * getter returns ConfigDefaults.UNSET_VALUE (-1) when its field is null. The detail String getters
 * return "Undefined" in that case, while getOsVersion2 returns its field unchanged. No call order
 * is required, because a getter called before its setter simply returns the fallback.
 */
package app.config;

import logging.Log2;

/*************************************************************************//**
 *
 * @def		BLE configuration class
 *
 ***************************************************************************/

public class BleConfig {

	// ============================================================================
	// Members
	// ============================================================================

	private static final String TAG = Log2.makeLogTag(BleConfig.class);

	/**
	 * Integer settings are boxed so that null can stand for "not set". Each Integer getter below
	 * maps null to ConfigDefaults.UNSET_VALUE (-1) rather than returning null, so a stored -1 and
	 * an unset value look the same to callers.
	 */
	private Integer mBleAutoPairingFlag;
	/**
	 * String detail settings use null for "not set". Their getters return the literal "Undefined"
	 * in that case, so an explicitly stored "Undefined" reads the same as an unset one.
	 */
	private String mBleAutoPairingDetails;
	private Integer mBleAutoPinCodeInputFlag;
	private String mBleAutoPinCodeInputDetails;
	private Integer mBleCallCreateBondFlag;
	private String mBleCallCreateBondDetails;
	private String mBleCallRemoveBondDetails;
	private Integer mBleCallCreateBondLimit;
	private Integer mBleCallRemoveBondFlag;
	private Integer mBleCallRefreshFlag;
	private String mBleCallRefreshDetails;
	private Integer mBleUnstableConnectionRetryCount;
	private Integer mBleGuardTimeout;
	private Integer mBleUnstableConnectionTimeout;
	private Integer mBleOsMessageFromBluetooth;
	private String mOsVersion;
	private Integer mBleConnectionLimit;
	private Integer mBleParallelConnectionLimit;
	private Integer mBleConnectionOptimizationTimeout;
	private Integer mOhqBlockComWriteTimeInterval;


	/**
	 * Logs the argument, then overwrites the field with no range check. Passing null clears it,
	 * after which getBleCallCreateBondLimit() returns -1 again; for example, set 5 and read 5,
	 * then set null and read -1.
	 */
	public void setBleCallCreateBondLimit2(Integer bleCallCreateBondLimit) {
		String m = "setBleCallCreateBondLimit() bleCallCreateBondLimit:";
		// String concatenation turns a null argument into the text "null" in the log line, so a
		// null value can be logged without throwing.
		Log2.i(TAG, m + bleCallCreateBondLimit);
		mBleCallCreateBondLimit = bleCallCreateBondLimit;
	}

	/**
	 * Passing null resets the refresh details, so getBleCallRefreshDetails() returns "Undefined"
	 * until a non-null value is set.
	 */
	public void setBleCallRefreshDetails2(String bleCallRefreshDetails) {
		String m = "setBleCallRefreshDetails() bleCallRefreshDetails:";
		Log2.i(TAG, m + bleCallRefreshDetails);
		mBleCallRefreshDetails = bleCallRefreshDetails;
	}

	/**
	 * Stores the flag read back by getBleCallRefreshFlag2(). Zero and negative values are kept as
	 * given, since only null triggers the -1 fallback.
	 */
	public void setBleCallRefreshFlag2(Integer bleCallRefreshFlag) {
		String m = "setBleCallRefreshFlag() bleCallRefreshFlag:";
		Log2.i(TAG, m + bleCallRefreshFlag);
		mBleCallRefreshFlag = bleCallRefreshFlag;
	}

	/**
	 * Stores the remove-bond details returned by getBleCallRemoveBondDetails(); null makes that
	 * getter fall back to "Undefined".
	 */
	public void setBleCallRemoveBondDetails2(String bleCallRemoveBondDetails) {
		String m = "setBleCallRemoveBondDetails() bleCallRemoveBondDetails:";
		Log2.i(TAG, m + bleCallRemoveBondDetails);
		mBleCallRemoveBondDetails = bleCallRemoveBondDetails;
	}

	public void setBleCallRemoveBondFlag2(Integer bleCallRemoveBondFlag) {
		String m = "setBleCallRemoveBondFlag() bleCallRemoveBondFlag:";
		Log2.i(TAG, m + bleCallRemoveBondFlag);
		mBleCallRemoveBondFlag = bleCallRemoveBondFlag;
	}

	/**
	 * Stored without being compared to the value from setBleParallelConnectionLimit2; this class
	 * enforces no relation between the two limits.
	 */
	public void setBleConnectionLimit2(Integer bleConnectionLimit) {
		String m = "setBleConnectionLimit() bleConnectionLimit:";
		Log2.i(TAG, m + bleConnectionLimit);
		mBleConnectionLimit = bleConnectionLimit;
	}

	public void setBleConnectionOptimizationTimeout2(Integer bleConnectionOptimizationTimeout) {
		String m = "setBleConnectionOptimizationTimeout() bleConnectionOptimizationTimeout:";
		Log2.i(TAG, m + bleConnectionOptimizationTimeout);
		mBleConnectionOptimizationTimeout = bleConnectionOptimizationTimeout;
	}

	public void setBleGuardTimeout2(Integer bleGuardTimeout) {
		String m = "setBleGuardTimeout() bleGuardTimeout:";
		Log2.i(TAG, m + bleGuardTimeout);
		mBleGuardTimeout = bleGuardTimeout;
	}

	public void setBleOsMessageFromBluetooth2(Integer bleOsMessageFromBluetooth) {
		String m = "setBleOsMessageFromBluetooth() bleOsMessageFromBluetooth:";
		Log2.i(TAG, m + bleOsMessageFromBluetooth);
		mBleOsMessageFromBluetooth = bleOsMessageFromBluetooth;
	}

	/**
	 * Stored as given with no check against the overall connection limit; null makes
	 * getBleParallelConnectionLimit() return -1.
	 */
	public void setBleParallelConnectionLimit2(Integer bleParallelConnectionLimit) {
		String m = "setBleParallelConnectionLimit() bleParallelConnectionLimit:";
		Log2.i(TAG, m + bleParallelConnectionLimit);
		mBleParallelConnectionLimit = bleParallelConnectionLimit;
	}

	/**
	 * A -1 stored here reads back the same as an unset count, because
	 * getBleUnstableConnectionRetryCount() also returns ConfigDefaults.UNSET_VALUE for null.
	 */
	public void setBleUnstableConnectionRetryCount2(Integer bleUnstableConnectionRetryCount) {
		String m = "setBleUnstableConnectionRetryCount() setBleUnstableConnectionRetryCount:";
		Log2.i(TAG, m + bleUnstableConnectionRetryCount);
		mBleUnstableConnectionRetryCount = bleUnstableConnectionRetryCount;
	}

	public void setBleUnstableConnectionTimeout2(Integer bleUnstableConnectionTimeout) {
		String m = "setBleUnstableConnectionTimeout() bleUnstableConnectionTimeout:";
		Log2.i(TAG, m + bleUnstableConnectionTimeout);
		mBleUnstableConnectionTimeout = bleUnstableConnectionTimeout;
	}

	public void setOhqBlockComWriteTimeInterval2(Integer ohqBlockComWriteTimeInterval) {
		String m = "setOhqBlockComWriteTimeInterval() ohqBlockComWriteTimeInterval:";
		Log2.i(TAG, m + ohqBlockComWriteTimeInterval);
		mOhqBlockComWriteTimeInterval = ohqBlockComWriteTimeInterval;
	}

	/**
	 * Stores the OS version text as given, null included.
	 */
	public void setOsVersion2(String osVersion) {
		String m = "setOsVersion() osVersion:";
		Log2.i(TAG, m + osVersion);
		mOsVersion = osVersion;
	}

	/**
	 * Returns the stored auto pairing details, or "Undefined" when the field is null, so the
	 * result is never null. Both paths log the value returned.
	 */
	public String getBleAutoPairingDetails() {
		Log2.i(TAG, "getBleAutoPairingDetailsWithNull() start");
		if (mBleAutoPairingDetails != null) {
			Log2.i(TAG, "getBleAutoPairingDetailsWithNull() end mBleAutoPairingDetails:" + mBleAutoPairingDetails);
			return mBleAutoPairingDetails;
		}
		Log2.i(TAG, "getBleAutoPairingDetailsWithNull() end mBleAutoPairingDetails:Undefined");
		return "Undefined";
	}

	/**
	 * Returns the stored flag, or ConfigDefaults.UNSET_VALUE when the field is null. The result is
	 * therefore a non-null Integer that callers may unbox without a null check.
	 */
	public Integer getBleAutoPairingFlag() {
		Log2.i(TAG, "getBleAutoPairingFlagWithNull() start");
		if (mBleAutoPairingFlag != null) {
			Log2.i(TAG, "getBleAutoPairingFlagWithNull() end mBleAutoPairingFlag:" + mBleAutoPairingFlag);
			return mBleAutoPairingFlag;
		}
		// Trace: with no prior setBleAutoPairingFlag2 call the field is null, so ret becomes -1,
		// which is logged and returned. After setBleAutoPairingFlag2(1), the earlier branch
		// returns 1 instead.
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleAutoPairingFlagWithNull() end mBleAutoPairingFlag:" + ret);
		return ret;
	}

	public String getBleAutoPinCodeInputDetails() {
		Log2.i(TAG, "getBleAutoPinCodeInputDetailsWithNull() start");
		if (mBleAutoPinCodeInputDetails != null) {
			Log2.i(TAG, "getBleAutoPinCodeInputDetailsWithNull() end mBleAutoPinCodeInputDetails:"
					+ mBleAutoPinCodeInputDetails);
			return mBleAutoPinCodeInputDetails;
		}
		Log2.i(TAG, "getBleAutoPinCodeInputDetailsWithNull() end mBleAutoPinCodeInputDetails:Undefined");
		return "Undefined";
	}

	public Integer getBleAutoPinCodeInputFlag() {
		Log2.i(TAG, "getBleAutoPinCodeInputFlagWithNull() start");
		if (mBleAutoPinCodeInputFlag != null) {
			Log2.i(TAG, "getBleAutoPinCodeInputFlagWithNull() end mBleAutoPinCodeInputFlag:"
					+ mBleAutoPinCodeInputFlag);
			return mBleAutoPinCodeInputFlag;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleAutoPinCodeInputFlagWithNull() end mBleAutoPinCodeInputFlag:" + ret);
		return ret;
	}

	public String getBleCallCreateBondDetails() {
		Log2.i(TAG, "getBleCallCreateBondDetailsWithNull() start");
		if (mBleCallCreateBondDetails != null) {
			Log2.i(TAG, "getBleCallCreateBondDetailsWithNull() end mBleCallCreateBondDetails:"
					+ mBleCallCreateBondDetails);
			return mBleCallCreateBondDetails;
		}
		Log2.i(TAG, "getBleCallCreateBondDetailsWithNull() end mBleCallCreateBondDetails:Undefined");
		return "Undefined";
	}

	/**
	 * Reads the value set through setBleCallCreateBondFlag, the one setter in this class without
	 * the 2 suffix.
	 */
	public Integer getBleCallCreateBondFlag() {
		Log2.i(TAG, "getBleCallCreateBondFlagWithNull() start");
		if (mBleCallCreateBondFlag != null) {
			Log2.i(TAG, "getBleCallCreateBondFlagWithNull() end mBleCallCreateBondFlag:" + mBleCallCreateBondFlag);
			return mBleCallCreateBondFlag;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleCallCreateBondFlagWithNull() end mBleCallCreateBondFlag:" + ret);
		return ret;
	}

	/**
	 * Returns -1 when unset, so a caller that compares an attempt count with this limit must treat
	 * -1 separately, since any non-negative count already exceeds it.
	 */
	public Integer getBleCallCreateBondLimit() {
		Log2.i(TAG, "getBleCallCreateBondLimitWithNull() start");
		if (mBleCallCreateBondLimit != null) {
			Log2.i(TAG, "getBleCallCreateBondLimitWithNull() end mBleCallCreateBondLimit:" + mBleCallCreateBondLimit);
			return mBleCallCreateBondLimit;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleCallCreateBondLimitWithNull() end mBleCallCreateBondLimit:" + ret);
		return ret;
	}

	public String getBleCallRefreshDetails() {
		Log2.i(TAG, "getBleCallRefreshDetailsWithNull() start");
		if (mBleCallRefreshDetails != null) {
			Log2.i(TAG, "getBleCallRefreshDetailsWithNull() end mBleCallRefreshDetails:" + mBleCallRefreshDetails);
			return mBleCallRefreshDetails;
		}
		Log2.i(TAG, "getBleCallRefreshDetailsWithNull() end mBleCallRefreshDetails:Undefined");
		return "Undefined";
	}

	/**
	 * Reads mBleCallRefreshFlag, written by setBleCallRefreshFlag2; a null field gives -1.
	 */
	public Integer getBleCallRefreshFlag2() {
		String tag = "getBleCallRefreshFlag() start";
		Log2.i(TAG, tag);
		if (mBleCallRefreshFlag != null) {
			Log2.i(TAG, "getBleCallRefreshFlagWithNull() end mBleCallRefreshFlag:" + mBleCallRefreshFlag);
			return mBleCallRefreshFlag;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleCallRefreshFlagWithNull() end mBleCallRefreshFlag:" + ret);
		return ret;
	}

	public String getBleCallRemoveBondDetails() {
		Log2.i(TAG, "getBleCallRemoveBondDetailsWithNull() start");
		if (mBleCallRemoveBondDetails != null) {
			Log2.i(TAG, "getBleCallRemoveBondDetailsWithNull() end mBleCallRemoveBondDetails:"
					+ mBleCallRemoveBondDetails);
			return mBleCallRemoveBondDetails;
		}
		Log2.i(TAG, "getBleCallRemoveBondDetailsWithNull() end mBleCallRemoveBondDetails:Undefined");
		return "Undefined";
	}

	public Integer getBleCallRemoveBondFlag() {
		Log2.i(TAG, "getBleCallRemoveBondFlagWithNull() start");
		if (mBleCallRemoveBondFlag != null) {
			Log2.i(TAG, "getBleCallRemoveBondFlagWithNull() end mBleCallRemoveBondFlag:" + mBleCallRemoveBondFlag);
			return mBleCallRemoveBondFlag;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleCallRemoveBondFlagWithNull() end mBleCallRemoveBondFlag:" + ret);
		return ret;
	}

	/**
	 * Each getter call writes a start log entry and an end log entry, so reading a setting
	 * repeatedly repeats both entries.
	 */
	public Integer getBleConnectionLimit() {
		Log2.i(TAG, "getBleConnectionLimitWithNull() start");
		if (mBleConnectionLimit != null) {
			Log2.i(TAG, "getBleConnectionLimitWithNull() end mBleConnectionLimit:" + mBleConnectionLimit);
			return mBleConnectionLimit;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleConnectionLimitWithNull() end mBleConnectionLimit:" + ret);
		return ret;
	}

	public Integer getBleConnectionOptimizationTimeout() {
		Log2.i(TAG, "getBleConnectionOptimizationTimeoutWithNull start");
		if (mBleConnectionOptimizationTimeout != null) {
			Log2.i(TAG, "getBleConnectionOptimizationTimeoutWithNull() end mBleConnectionOptimizationTimeout:"
					+ mBleConnectionOptimizationTimeout);
			return mBleConnectionOptimizationTimeout;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleConnectionOptimizationTimeoutWithNull() end mBleConnectionOptimizationTimeout:" + ret);
		return ret;
	}

	/**
	 * Returns the timeout exactly as stored, with no unit conversion done here; an unset timeout
	 * reads as -1.
	 */
	public Integer getBleGuardTimeout() {
		Log2.i(TAG, "getBleGuardTimeoutWithNull() start");
		if (mBleGuardTimeout != null) {
			Log2.i(TAG, "getBleGuardTimeoutWithNull() end mBleGuardTimeout:" + mBleGuardTimeout);
			return mBleGuardTimeout;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleGuardTimeoutWithNull() end mBleGuardTimeout:" + ret);
		return ret;
	}

	public Integer getBleOsMessageFromBluetooth() {
		Log2.i(TAG, "getBleOsMessageFromBluetoothWithNull() start");
		if (mBleOsMessageFromBluetooth != null) {
			Log2.i(TAG, "getBleOsMessageFromBluetoothWithNull() end mBleOsMessageFromBluetooth:"
					+ mBleOsMessageFromBluetooth);
			return mBleOsMessageFromBluetooth;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleOsMessageFromBluetoothWithNull() end mBleOsMessageFromBluetooth:" + ret);
		return ret;
	}

	public Integer getBleParallelConnectionLimit() {
		Log2.i(TAG, "getBleParallelConnectionLimitWithNull() start");
		if (mBleParallelConnectionLimit != null) {
			Log2.i(TAG, "getBleParallelConnectionLimitWithNull() end mBleParallelConnectionLimit:"
					+ mBleParallelConnectionLimit);
			return mBleParallelConnectionLimit;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleParallelConnectionLimitWithNull() end mBleParallelConnectionLimit:" + ret);
		return ret;
	}

	public Integer getBleUnstableConnectionRetryCount() {
		Log2.i(TAG, "getBleUnstableConnectionRetryCountWithNull() start");
		if (mBleUnstableConnectionRetryCount != null) {
			Log2.i(TAG, "getBleUnstableConnectionRetryCountWithNull() end mBleUnstableConnectionRetryCount:"
					+ mBleUnstableConnectionRetryCount);
			return mBleUnstableConnectionRetryCount;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleUnstableConnectionRetryCountWithNull() end mBleUnstableConnectionRetryCount:" + ret);
		return ret;
	}

	public Integer getBleUnstableConnectionTimeout() {
		Log2.i(TAG, "getBleUnstableConnectionTimeoutWithNull() start");
		if (mBleUnstableConnectionTimeout != null) {
			Log2.i(TAG, "getBleUnstableConnectionTimeoutWithNull() end mBleUnstableConnectionTimeout:"
					+ mBleUnstableConnectionTimeout);
			return mBleUnstableConnectionTimeout;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getBleUnstableConnectionTimeoutWithNull() end mBleUnstableConnectionTimeout:" + ret);
		return ret;
	}

	/**
	 * Returns the interval unchanged from setOhqBlockComWriteTimeInterval2, or -1 when it was
	 * never set or was set to null.
	 */
	public Integer getOhqBlockComWriteTimeInterval() {
		Log2.i(TAG, "getOhqBlockComWriteTimeIntervalWithNull() start");
		if (mOhqBlockComWriteTimeInterval != null) {
			Log2.i(TAG, "getOhqBlockComWriteTimeIntervalWithNull() end mOhqBlockComWriteTimeInterval:"
					+ mOhqBlockComWriteTimeInterval);
			return mOhqBlockComWriteTimeInterval;
		}
		Integer ret = ConfigDefaults.UNSET_VALUE;
		Log2.i(TAG, "getOhqBlockComWriteTimeIntervalWithNull() end mOhqBlockComWriteTimeInterval:" + ret);
		return ret;
	}

	/**
	 * Returns mOsVersion directly, which may be null. This is the only getter in the class without
	 * a fallback value, so callers must null-check the result.
	 */
	public String getOsVersion2() {
		String m = "getOsVersion() mOsVersion:";
		Log2.i(TAG, m + mOsVersion);
		return mOsVersion;
	}

	/**
	 * Null clears the details, so getBleAutoPairingDetails() falls back to "Undefined".
	 */
	public void setBleAutoPairingDetails2(String bleAutoPairingDetails) {
		String m = "setBleAutoPairingDetails() bleAutoPairingDetails:";
		Log2.i(TAG, m + bleAutoPairingDetails);
		mBleAutoPairingDetails = bleAutoPairingDetails;
	}

	/**
	 * Pairs with getBleAutoPairingFlag(); a null argument makes that getter return -1.
	 */
	public void setBleAutoPairingFlag2(Integer bleAutoPairingFlag) {
		String m = "setBleAutoPairingFlag() bleAutoPairingFlag:";
		Log2.i(TAG, m + bleAutoPairingFlag);
		mBleAutoPairingFlag = bleAutoPairingFlag;
	}

	public void setBleAutoPinCodeInputDetails2(String bleAutoPinCodeInputDetails) {
		String m = "setBleAutoPinCodeInputDetails() bleAutoPinCodeInputDetails:";
		Log2.i(TAG, m + bleAutoPinCodeInputDetails);
		mBleAutoPinCodeInputDetails = bleAutoPinCodeInputDetails;
	}

	/**
	 * Stores the flag that getBleAutoPinCodeInputFlag() returns; that getter returns -1 if the
	 * flag was given null.
	 */
	public void setBleAutoPinCodeInputFlag2(Integer bleAutoPinCodeInputFlag) {
		String m = "setBleAutoPinCodeInputFlag() bleAutoPinCodeInputFlag:";
		Log2.i(TAG, m + bleAutoPinCodeInputFlag);
		mBleAutoPinCodeInputFlag = bleAutoPinCodeInputFlag;
	}

	/**
	 * Stores the bond creation details read by getBleCallCreateBondDetails(); null makes that
	 * getter return "Undefined".
	 */
	public void setBleCallCreateBondDetails2(String bleCallCreateBondDetails) {
		String m = "setBleCallCreateBondDetails() bleCallCreateBondFlag:";
		Log2.i(TAG, m + bleCallCreateBondDetails);
		mBleCallCreateBondDetails = bleCallCreateBondDetails;
	}

	/**
	 * Pairs with getBleCallCreateBondFlag(); a null argument makes that getter return -1 again.
	 */
	public void setBleCallCreateBondFlag(Integer bleCallCreateBondFlag) {
		String m = "setBleCallRefreshFlag() bleCallCreateBondFlag:";
		Log2.i(TAG, m + bleCallCreateBondFlag);
		mBleCallCreateBondFlag = bleCallCreateBondFlag;
	}
}
