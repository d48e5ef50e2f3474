/*
 * Holds the descriptive data for one piece of equipment: type, IDs, category, BLE scan local name,
 * standard, max ID, device connect timeout, and local path and key. Values go in through setters
 * and come out through getters. Most of these write the name and value to Log2, while the
 * localPath and localKey accessors do not log. Getters return fields as stored, so any field never
 * set reads as null, with no default as in DeviceSettings. Setters for display names, order, scan
 * timeouts, background, registration and index info log their argument and keep no field.
 */
package app.config;

import logging.Log2;

/**
 * 機器情報データクラス
 */
public class EquipmentInfo {

    private static final String logTag = Log2.getTag(EquipmentInfo.class);

    //各設定値
    private String type;
    private Integer equipmentId;
    private java.lang.Integer classfiedId;
    private java.lang.Integer internalClassfiedId;
    /**
     * localKey and localPath are read and written by plain accessors that skip logging.
     */
    private String localKey;
    private java.lang.String localPath;
    private java.lang.Integer categoryId;
    /**
     * Set by setBleScanLocalName2 and read by getBleScanLocalName2. It is null until set.
     */
    private java.lang.String bleScanLocalName;
    private Integer standard;
    private Integer maxId;
    /**
     * Like the other Integer fields, this has no default and reads as null until
     * setDeviceConnectTimeout2 runs.
     */
    private Integer deviceConnectTimeout;

    /**
     * setter
     */
    public void setBackground2(java.lang.Integer background) {
        // Logs the argument only. There is no background field.
        String logTagMethod = "setBackground() ";
        Log2.info(logTag, logTagMethod + "background:" + background);

    }
    public void setBleScanLocalName2(java.lang.String bleScanLocalName) {
        String logTagMethod = "setBleScanLocalName() ";
        Log2.info(logTag, logTagMethod + "bleScanLocalName:" + bleScanLocalName);

        this.bleScanLocalName = bleScanLocalName;
    }
    public void setCategoryId2(java.lang.Integer categoryId) {
        String logTagMethod = "setCategoryId() ";
        Log2.info(logTag, logTagMethod + "categoryId:" + categoryId);

        this.categoryId = categoryId;
    }
    public void setClassfiedId2(java.lang.Integer classfiedId) {
        String logTagMethod = "setClassfiedId() ";
        Log2.info(logTag, logTagMethod + "classfiedId:" + classfiedId);

        this.classfiedId = classfiedId;
    }
    public void setDeviceConnectTimeout2(java.lang.Integer deviceConnectTimeout) {
        String logTagMethod = "setDeviceConnectTimeout() ";
        Log2.info(logTag, logTagMethod + "deviceConnectTimeout:" + deviceConnectTimeout);

        this.deviceConnectTimeout = deviceConnectTimeout;
    }
    /**
     * Logs the argument and keeps no field, so getDeviceRegist-style reads are not possible from
     * this object.
     */
    public void setDeviceRegist2(java.lang.Integer deviceRegist) {
        String logTagMethod = "setDeviceRegist() ";
        Log2.info(logTag, logTagMethod + "deviceRegist:" + deviceRegist);

    }
    public void setDeviceScanTimeout2(java.lang.Integer deviceScanTimeout) {
        String logTagMethod = "setDeviceScanTimeout() ";
        Log2.info(logTag, logTagMethod + "deviceScanTimeout:" + deviceScanTimeout);

    }
    public void setDiplaySubName2(java.lang.String diplaySubName) {
        String logTagMethod = "setDiplaySubName() ";
        Log2.info(logTag, logTagMethod + "diplaySubName:" + diplaySubName);

    }
    public void setDisplayName2(java.lang.String displayName) {
        String logTagMethod = "setDisplayName() ";
        Log2.info(logTag, logTagMethod + "displayName:" + displayName);

    }
    public void setDisplayOrder3(java.lang.Integer displayOrder) {
        String logTagMethod = "setDisplayOrder() ";
        Log2.info(logTag, logTagMethod + "displayOrder:" + displayOrder);

    }
    public void setEquipmentId6(java.lang.Integer equipmentId) {
        String logTagMethod = "setEquipmentId() ";
        Log2.info(logTag, logTagMethod + "equipmentId:" + equipmentId);

        // Overwrites the ID with no check, null included. getEquipmentId4 returns it unchanged.
        this.equipmentId = equipmentId;
    }
    public void setIndexInfo2(java.lang.String indexInfo) {
        String logTagMethod = "setIndexInfo() ";
        Log2.info(logTag, logTagMethod + "indexInfo:" + indexInfo);

    }
    public void setInternalClassfiedId2(java.lang.Integer internalClassfiedId) {
        String logTagMethod = "setInternalClassfiedId() ";
        Log2.info(logTag, logTagMethod + "internalClassfiedId:" + internalClassfiedId);

        this.internalClassfiedId = internalClassfiedId;
    }
    public void setMaxId2(java.lang.Integer maxId) {
        String logTagMethod = "setMaxId() ";
        Log2.info(logTag, logTagMethod + "maxId:" + maxId);

        this.maxId = maxId;
    }
    public void setRegistScanMaxTimeout2(java.lang.Integer registScanMaxTimeout) {
        String logTagMethod = "setRegistScanMaxTimeout() ";
        Log2.info(logTag, logTagMethod + "registScanMaxTimeout:" + registScanMaxTimeout);

    }
    public void setRegistScanMinTimeout2(java.lang.Integer registScanMinTimeout) {
        String logTagMethod = "setRegistScanMinTimeout() ";
        Log2.info(logTag, logTagMethod + "registScanMinTimeout:" + registScanMinTimeout);

    }
    /**
     * There is no logging here, unlike in the numbered setters, so changes to localPath do not
     * appear in the log.
     */
    public void setLocalPath(java.lang.String localPath) {
        this.localPath = localPath;
    }
    public void setStandard2(java.lang.Integer standard) {
        String logTagMethod = "setStandard() ";
        Log2.info(logTag, logTagMethod + "standard:" + standard);

        this.standard = standard;
    }
    /**
     * type is a free String, and its value is not checked.
     */
    public void setType3(String type) {
        String logTagMethod = "setType() ";
        Log2.info(logTag, logTagMethod + "type:" + type);

        this.type = type;
    }

