/*
 * Carries one firmware update entry for a device: equipment ID, OS type, device model, info kind
 * and file URL. These are set through setters and read through getters, and both log each value
 * under the class tag. Only getDeviceModel applies a default, returning the literal "Undefined"
 * when no model has been set; every other getter returns the stored field, which may be null. The
 * checksum, version bounds, latest version and mandatory flag are accepted by setters that log
 * them and keep no field.
 */
package app.config;

import logging.Log2;

public class FirmwareUpdateInfo {

    private static final String logTag = Log2.getTag(FirmwareUpdateInfo.class);

    //各設定値
    private Integer equipmentId;
    private String osType;
    private String deviceModel;
    private Integer infoKind;
    private String fileUrl;

    /**
     * コンストラクタ_引数なし
     */
    public FirmwareUpdateInfo() {}

    /**
     * getter_with_null
     */
    public String getDeviceModel(){
        // Logs "start" rather than the raw field, then logs the value returned at the end.
        String logTagMethod = "getDeviceModelWithNull() ";
        Log2.info(logTag, logTagMethod + "start");

        // Only null maps to "Undefined". Any non-null model, even a blank one, is returned
        // unchanged.
        if (null != this.deviceModel) {
            Log2.info(logTag, logTagMethod + "end mDeviceModel:" + this.deviceModel);
            return this.deviceModel;
        } else {
            Log2.info(logTag, logTagMethod + "end mDeviceModel:" + "Undefined");
            return "Undefined";
        }
    }

    /**
     * No default, so this is null until setEquipmentId4 runs.
     */
    public java.lang.Integer getEquipmentId3() {
        String logTagMethod = "getEquipmentId() ";
        Log2.info(logTag, logTagMethod + "mEquipmentId:" + this.equipmentId);

        return this.equipmentId;
    }
    /**
     * Returns the URL as stored, with no format check here.
     */
    public java.lang.String getFileUrl2() {
        String logTagMethod = "getFileUrl() ";
        Log2.info(logTag, logTagMethod + "mFileUrl:" + this.fileUrl);

        return this.fileUrl;
    }
    public java.lang.Integer getInfoKind2() {
        String logTagMethod = "getInfoKind() ";
        Log2.info(logTag, logTagMethod + "mInfoKind:" + this.infoKind);

        return this.infoKind;
    }
    public java.lang.String getOsType3() {
        String logTagMethod = "getOsType() ";
        Log2.info(logTag, logTagMethod + "mOsType:" + this.osType);

        return this.osType;
    }

    /**
     * setter
     */
    public void setCheckSum2(java.lang.String checkSum) {
        // Logs the checksum and keeps no field, so the object cannot return it later.
        String logTagMethod = "setCheckSum() ";
        Log2.info(logTag, logTagMethod + "checkSum:" + checkSum);

    }
    /**
     * Passing null brings back the "Undefined" result of getDeviceModel.
     */
    public void setDeviceModel2(java.lang.String deviceModel) {
        String logTagMethod = "setDeviceModel() ";
        Log2.info(logTag, logTagMethod + "deviceModel:" + deviceModel);

        this.deviceModel = deviceModel;
    }
    public void setEquipmentId4(java.lang.Integer equipmentId) {
        String logTagMethod = "setEquipmentId() ";
        Log2.info(logTag, logTagMethod + "equipmentId:" + equipmentId);

        this.equipmentId = equipmentId;
    }
    public void setFileUrl2(java.lang.String fileUrl) {
        String logTagMethod = "setFileUrl() ";
        Log2.info(logTag, logTagMethod + "fileUrl:" + fileUrl);

        this.fileUrl = fileUrl;
    }
    public void setInfoKind2(java.lang.Integer infoKind) {
        String logTagMethod = "setInfoKind() ";
        Log2.info(logTag, logTagMethod + "infoKind:" + infoKind);

        this.infoKind = infoKind;
    }
    public void setLatestVersion2(java.lang.String latestVersion) {
        String logTagMethod = "setLatestVersion() ";
        Log2.info(logTag, logTagMethod + "latestVersion:" + latestVersion);

    }
    public void setMandatory2(java.lang.Integer mandatory) {
        String logTagMethod = "setMandatory() ";
        Log2.info(logTag, logTagMethod + "mandatory:" + mandatory);

    }
    public void setMaxVersion2(java.lang.String maxVersion) {
        String logTagMethod = "setMaxVersion() ";
        Log2.info(logTag, logTagMethod + "maxVersion:" + maxVersion);

    }
    public void setMinVersion2(java.lang.String minVersion) {
        String logTagMethod = "setMinVersion() ";
        Log2.info(logTag, logTagMethod + "minVersion:" + minVersion);

    }
    /**
     * Overwrites osType. getOsType3 returns it unchanged.
     */
    public void setOsType3(java.lang.String osType) {
        String logTagMethod = "setOsType() ";
        Log2.info(logTag, logTagMethod + "osType:" + osType);

        this.osType = osType;
    }
}
