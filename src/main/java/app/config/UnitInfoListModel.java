/*
 * Wraps the list of UnitConfig entries passed to the constructor and hands the same list back
 * through getUnitInfoDataList2, logging at each step.
 */
package app.config;

import java.util.ArrayList;
import logging.Log2;

/**
 * 単位情報リストのデータモデルクラス
 *
 */
public class UnitInfoListModel extends ConfigDefaults {

    private static final String logTag = Log2.getTag(UnitInfoListModel.class);

    // UnitConfig Data情報
    private ArrayList<UnitConfig> unitInfoDataList;

    /**
     * 単位情報リスト設定のためのコンストラクタ
     *
     * @param codes_1st 単位情報リスト
     *
     */
    public UnitInfoListModel(ArrayList<UnitConfig> codes_1st) {

        // Keeps the caller's list reference, so later changes to that list show through the
        // getter. A null list is stored as null.
        String logTagMethod = "UnitNameListDataModel() ";
        Log2.info(logTag, logTagMethod + "start");

        //単位情報リストのデータ情報
        this.unitInfoDataList = codes_1st;

        Log2.info(logTag, logTagMethod + "end");
    }

    /**
     * 単位情報のgetter
     */
    public ArrayList<UnitConfig> getUnitInfoDataList2(){
        String logTagMethod = "getUnitInfoDataList() ";
        // Concatenating the list into the message prints every element's toString, so large lists
        // make long log lines.
        Log2.info(logTag, logTagMethod + "mUnitInfoDataList:" + unitInfoDataList);

        return this.unitInfoDataList;
    }
}
