/*
 * Builds the local folder paths under the app's files directory where the guide content for one
 * piece of equipment lives: one path each for advertise, pair, PIN tutorial, device-screen
 * tutorial and background images. The static createLocalFolderPathList2 does this work and needs
 * no instance. The constructor sorts its listKey by substring and logs start and end.
 */
package app.config;

import java.util.Locale;
import logging.Log2;

public class EquipmentGuideInfo {

    private static final String logTag = Log2.getTag(EquipmentGuideInfo.class);

    /**
     * コンストラクタ
     */
    public EquipmentGuideInfo(Integer equipmentId, String listKey) {

        String logTagMethod = "EquipmentGuideInfoData() ";
        Log2.info(logTag, logTagMethod + "start");

        // Checked in this order and the first match wins, so a key containing both "Pin" and
        // "Tutorial" takes the Pin branch. A null listKey throws NullPointerException here.
        if (listKey.contains("Advertise")) {
            //機器_デバイス画面_広告
        } else if (listKey.contains("Pair")) {
            //機器_デバイス画面_接続ガイド
        } else if (listKey.contains("Pin")) {
            //機器_デバイス画面_チュートリアル(PIN連携)
        } else if (listKey.contains("Tutorial")) {
            //機器_デバイス画面_チュートリアル(デバイス画面)
        } else if (listKey.contains("Bg")) {
            //機器_デバイス画面_背景画像
        }

        Log2.info(logTag, logTagMethod + "end");
    }

    /**
     * 指定Guideディレクトリパスリストの作成メソッド
     *
     * @return Guideディレクトリパスの配列、機器コードが不正な場合はnull
     */
    public static String[] createLocalFolderPathList2(String appContextGetFilesDir, String equipmentCode) {

        String logTagMethod = "createLocalFolderPathList() ";
        Log2.info(logTag, logTagMethod + "start");

        String localFolderPathAdvertise = "";
        String localFolderPathPair = "";
        String localFolderPathPin = "";
        String localFolderPathTutorial = "";
        String localFolderPathBg = "";

        // Requires a code of the form A-B. An empty code, or one without "-", returns null, and a
        // null code throws NullPointerException. For "X1-Y2" with files dir "/files", the parts
        // are X1 and Y2, and the first path is "/files/config/Device/X1/Y2/Guide/Advertise".
        // "X1-Y2-Z3" uses only X1 and Y2. "X1-" splits into a single part, so reading index 1
        // throws ArrayIndexOutOfBoundsException.
        if ((!equipmentCode.isEmpty()) && (equipmentCode.contains("-"))) {
            String[] equipmentCodeSPlit = equipmentCode.split("-");
            //機器_デバイス画面_広告
            localFolderPathAdvertise = String.format(Locale.US, "%s/config/Device/%s/%s/Guide/%s", appContextGetFilesDir, equipmentCodeSPlit[0], equipmentCodeSPlit[1], "Advertise");
            //機器_デバイス画面_接続ガイド
            localFolderPathPair = String.format(Locale.US, "%s/config/Device/%s/%s/Guide/%s", appContextGetFilesDir, equipmentCodeSPlit[0], equipmentCodeSPlit[1], "Pair");
            //機器_デバイス画面_チュートリアル(PIN連携)
            localFolderPathPin = String.format(Locale.US, "%s/config/Device/%s/%s/Guide/%s", appContextGetFilesDir, equipmentCodeSPlit[0], equipmentCodeSPlit[1], "Pin");
            //機器_デバイス画面_チュートリアル(デバイス画面)
            localFolderPathTutorial = String.format(Locale.US, "%s/config/Device/%s/%s/Guide/%s", appContextGetFilesDir, equipmentCodeSPlit[0], equipmentCodeSPlit[1], "Tutorial");
            //機器_デバイス画面_背景画像
            localFolderPathBg = String.format(Locale.US, "%s/config/Device/%s/%s/Guide/%s", appContextGetFilesDir, equipmentCodeSPlit[0], equipmentCodeSPlit[1], "Bg");

            // The order is fixed as Advertise, Pair, Pin, Tutorial, Bg, and callers that read by
            // index depend on it.
            String[] localFolderPathArray = {localFolderPathAdvertise, localFolderPathPair, localFolderPathPin, localFolderPathTutorial, localFolderPathBg};

            return localFolderPathArray;
        } else {
            return null;
        }
    }

}
