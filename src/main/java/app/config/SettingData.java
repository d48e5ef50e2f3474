/*
 * Represents one setting entry for equipment. Of its values, only the setting ID is stored and can
 * be read back, through getSettingId2. The other setters (default edit, display order, equipment
 * ID, display flag and edit flag) log their argument under the class tag and keep nothing. Both
 * the settingId setter and its getter log the value.
 */
package app.config;

import logging.Log2;

public class SettingData {

    private static final String logTag = Log2.getTag(SettingData.class);

    //各設定値
    private Integer settingId;

    //コンストラクタ
    public SettingData() {}

    /**
     * setter
     */
    public void setDefaultEdit2(java.lang.Integer defaultEdit) {
        String logTagMethod = "setDefaultEdit() ";
        Log2.info(logTag, logTagMethod + "defaultEdit:" + defaultEdit);

    }
    public void setDisplayOrder2(java.lang.Integer displayOrder) {
        String logTagMethod = "setDisplayOrder() ";
        Log2.info(logTag, logTagMethod + "displayOrder:" + displayOrder);

    }
    public void setEquipmentId3(java.lang.Integer equipmentId) {
        String logTagMethod = "setEquipmentId() ";
        Log2.info(logTag, logTagMethod + "equipmentId:" + equipmentId);

    }
    public void setIsDisplay2(java.lang.Integer isDisplay) {
        String logTagMethod = "setIsDisplay() ";
        Log2.info(logTag, logTagMethod + "isDisplay:" + isDisplay);

    }
    public void setIsEdit2(java.lang.Integer isEdit) {
        String logTagMethod = "setIsEdit() ";
        Log2.info(logTag, logTagMethod + "isEdit:" + isEdit);

    }
    /**
     * Stores the ID without checks. A null is kept and later returned as null.
     */
    public void setSettingId2(java.lang.Integer settingId) {
        String logTagMethod = "setSettingId() ";
        Log2.info(logTag, logTagMethod + "settingId:" + settingId);
        //値の設定
        this.settingId = settingId;
    }

    /**
     * getter
     */
    public java.lang.Integer getSettingId2() {
        // Returns the raw field with no default, unlike the DeviceSettings getters.
        String logTagMethod = "getSettingId() ";
        Log2.info(logTag, logTagMethod + "mSettingId:" + this.settingId);

        return this.settingId;
    }

}
