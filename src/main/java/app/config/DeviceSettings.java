/*
 * Holds per-device communication settings (timeouts, retry counts, connection and time-update
 * rules, equipment ID and OS type) that callers fill through the numbered setters and read back
 * through getters. Every setter and getter writes the field name and value to Log2 under the class
 * tag, so each value can be followed in the log as it goes in and comes out. Most Integer getters
 * replace a null field with ConfigDefaults.UNSET_VALUE, so callers can read a setting before it
 * has been set. getEquipmentId2 and getOsType2 return the raw field, which may be null. The
 * constructor does nothing, so every field starts as null.
 */
package app.config;

import logging.Log2;

public class DeviceSettings {

    /**
     * Tag built once from the class and shared by every log call here. Each method puts its own
     * method label in front of the message.
     */
    private static final String logTag = Log2.getTag(DeviceSettings.class);

    //各設定値
    private Integer equipmentId;
    private String osType;
    /**
     * The timeout, retry and rule fields below stay null until their setter runs. Their getters
     * turn that null into ConfigDefaults.UNSET_VALUE.
     */
    private Integer systemCommunicationTimeout;
    private Integer connectionTimeout;
    private Integer firstConnectionTimeout;
    private Integer connectionCancelDelayTime;
    private Integer systemCommunicationRetryCount;
    private Integer wlCommandSendTimeout;
    private Integer wlCommandSendRetryCount;
    private Integer communicationPreparationTimeout;
    private Integer duplicateConnection;
    private Integer timeUpdateRule;

    //コンストラクタ
    public DeviceSettings() {
    }

    /**
     * setter
     */
    public void setBgInterval2(java.lang.String bgInterval) {
        // Records the value in the log only. The object keeps no bgInterval field and has no
        // matching getter.
        String logTagMethod = "setBgInterval() ";
        Log2.info(logTag, logTagMethod + "bgInterval:" + bgInterval);

    }

    /**
     * Stores the value as given, null included. A null here makes
     * getCommunicationPreparationTimeout fall back to ConfigDefaults.UNSET_VALUE. As in every
     * method of this class, the log label drops the trailing digit from the method name.
     */
    public void setCommunicationPreparationTimeout2(java.lang.Integer communicationPreparationTimeout) {
        String logTagMethod = "setCommunicationPreparationTimeout() ";
        Log2.info(logTag, logTagMethod + "communicationPreparationTimeout:" + communicationPreparationTimeout);
        //値の設定
        this.communicationPreparationTimeout = communicationPreparationTimeout;
    }
    /**
     * Stores the value with no range check, so any Integer is kept, whether negative, zero or
     * null.
     */
    public void setConnectionCancelDelayTime2(java.lang.Integer connectionCancelDelayTime) {
        String logTagMethod = "setConnectionCancelDelayTime() ";
        Log2.info(logTag, logTagMethod + "connectionCancelDelayTime:" + connectionCancelDelayTime);
        //値の設定
        this.connectionCancelDelayTime = connectionCancelDelayTime;
    }

