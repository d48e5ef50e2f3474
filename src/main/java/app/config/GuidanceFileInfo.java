/*
 * Receives a guidance file URL with its equipment ID and language code through setters, each of
 * which logs its value under the class tag. The class has no instance fields, so nothing set here
 * can be read back.
 */
package app.config;

import logging.Log2;

public class GuidanceFileInfo {

    private static final String logTag = Log2.getTag(GuidanceFileInfo.class);

    //コンストラクタ
    public GuidanceFileInfo() {}

    /**
     * setter
     */
    public void setEquipmentId7(java.lang.Integer equipmentId) {
        String logTagMethod = "setEquipmentId() ";
        Log2.info(logTag, logTagMethod + "equipmentId:" + equipmentId);

    }
    public void setGuidanceFileUrl2(java.lang.String guidanceFileUrl) {
        String logTagMethod = "setGuidanceFileUrl() ";
        Log2.info(logTag, logTagMethod + "guidanceFileUrl:" + guidanceFileUrl);

    }

    public void setLanguageCode3(java.lang.String languageCode) {
        String logTagMethod = "setLanguageCode() ";
        Log2.info(logTag, logTagMethod + "languageCode:" + languageCode);

    }
}
