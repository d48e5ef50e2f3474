/*
 * Builds the single local folder path that holds downloaded help data for one piece of equipment,
 * as <filesDir>/config/Device/<first>/<second>/Help/Download, from an equipment code shaped like
 * first-second. The constructor logs start and end and keeps no state.
 */
package app.config;

import java.util.Locale;
import logging.Log2;

/**
 * 機器_ヘルプ情報データクラス
 */
public class EquipmentHelpInfo {

    private static final String logTag = Log2.getTag(EquipmentHelpInfo.class);

    /**
     * コンストラクタ
     */
    public EquipmentHelpInfo(Integer equipmentId, String listKey){

        String logTagMethod = "EquipmentHelpInfoData() ";
        Log2.info(logTag, logTagMethod + "start");

        Log2.info(logTag, logTagMethod + "end");
    }

    /**
     * 指定HelpDownloadディレクトリパスの作成メソッド
     *
     */
    public static String createLocalFolderPath2(String appContextGetFilesDir, String equipmentCode) {

        String logTagMethod = "createLocalFolderPath() ";
        Log2.info(logTag, logTagMethod + "start");

        String localFolderPath = null;
        //個別のローカルパスを作成
        if ((!equipmentCode.isEmpty()) && (equipmentCode.contains("-"))) {
            // Uses the same code rules as the guide paths. An empty or dash-free code returns
            // null, only the first two dash-separated parts are used, and "X1-" throws
            // ArrayIndexOutOfBoundsException. Example: "X1-Y2" gives
            // "<filesDir>/config/Device/X1/Y2/Help/Download".
            String[] equipmentCodeSPlit = equipmentCode.split("-");
            //個別のローカルパスを作成(機器_ヘルプ情報データ(ダウンロードしたデータを格納するフォルダ名))
            localFolderPath = String.format(Locale.US, "%s/config/Device/%s/%s/Help/Download", appContextGetFilesDir, equipmentCodeSPlit[0], equipmentCodeSPlit[1]);
            Log2.info(logTag, logTagMethod + "end localFolderPath:" + localFolderPath);

            return localFolderPath;
        } else {
            return null;
        }
    }

}
