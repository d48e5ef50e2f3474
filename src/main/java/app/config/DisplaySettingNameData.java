/*
 * Takes a display setting name together with its language code, setting ID and equipment ID
 * through setters. Each setter logs its value under the class tag and keeps no field, so the
 * object carries no readable state.
 */
package app.config;

import logging.Log2;

public class DisplaySettingNameData {

    private static final String logTag = Log2.getTag(DisplaySettingNameData.class);

    //コンストラクタ
    public DisplaySettingNameData() {}

    /**
     * setter
     */
    public void setDisplaySettingName2(java.lang.String displaySettingName) {
        String logTagMethod = "setDisplaySettingName() ";
        Log2.info(logTag, logTagMethod + "displaySettingName:" + displaySettingName);

    }

    public void setEquipmentId5(java.lang.Integer equipmentId) {
        String logTagMethod = "setEquipmentId() ";
        Log2.info(logTag, logTagMethod + "equipmentId:" + equipmentId);

    }

    public void setLanguageCode2(java.lang.String languageCode) {
        String logTagMethod = "setLanguageCode() ";
        Log2.info(logTag, logTagMethod + "languageCode:" + languageCode);

    }

    /**
     * The log label is setSettingId(), without the trailing 3 of the method name.
     */
    public void setSettingId3(java.lang.Integer settingId) {
        String logTagMethod = "setSettingId() ";
        Log2.info(logTag, logTagMethod + "settingId:" + settingId);

    }

}
