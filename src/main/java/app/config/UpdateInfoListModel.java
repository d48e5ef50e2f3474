/*
 * Wraps the list of FirmwareUpdateInfo entries given to the constructor and returns it through
 * getUpdateInfoDataList2, logging on entry and exit.
 */
package app.config;

import java.util.ArrayList;
import logging.Log2;

/**
 * 更新情報リストのデータモデルクラス
 *
 */
public class UpdateInfoListModel extends ConfigDefaults {

    private static final String logTag = Log2.getTag(UpdateInfoListModel.class);

    // FirmwareUpdateInfo Data情報
    private ArrayList<FirmwareUpdateInfo> updateInfoDataList;

    /**
     * 更新情報設定のためのコンストラクタ
     *
     */
    public UpdateInfoListModel(java.lang.String checkSum_1st, java.lang.Integer equipmentId_2nd, ArrayList<FirmwareUpdateInfo> firmwareUpdateInfo_3rd, ArrayList<EquipmentGuideInfo> EquipmentGuideInfo_4th, ArrayList<EquipmentHelpInfo> EquipmentHelpInfo_5th, ArrayList<?> GuidanceFileInfo_6th) {

        // Stores firmwareUpdateInfo_3rd by reference, so changes the caller makes to that list
        // show up in getUpdateInfoDataList2. A null list is kept as null.
        String logTagMethod = "UpdateInfoDataModel() ";
        Log2.info(logTag, logTagMethod + "start");

        //update情報リストのデータ情報
        this.updateInfoDataList = firmwareUpdateInfo_3rd;

        Log2.info(logTag, logTagMethod + "end");
    }

    /**
     * 更新情報のgetter
     */
    public ArrayList<FirmwareUpdateInfo> getUpdateInfoDataList2(){
        String logTagMethod = "getUpdateInfoDataList() ";
        // The log line prints the whole list through its toString, one entry per element.
        Log2.info(logTag, logTagMethod + "mUpdateInfoDataList:" + this.updateInfoDataList);

        return this.updateInfoDataList;
    }

}