    /**
     * getter
     */
    public String getLocalKey(){return this.localKey;}

    /**
     * Returns null if setBleScanLocalName2 was never called.
     */
    public java.lang.String getBleScanLocalName2() {
        String logTagMethod = "getBleScanLocalName() ";
        Log2.info(logTag, logTagMethod + "mBleScanLocalName:" + this.bleScanLocalName);

        return this.bleScanLocalName;
    }
    public java.lang.Integer getCategoryId2() {
        String logTagMethod = "getCategoryId() ";
        Log2.info(logTag, logTagMethod + "mCategoryId:" + this.categoryId);

        return this.categoryId;
    }
    public java.lang.Integer getClassfiedId2() {
        String logTagMethod = "getClassfiedId() ";
        Log2.info(logTag, logTagMethod + "mClassfiedId:" + this.classfiedId);

        return this.classfiedId;
    }
    /**
     * Returns the stored timeout as is. There is no fallback such as ConfigDefaults.UNSET_VALUE,
     * so callers get null when it is unset.
     */
    public java.lang.Integer getDeviceConnectTimeout2() {
        String logTagMethod = "getDeviceConnectTimeout() ";
        Log2.info(logTag, logTagMethod + "mDeviceConnectTimeout:" + this.deviceConnectTimeout);

        return this.deviceConnectTimeout;
    }
    public java.lang.Integer getEquipmentId4() {
        String logTagMethod = "getEquipmentId() ";
        Log2.info(logTag, logTagMethod + "mEquipmentId:" + this.equipmentId);

        return this.equipmentId;
    }
    public java.lang.Integer getInternalClassfiedId2() {
        String logTagMethod = "getInternalClassfiedId() ";
        Log2.info(logTag, logTagMethod + "mIternalClassfiedId:" + this.internalClassfiedId);

        return this.internalClassfiedId;
    }
    public java.lang.Integer getMaxId2() {
        String logTagMethod = "getMaxId() ";
        Log2.info(logTag, logTagMethod + "mMaxId:" + this.maxId);

        return this.maxId;
    }
    /**
     * Unlogged counterpart of setLocalPath. Returns null until that setter runs.
     */
    public java.lang.String getLocalPath() {return this.localPath;}
    public java.lang.Integer getStandard2() {
        String logTagMethod = "getStandard() ";
        Log2.info(logTag, logTagMethod + "mStandard:" + this.standard);

        return this.standard;
    }
    public String getType2() {
        String logTagMethod = "getType() ";
        Log2.info(logTag, logTagMethod + "mType:" + this.type);

        return this.type;
    }
    /**
     * Declared after the getters but pairs with getLocalKey. Neither method logs.
     */
    public void setLocalKey(String localKey){ this.localKey = localKey; }
}