    /**
     * Kept apart from firstConnectionTimeout. Each has its own setter and getter, and neither
     * falls back to the other.
     */
    public void setConnectionTimeout2(java.lang.Integer connectionTimeout) {
        String logTagMethod = "setConnectionTimeout() ";
        Log2.info(logTag, logTagMethod + "connectionTimeout:" + connectionTimeout);
        //値の設定
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Overwrites any earlier value, so the last call wins.
     */
    public void setDuplicateConnection2(java.lang.Integer duplicateConnection) {
        String logTagMethod = "setDuplicateConnection() ";
        Log2.info(logTag, logTagMethod + "duplicateConnection:" + duplicateConnection);
        //値の設定
        this.duplicateConnection = duplicateConnection;
    }

    /**
     * equipmentId has no default. getEquipmentId2 returns whatever is stored here, null included.
     */
    public void setEquipmentId2(java.lang.Integer equipmentId) {
        String logTagMethod = "setEquipmentId() ";
        Log2.info(logTag, logTagMethod + "equipmentId:" + equipmentId);
        //値の設定
        this.equipmentId = equipmentId;
    }

    public void setFirstConnectionTimeout2(java.lang.Integer firstConnectionTimeout) {
        String logTagMethod = "setFirstConnectionTimeout() ";
        Log2.info(logTag, logTagMethod + "firstConnectionTimeout:" + firstConnectionTimeout);
        //値の設定
        this.firstConnectionTimeout = firstConnectionTimeout;
    }

    /**
     * osType is a String and, like equipmentId, is read back unchanged by getOsType2 with no
     * default.
     */
    public void setOsType2(java.lang.String osType) {
        String logTagMethod = "setOsType() ";
        Log2.info(logTag, logTagMethod + "osType:" + osType);
        //値の設定
        this.osType = osType;
    }

    /**
     * Logs the version only. The class keeps no osVersion field.
     */
    public void setOsVersion3(java.lang.String osVersion) {
        String logTagMethod = "setOsVersion() ";
        Log2.info(logTag, logTagMethod + "osVersion:" + osVersion);

    }

    /**
     * Retry count for system communication. It is set and read on its own, apart from
     * systemCommunicationTimeout.
     */
    public void setSystemCommunicationRetryCount2(java.lang.Integer systemCommunicationRetryCount) {
        String logTagMethod = "setSystemCommunicationRetryCount() ";
        Log2.info(logTag, logTagMethod + "systemCommunicationRetryCount:" + systemCommunicationRetryCount);
        //値の設定
        this.systemCommunicationRetryCount = systemCommunicationRetryCount;
    }

    public void setSystemCommunicationTimeout2(java.lang.Integer systemCommunicationTimeout) {
        String logTagMethod = "setSystemCommunicationTimeout() ";
        Log2.info(logTag, logTagMethod + "systemCommunicationTimeout:" + systemCommunicationTimeout);
        //値の設定
        this.systemCommunicationTimeout = systemCommunicationTimeout;
    }

    /**
     * Stores the rule as given. A null later reads back as ConfigDefaults.UNSET_VALUE.
     */
    public void setTimeUpdateRule2(java.lang.Integer timeUpdateRule) {
        String logTagMethod = "setTimeUpdateRule() ";
        Log2.info(logTag, logTagMethod + "timeUpdateRule:" + timeUpdateRule);
        //値の設定
        this.timeUpdateRule = timeUpdateRule;
    }

    /**
     * Stores the retry count unchecked, and the last call wins.
     */
    public void setWlCommandSendRetryCount2(java.lang.Integer wlCommandSendRetryCount) {
        String logTagMethod = "setWlCommandSendRetryCount() ";
        Log2.info(logTag, logTagMethod + "wlCommandSendRetryCount:" + wlCommandSendRetryCount);
        //値の設定
        this.wlCommandSendRetryCount = wlCommandSendRetryCount;
    }

    public void setWlCommandSendTimeout2(java.lang.Integer wlCommandSendTimeout) {
        String logTagMethod = "setWlCommandSendTimeout() ";
        Log2.info(logTag, logTagMethod + "wlCommandSendTimeout:" + wlCommandSendTimeout);
        //値の設定
        this.wlCommandSendTimeout = wlCommandSendTimeout;
    }

    /**
     * getter_with_null
     */
    public java.lang.Integer getCommunicationPreparationTimeout() {
        // Logs the raw field first and then the value actually returned, so a log line showing
        // null followed by the default marks an unset setting. Example: after
        // setCommunicationPreparationTimeout2(null) this returns ConfigDefaults.UNSET_VALUE, and
        // after setCommunicationPreparationTimeout2(30) it returns 30.
        String logTagMethod = "getCommunicationPreparationTimeoutWithNull() ";
        Log2.info(logTag, logTagMethod + "mCommunicationPreparationTimeout:" + this.communicationPreparationTimeout);

        // Only null is replaced. A stored 0 or negative value is returned as it is.
        if (null != this.communicationPreparationTimeout) {
            Log2.info(logTag, logTagMethod + "end mCommunicationPreparationTimeout:" + this.communicationPreparationTimeout);
            return this.communicationPreparationTimeout;
        } else {
            Log2.info(logTag, logTagMethod + "end mCommunicationPreparationTimeout:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }
    /**
     * Follows the same fallback rule as the other defaulting getters: the stored value if it is
     * not null, otherwise ConfigDefaults.UNSET_VALUE.
     */
    public java.lang.Integer getConnectionCancelDelayTime() {
        String logTagMethod = "getConnectionCancelDelayTimeWithNull() ";
        Log2.info(logTag, logTagMethod + "mConnectionCancelDelayTime:" + this.connectionCancelDelayTime);

        if (null != this.connectionCancelDelayTime) {
            Log2.info(logTag, logTagMethod + "end mConnectionCancelDelayTime:" + this.connectionCancelDelayTime);
            return this.connectionCancelDelayTime;
        } else {
            Log2.info(logTag, logTagMethod + "end mConnectionCancelDelayTime:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }

    /**
     * Example: with no setConnectionTimeout2 call this returns ConfigDefaults.UNSET_VALUE; after
     * setConnectionTimeout2(10) it returns 10.
     */
    public java.lang.Integer getConnectionTimeout() {
        String logTagMethod = "getConnectionTimeoutWithNull() ";
        Log2.info(logTag, logTagMethod + "mConnectionTimeout:" + this.connectionTimeout);

        if (null != this.connectionTimeout) {
            Log2.info(logTag, logTagMethod + "end mConnectionTimeout:" + this.connectionTimeout);
            return this.connectionTimeout;
        } else {
            Log2.info(logTag, logTagMethod + "end mConnectionTimeout:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }

    /**
     * Falls back to ConfigDefaults.UNSET_VALUE on null even though its name carries the trailing 2
     * like the raw getters. The suffix therefore does not tell which getters apply a default.
     */
    public java.lang.Integer getDuplicateConnection2() {
        String logTagMethod = "getDuplicateConnection() ";
        Log2.info(logTag, logTagMethod + "mDuplicateConnection:" + this.duplicateConnection);

        if (null != this.duplicateConnection) {
            Log2.info(logTag, logTagMethod + "end mDuplicateConnection:" + this.duplicateConnection);
            return this.duplicateConnection;
        } else {
            Log2.info(logTag, logTagMethod + "end mDuplicateConnection:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }

    /**
     * Returns the stored value with no fallback, so callers must handle null when setEquipmentId2
     * was never called.
     */
    public java.lang.Integer getEquipmentId2() {
        String logTagMethod = "getEquipmentId() ";
        Log2.info(logTag, logTagMethod + "mEquipmentId:" + this.equipmentId);

        return this.equipmentId;
    }

    /**
     * Returns the first-connection timeout, or ConfigDefaults.UNSET_VALUE when it is null. The
     * value is independent of getConnectionTimeout.
     */
    public java.lang.Integer getFirstConnectionTimeout() {
        String logTagMethod = "getFirstConnectionTimeoutWithNull() ";
        Log2.info(logTag, logTagMethod + "mFirstConnectionTimeout:" + this.firstConnectionTimeout);

        if (null != this.firstConnectionTimeout) {
            Log2.info(logTag, logTagMethod + "end mFirstConnectionTimeout:" + this.firstConnectionTimeout);
            return this.firstConnectionTimeout;
        } else {
            Log2.info(logTag, logTagMethod + "end mFirstConnectionTimeout:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }

    /**
     * No default for osType, so null is returned when it is unset.
     */
    public java.lang.String getOsType2() {
        String logTagMethod = "getOsType() ";
        Log2.info(logTag, logTagMethod + "mOsType:" + this.osType);

        return this.osType;
    }

    /**
     * Returns the stored retry count, or ConfigDefaults.UNSET_VALUE when it is null. A stored 0
     * comes back as 0.
     */
    public java.lang.Integer getSystemCommunicationRetryCount() {
        String logTagMethod = "getSystemCommunicationRetryCountWithNull() ";
        Log2.info(logTag, logTagMethod + "mSystemCommunicationRetryCount:" + this.systemCommunicationRetryCount);

        if (null != this.systemCommunicationRetryCount) {
            Log2.info(logTag, logTagMethod + "end mSystemCommunicationRetryCount:" + this.systemCommunicationRetryCount);
            return this.systemCommunicationRetryCount;
        } else {
            Log2.info(logTag, logTagMethod + "end mSystemCommunicationRetryCount:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }

    /**
     * Same null-to-UNSET_VALUE rule as the other timeout getters.
     */
    public java.lang.Integer getSystemCommunicationTimeout() {
        String logTagMethod = "getSystemCommunicationTimeoutWithNull() ";
        Log2.info(logTag, logTagMethod + "mSystemCommunicationTimeout:" + this.systemCommunicationTimeout);

        if (null != this.systemCommunicationTimeout) {
            Log2.info(logTag, logTagMethod + "end mSystemCommunicationTimeout:" + this.systemCommunicationTimeout);
            return this.systemCommunicationTimeout;
        } else {
            Log2.info(logTag, logTagMethod + "end mSystemCommunicationTimeout:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }

    /**
     * An unset rule reads as ConfigDefaults.UNSET_VALUE, so callers compare against that constant
     * rather than against null.
     */
    public java.lang.Integer getTimeUpdateRule() {
        String logTagMethod = "getTimeUpdateRuleWithNull() ";
        Log2.info(logTag, logTagMethod + "mTimeUpdateRule:" + this.timeUpdateRule);

        if (null != this.timeUpdateRule) {
            Log2.info(logTag, logTagMethod + "end mTimeUpdateRule:" + this.timeUpdateRule);
            return this.timeUpdateRule;
        } else {
            Log2.info(logTag, logTagMethod + "end mTimeUpdateRule:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }

    /**
     * Returns the stored count, or ConfigDefaults.UNSET_VALUE in place of null.
     */
    public java.lang.Integer getWlCommandSendRetryCount() {
        String logTagMethod = "getWlCommandSendRetryCountWithNull() ";
        Log2.info(logTag, logTagMethod + "mWlCommandSendRetryCount:" + this.wlCommandSendRetryCount);

        if (null != this.wlCommandSendRetryCount) {
            Log2.info(logTag, logTagMethod + "end mWlCommandSendRetryCount:" + this.wlCommandSendRetryCount);
            return this.wlCommandSendRetryCount;
        } else {
            Log2.info(logTag, logTagMethod + "end mWlCommandSendRetryCount:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }

    /**
     * Returns the stored timeout, or ConfigDefaults.UNSET_VALUE in place of null.
     */
    public java.lang.Integer getWlCommandSendTimeout() {
        String logTagMethod = "getWlCommandSendTimeoutWithNull() ";
        Log2.info(logTag, logTagMethod + "mWlCommandSendTimeout:" + this.wlCommandSendTimeout);

        if (null != this.wlCommandSendTimeout) {
            Log2.info(logTag, logTagMethod + "end mWlCommandSendTimeout:" + this.wlCommandSendTimeout);
            return this.wlCommandSendTimeout;
        } else {
            Log2.info(logTag, logTagMethod + "end mWlCommandSendTimeout:" + ConfigDefaults.UNSET_VALUE);
            return ConfigDefaults.UNSET_VALUE;
        }
    }
}
