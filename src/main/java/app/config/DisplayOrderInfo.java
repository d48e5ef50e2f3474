/*
 * Accepts display-order values for equipment (area, body temperature, stride, unit setting, user
 * ID and display setting order) and the stride unit. Each setter writes its value to Log2 under
 * the class tag. The class declares no instance fields, so nothing set here can be read back from
 * the object, and the log is the only record.
 */
package app.config;

import logging.Log2;

public class DisplayOrderInfo {

    private static final String logTag = Log2.getTag(DisplayOrderInfo.class);

    //コンストラクタ
    public DisplayOrderInfo() {}

    /**
     * setter
     */
    public void setAreaOrder2(java.lang.Integer areaOrder) {
        String logTagMethod = "setAreaOrder() ";
        Log2.info(logTag, logTagMethod + "areaOrder:" + areaOrder);

    }
    /**
     * Unlike the other setters, the log label has no "set" prefix and the message carries no field
     * name. The line reads "BodyTemperatureOrder() :" followed by the value.
     */
    public void setBodyTemperatureOrder(java.lang.Integer bodyTemperatureOrder){
        String logTagMethod = "BodyTemperatureOrder() ";
        Log2.info(logTag, logTagMethod + ":" + bodyTemperatureOrder);

    }
    public void setDisplaySettingOrder2(java.lang.Integer displaySettingOrder) {
        String logTagMethod = "setDisplaySettingOrder() ";
        Log2.info(logTag, logTagMethod + "displaySettingOrder:" + displaySettingOrder);

    }
    public void setEquipmentId8(java.lang.Integer equipmentId) {
        String logTagMethod = "setEquipmentId() ";
        Log2.info(logTag, logTagMethod + "equipmentId:" + equipmentId);

    }
    public void setStrideOrder2(java.lang.Integer strideOrder) {
        String logTagMethod = "setStrideOrder() ";
        Log2.info(logTag, logTagMethod + "strideOrder:" + strideOrder);

    }
    public void setStrideUnit2(java.lang.Integer strideUnit) {
        String logTagMethod = "setStrideUnit() ";
        Log2.info(logTag, logTagMethod + "strideUnit:" + strideUnit);

    }
    public void setUnitSettingOrder2(java.lang.Integer unitSettingOrder) {
        String logTagMethod = "setUnitSettingOrder() ";
        Log2.info(logTag, logTagMethod + "unitSettingOrder:" + unitSettingOrder);

    }

    public void setUserIdOrder2(java.lang.Integer userIdOrder) {
        String logTagMethod = "setUserIdOrder() ";
        Log2.info(logTag, logTagMethod + "userIdOrder:" + userIdOrder);

    }

}
