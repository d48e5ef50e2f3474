/*
 * Builds Android Bundles of per-device BLE connection settings from parsed definition files, and
 * loads the XML models those bundles come from. Each file location is resolved through a
 * DefinitionPaths made from the stored Context, and each parse uses a fresh DefinitionParser. The
 * bundle builders walk the device-list model's equipment entries and copy values from the Android
 * DeviceSettings rows with the matching equipment ID. When the protocol.conf for the device code
 * exists, they also nest the parsed Protocol and Def_Model sections under one key. Pairing flags
 * from PairingOptions are then merged in by the equipment's local key and local path, and
 * collectTimedRecords keeps every list it returns in dataBlocks.
 */
package app.equipment.config;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.config.BleConfig;
import app.config.DefinitionItem;
import app.config.DeviceListConfigDataModel;
import app.config.DeviceSettings;
import app.config.EquipmentInfo;
import app.config.FirmwareUpdateInfo;
import app.config.IndexNameListDataModel;
import app.config.RegionalConfigDataModel;
import app.config.TerminalCustomConfigDataModel;
import app.config.UnitInfoListModel;
import app.config.UpdateInfoListModel;

import app.config2.AppConfig;
import app.device.AbstractDeviceListConfigDataModel;
import logging.Log2;
import app.pairing.PairingOptions;
import app.parser.DefinitionParser;
import app.data.DataRecord;
import app.record.RecordReader;
import app.text.StringHelper;
import device.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class DefinitionManager {

    /**
     * Stored as passed in; each path lookup below builds a new DefinitionPaths from it.
     */
    Context context;
    /**
     * Each collectTimedRecords call appends the list it returns; nothing in this class removes
     * entries, so the outer list grows by one per call.
     */
    ArrayList<ArrayList<DataRecord>> dataBlocks = new ArrayList<>();

    static {
        // Runs once when the class is initialised; the returned logger is discarded.
        Log2.getLogger(DefinitionParser.class);
    }

    public DefinitionManager (Context context) {
        this.context = context;
    }

    /**
     * Returns the DeviceCodeTable.apDeviceCodes map itself rather than a copy, so a caller's
     * changes are seen by every other reader of that field.
     */
    public static HashMap<String, Object> getDefaultSettings () {

        return DeviceCodeTable.apDeviceCodes;
    }

    /**
     * Same as above for DeviceCodeTable.euDeviceCodes: the live shared map is returned.
     */
    public static HashMap<String, Object> getOverrideSettings () {

        return DeviceCodeTable.euDeviceCodes;
    }

    /**
     * Returns the live DeviceCodeTable.usDeviceCodes map, shared with all other callers.
     */
    public static HashMap<String, Object> getFlagSettings () {

        return DeviceCodeTable.usDeviceCodes;
    }

    /**
     * Writes up to five boolean pairing flags into the given bundle and returns that same object.
     * A null responseModel is replaced by parsing the device-list file, which can throw
     * XmlPullParserException. Each flag is read two levels deep: options group, then the bundle
     * under the equipment's local key, then the value under its local path. A flag is written only
     * when every level exists. Example: local key "K", local path "P", auto-pair group {K: {P:
     * true}} and no K in the set-pin group gives bleAutoPairFlag=true and leaves any existing
     * bleAutoSetPinFlag untouched.
     */
    public Bundle applyPairingFlags(int id, Bundle bundle, PairingOptions paringOptions, DeviceListConfigDataModel responseModel) throws XmlPullParserException {
        if (responseModel == null) {
            String devicelistXmlFilePath = new DefinitionPaths(context).getDeviceListPath();

            DefinitionParser indexparser = new DefinitionParser();
            responseModel = indexparser.parseDeviceListConfig(devicelistXmlFilePath);
        }

        String localName = null;
        String localKey = null;
        EquipmentInfo equipment = null;
        // The last equipment with the given ID stays selected after the loop; its keys choose the pairing flags.
        for (EquipmentInfo tmpequipment : responseModel.getEquipmentInfoDataList2()) {
            int tmpId = tmpequipment.getEquipmentId4();
            if (tmpId == id) {
                equipment = tmpequipment;
                for (DeviceSettings deviceSettings : responseModel.getEquipmentCustomConfigDataList2()) {
                    if (deviceSettings.getEquipmentId2() == tmpId && deviceSettings.getOsType2().equalsIgnoreCase("Android")) {
                        continue;
                    }
                }
            }
        }

        // A null options object returns the bundle unchanged, but only after the device list above
        // has been parsed and searched.
        if (null == paringOptions) {
            return bundle;
        }

        // With no equipment for the ID both strings stay null, so the check below skips every
        // flag.
        if (null != equipment) {
            localKey = equipment.getLocalKey();
            localName = equipment.getLocalPath();
        }

        // Both the key and the path must be non-empty; otherwise the bundle comes back as passed
        // in.
        if (null != localKey && !localKey.isEmpty() && null != localName && !localName.isEmpty()) {
            Bundle flagBundle = paringOptions.getAutoPairFlags();
            if (null != flagBundle) {
                Bundle target = flagBundle.getBundle(localKey);
                if (null != target) {
                    Object object = target.get(localName);
                    if (null != object) {
                        // The stored value must be a Boolean: the cast unboxes it and throws
                        // ClassCastException for any other type.
                        bundle.putBoolean("bleAutoPairFlag", (boolean)object);
                    }
                }
            }
            // The remaining four groups repeat the same lookup under their own result key; each is
            // independent, so a gap in one group does not stop the others.
            flagBundle = paringOptions.getAutoSetPinFlags();
            if (null != flagBundle) {
                Bundle target = flagBundle.getBundle(localKey);
                if (null != target) {
                    Object object = target.get(localName);
                    if (null != object) {
                        bundle.putBoolean("bleAutoSetPinFlag", (boolean)object);
                    }
                }
            }
            flagBundle = paringOptions.getCallCreateBondFlags();
            if (null != flagBundle) {
                Bundle target = flagBundle.getBundle(localKey);
                if (null != target) {
                    Object object = target.get(localName);
                    if (null != object) {
                        bundle.putBoolean("bleCallCreateBondFlag", (boolean)object);
                    }
                }
            }
            flagBundle = paringOptions.getCallRemoveBondFlags();
            if (null != flagBundle) {
                Bundle target = flagBundle.getBundle(localKey);
                if (null != target) {
                    Object object = target.get(localName);
                    if (null != object) {
                        bundle.putBoolean("bleCallRemoveBondFlag", (boolean)object);
                    }
                }
            }
            flagBundle = paringOptions.getCallRefreshFlags();
            if (null != flagBundle) {
                Bundle target = flagBundle.getBundle(localKey);
                if (null != target) {
                    Object object = target.get(localName);
                    if (null != object) {
                        bundle.putBoolean("bleCallRefreshFlag", (boolean)object);
                    }
                }
            }
        }

        return bundle;
    }

    /**
     * Builds PairingOptions for one terminal from its custom BLE config, or returns null unless id
     * and version are non-empty and deviceInfo is non-null. The entry whose OS version equals
     * version, ignoring case, is used; when none matches the first entry is used, so the list must
     * be non-empty. Example: entries for versions "9" and "10" with version "10" use the second;
     * version "12" falls back to the "9" entry.
     */
    public PairingOptions createDeviceInfo (String id, String version, TerminalCustomConfigDataModel deviceInfo) {
        PairingOptions deviceinfochanged = null;
        if(null != id && !id.isEmpty() && null != version && !version.isEmpty() && null != deviceInfo) {

            BleConfig ogscandroidinfo = null;
            // There is no break, so if several entries share the version the last one wins.
            for(BleConfig androiddeviceinfo : deviceInfo.getTerminalCustomConfigDataList2()) {
                if(androiddeviceinfo.getOsVersion2().equalsIgnoreCase(version)) {
                    ogscandroidinfo = androiddeviceinfo;
                }
            }
            if(null == ogscandroidinfo){
                ogscandroidinfo = deviceInfo.getTerminalCustomConfigDataList2().get(0);
            }

            deviceinfochanged = new PairingOptions();
            deviceinfochanged.setId(id);
            deviceinfochanged.setOsVersion(version);

            int unstabletimeout;
            int unstableretry;
            int connection;
            int parallels;
            int osmessage;
            int optimization;
            int guard;
            int callcratebondflg;
            String callcratebondtimer;
            int callcratecount;
            int callremovebondflg;
            String callremovebondtimer;
            int callrefreshflg;
            String callrefreshtimer;
            int blockinterval;
            int bluetoothautopairflg = 0;
            String bluetoothautopairtimer = "";
            int bluetoothautosetpinflag = 0;
            String bluetoothautosetpintimer = "";

            // Integer settings are copied unchanged; the five Details strings are passed through
            // StringUtil.jsonToBundle below and stored as Bundles.
            unstabletimeout = ogscandroidinfo.getBleUnstableConnectionTimeout();
            unstableretry = ogscandroidinfo.getBleUnstableConnectionRetryCount();
            connection = ogscandroidinfo.getBleConnectionLimit();
            parallels = ogscandroidinfo.getBleParallelConnectionLimit();
            osmessage = ogscandroidinfo.getBleOsMessageFromBluetooth();
            optimization = ogscandroidinfo.getBleConnectionOptimizationTimeout();
            guard = ogscandroidinfo.getBleGuardTimeout();
            callcratebondflg = ogscandroidinfo.getBleCallCreateBondFlag();
            callcratebondtimer = ogscandroidinfo.getBleCallCreateBondDetails();
            callcratecount = ogscandroidinfo.getBleCallCreateBondLimit();
            callremovebondflg = ogscandroidinfo.getBleCallRemoveBondFlag();
            callremovebondtimer = ogscandroidinfo.getBleCallRemoveBondDetails();
            callrefreshflg = ogscandroidinfo.getBleCallRefreshFlag2();
            callrefreshtimer = ogscandroidinfo.getBleCallRefreshDetails();
            blockinterval = ogscandroidinfo.getOhqBlockComWriteTimeInterval();
            bluetoothautopairflg = ogscandroidinfo.getBleAutoPairingFlag();
            bluetoothautopairtimer = ogscandroidinfo.getBleAutoPairingDetails();
            bluetoothautosetpinflag = ogscandroidinfo.getBleAutoPinCodeInputFlag();
            bluetoothautosetpintimer = ogscandroidinfo.getBleAutoPinCodeInputDetails();

            deviceinfochanged.setBleUnstableConnectionTimeout(unstabletimeout);
            deviceinfochanged.setBleUnstableConnectionRetryCount(unstableretry);
            deviceinfochanged.setBleConnectionLimit(connection);
            deviceinfochanged.setBleParallelConnectionLimit(parallels);
            deviceinfochanged.setBleOsMessageFromBluetooth(osmessage);
            deviceinfochanged.setBleConnectionOptimizationTimeout(optimization);
            deviceinfochanged.setBleGuardTimeout(guard);
            deviceinfochanged.setBleCallCreateBondFlag(callcratebondflg);
            deviceinfochanged.setBleCallCreateBondDetails(StringUtil.jsonToBundle(callcratebondtimer));
            deviceinfochanged.setBleCallCreateBondLimit(callcratecount);
            deviceinfochanged.setBleCallRemoveBondFlag(callremovebondflg);
            deviceinfochanged.setBleCallRemoveBondDetails(StringUtil.jsonToBundle(callremovebondtimer));
            deviceinfochanged.setBleCallRefreshFlag(callrefreshflg);
            deviceinfochanged.setBleCallRefreshDetails(StringUtil.jsonToBundle(callrefreshtimer));
            deviceinfochanged.setOhqBlockComWriteTimeInterval(blockinterval);
            deviceinfochanged.setBleAutoPairingFlag(bluetoothautopairflg);
            deviceinfochanged.setBleAutoPairingDetails(StringUtil.jsonToBundle(bluetoothautopairtimer));
            deviceinfochanged.setBleAutoPinCodeInputFlag(bluetoothautosetpinflag);
            deviceinfochanged.setBleAutoPinCodeInputDetails(StringUtil.jsonToBundle(bluetoothautosetpintimer));
        }
        return deviceinfochanged;
    }

    // Picks the terminal config file listed for this device model and parses it.
    public TerminalCustomConfigDataModel loadTerminalCustomConfig(UpdateInfoListModel updateInfoList) {
        // A null list makes it read the update-info index file instead of using the argument.
        UpdateInfoListModel listModel = (null == updateInfoList) ? readDefinitionIndex() : updateInfoList;
        String configFileName = "";
        search:
        for (FirmwareUpdateInfo updateInfo : listModel.getUpdateInfoDataList2()) {
            // Each update entry lists its models separated by commas; the comparison below is
            // exact and case-sensitive.
            String[] models = updateInfo.getDeviceModel().split(",");
            if (models.length > 0) {
                // Commas in Build.MODEL become underscores before comparing, so a model reported
                // as "AB,1" matches a listed "AB_1".
                String deviceModel = Pattern.compile(",").matcher(Build.MODEL).replaceAll("_");
                for (String model : models) {
                    if (deviceModel.equals(model)) {
                        // The config file name is the last path segment of the entry's URL, e.g.
                        // "a/b/term.xml" gives "term.xml".
                        String[] pathParts = updateInfo.getFileUrl2().split("/");
                        configFileName = pathParts[pathParts.length - 1];
                        // The labelled break leaves both loops at the first matching model across
                        // all entries.
                        break search;
                    }
                }
            }
        }

        String folderPath = new DefinitionPaths(context).getTerminalConfigFolderPath();
        File[] files = new File(folderPath).listFiles();
        TerminalCustomConfigDataModel configModel = null;
        String configFilePath = null;
        // File.listFiles returns null when the folder is missing or not a directory; that case is
        // treated as an empty folder.
        for (File file : (null == files) ? new File[0] : files) {
            // Any file whose name contains the config name matches, and a later match in listing
            // order replaces an earlier one. With no model match the name stays empty, no file is
            // chosen and the method returns null.
            if (configFileName.length() > 0 && file.getName().contains(configFileName)) {
                configFilePath = file.getPath();
            }
        }
        if (null != configFilePath) {
            DefinitionParser parser = new DefinitionParser();
            // A parse failure is printed and the method returns null.
            try {
                configModel = parser.parseTerminalCustomConfig(configFilePath);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        return configModel;
    }

    /**
     * Parses one definition file for a device code and stores its sections in bnd, one nested
     * Bundle per section name mapping definition keys to values; bnd itself is changed and
     * returned. sValue must have at least two "-"-separated parts, whose first two name the
     * folders under the protocol path. Only the keys "Protocol" and "Def_Model" produce a file
     * path.
     */
    public Bundle putDefinitionSection(String sKey, String sValue, Bundle bnd) {

        String definitionPath  = new DefinitionPaths(context).getProtocolFolderPath();

        String[] dataStr = sValue.split("-");
        String defFilePath = "";
        DefinitionParser parser = new DefinitionParser();
        File fileCheck;
        if(sKey.equals("Protocol")){
            // For "Protocol" the file is always the fixed protocol.conf inside the A/B/Protocol
            // folder.
            defFilePath = AppConfig.basePath+definitionPath+"/"+dataStr[0]+"/"+dataStr[1]+"/Protocol/protocol.conf";
        }else if(sKey.equals("Def_Model")){
            String tmp = AppConfig.basePath+definitionPath+"/"+dataStr[0]+"/"+dataStr[1]+"/Def_Model/";
            fileCheck = new File(tmp);
            // Def_Model uses whichever entry the folder listing returns first, except that a first
            // entry named ".DS_Store" is replaced by the second entry.
            File[] inner = fileCheck.listFiles();
            String fileName = inner[0].getName();
            if(fileName.equalsIgnoreCase(".DS_Store")){
                fileName = inner[1].getName();
            }
            defFilePath = AppConfig.basePath+definitionPath+"/"+dataStr[0]+"/"+dataStr[1]+"/Def_Model/"+fileName;
        }
        // The resource name comes from the two folders above the category folder: for
        // ".../A/B/Protocol/protocol.conf" the fourth- and third-last segments are A and B, giving
        // "A-B"; a Def_Model path yields the same name.
        String[] defsplit = defFilePath.split("/");
        String topFolderName = defsplit[defsplit.length - 4];
        String versionFolderName = defsplit[defsplit.length - 3];
        String newResourceName = topFolderName + "-" + versionFolderName;

        try {
            ArrayList<DefinitionItem> items = parser.parseDefinitionFile(defFilePath, newResourceName, false).getDefinitionDataList2();

            ArrayList<String> keyGroup = new ArrayList<String>();
            Bundle newBundle = new Bundle();

            // Sections are gathered into newBundle and stored in bnd when the next new section
            // name appears. An item whose section was seen earlier joins the bundle currently
            // being built, so items need to arrive grouped by section. Example: items in S1, S1,
            // S2 store S1 with two keys and S2 with one.
            for(DefinitionItem item : items) {
                String groupKey = item.getSectionName2();
                if(!keyGroup.contains(groupKey)){
                    if(keyGroup.size() > 0){
                        bnd.putBundle(keyGroup.get(keyGroup.size() - 1), newBundle);
                    }
                    keyGroup.add(groupKey);
                    newBundle = new Bundle();
                    newBundle.putString(item.getDefinitionKey2(), item.getDefinitionValue2());
                }else{
                    newBundle.putString(item.getDefinitionKey2(), item.getDefinitionValue2());
                }
            }
            // Stores the last section, which no later section name flushed.
            if(keyGroup.size() > 0){
                bnd.putBundle(keyGroup.get(keyGroup.size() - 1), newBundle);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return bnd;
    }

    /**
     * Builds one settings bundle per equipment entry, keyed by equipment ID; a repeated ID
     * replaces the earlier bundle in the map. Only settings rows with the same ID and OS type
     * "Android" (any case) contribute, and when several match, later rows overwrite the same keys.
     * Equipment with no such row maps to an empty bundle.
     */
    public HashMap<Integer, Bundle> buildEquipmentBundles(DeviceListConfigDataModel deviceListConfigDataModel) {
        DefinitionPaths paths = new DefinitionPaths(context);
        String definitionPath = paths.getDefinitionFolderPath();
        String protocolPath = paths.getProtocolFolderPath();
        HashMap<Integer, Bundle> bundleList = new HashMap<Integer, Bundle>();
        int deviceid = 0;
        String deviceCode = "";
        for(EquipmentInfo equipmentInfo : deviceListConfigDataModel.getEquipmentInfoDataList2()) {
            deviceid = equipmentInfo.getEquipmentId4();
            deviceCode = equipmentInfo.getType2();
            Bundle bnd = new Bundle();
            for(DeviceSettings deviceSettings : deviceListConfigDataModel.getEquipmentCustomConfigDataList2()) {
                Bundle definitionInfo = new Bundle();
                if(deviceSettings.getEquipmentId2() == deviceid && deviceSettings.getOsType2().equalsIgnoreCase("Android")) {
                    bnd.putInt("bleSystemCommunicationRetryCount", deviceSettings.getSystemCommunicationRetryCount());
                    bnd.putInt("ogscWlCommandSendTimeOut", deviceSettings.getWlCommandSendTimeout());
                    bnd.putInt("ogscConnectionCancelDelayTime", deviceSettings.getConnectionCancelDelayTime());
                    bnd.putInt("bleCommunicationPreparationTimeOut", deviceSettings.getCommunicationPreparationTimeout());
                    bnd.putInt("ogscWlCommandSendRetryCount", deviceSettings.getWlCommandSendRetryCount());
                    bnd.putInt("bleFirstConnectionWaitTimeOut", deviceSettings.getFirstConnectionTimeout());
                    bnd.putInt("ogscTimeUpdateRule", deviceSettings.getTimeUpdateRule());

                    // Any non-zero value counts as allowing duplicate connections.
                    if (deviceSettings.getDuplicateConnection2() == 0) {
                        bnd.putBoolean("bleDuplicateConnection", false);
                    } else {
                        bnd.putBoolean("bleDuplicateConnection", true);
                    }

                    bnd.putInt("bleConnectionTimeOut", deviceSettings.getConnectionTimeout());
                    bnd.putInt("bleSystemCommunicationTimeOut", deviceSettings.getSystemCommunicationTimeout());

                    // deviceCode needs at least one '-'; for "A-B-C" the equipment name is "A-B"
                    // and the folders below use A and B.
                    String[] dataStr = deviceCode.split("-");
                    String equiptName = dataStr[0] + "-" + dataStr[1];
                    bnd.putString("ogscEquipmentName", equiptName);

                    // Unlike the single-device builders, this path is stored without checking that
                    // the folder exists.
                    bnd.putString("wlpDefinitionFolderPath", AppConfig.basePath + definitionPath + "/" + deviceCode);

                    String tempProtocolPath = StringHelper.appendTwo(new StringBuilder().append(AppConfig.basePath).append(protocolPath).append("/").append(dataStr[0]).append("/"), dataStr[1], "/Protocol/protocol.conf");

                    File fileCheck = new File(tempProtocolPath);
                    // Definition sections are loaded only when protocol.conf exists, and
                    // definitionInfo is stored even when it stays empty.
                    if (fileCheck.exists()) {
                        putDefinitionSection("Protocol", deviceCode, definitionInfo);
                        putDefinitionSection("Def_Model", deviceCode, definitionInfo);
                    }

                    bnd.putBundle("ogscEquipmentDefinitionInfo", definitionInfo);
                }
            }
            bundleList.put(deviceid, bnd);
        }

        return bundleList;
    }

    /**
     * Builds the settings bundle for one equipment ID the same way as buildEquipmentBundles, then
     * merges pairing flags the same way as applyPairingFlags. A null responseModel is replaced by
     * parsing the device-list file, which can throw XmlPullParserException. A paring value of 0
     * selects a definition folder with the "_BP" suffix when it exists.
     */
    public Bundle buildBundleForDevice (int id, PairingOptions pairingOptions, DeviceListConfigDataModel responseModel, int paring) throws XmlPullParserException {
        DefinitionPaths paths = new DefinitionPaths(context);
        String deviceListPath = paths.getDefinitionFolderPath();
        String protocolFolder = paths.getProtocolFolderPath();
        Bundle bnd = new Bundle();
        if(null == responseModel) {
            String path = paths.getDeviceListPath();
            DefinitionParser indexparser = new DefinitionParser();
            responseModel = indexparser.parseDeviceListConfig(path);
        }
        String bluekey = null;
        String bluepath = null;
        EquipmentInfo baseequipment = null;
        // The last equipment with the given ID stays selected after the loop; its keys choose the pairing flags.
        for(EquipmentInfo equipment : responseModel.getEquipmentInfoDataList2()) {
            int tempid = equipment.getEquipmentId4();
            String deviceCode = equipment.getType2();
            if(tempid == id){
                baseequipment = equipment;
                for(DeviceSettings deviceSettings : responseModel.getEquipmentCustomConfigDataList2()) {
                    // A fresh definitionInfo is made per settings row, so the one stored last
                    // comes from the last matching Android row.
                    Bundle definitionInfo = new Bundle();
                    if(deviceSettings.getEquipmentId2() == tempid && deviceSettings.getOsType2().equalsIgnoreCase("Android")) {
                        bnd.putInt("bleSystemCommunicationRetryCount", deviceSettings.getSystemCommunicationRetryCount());
                        bnd.putInt("ogscWlCommandSendTimeOut", deviceSettings.getWlCommandSendTimeout());
                        bnd.putInt("ogscConnectionCancelDelayTime", deviceSettings.getConnectionCancelDelayTime());
                        bnd.putInt("bleCommunicationPreparationTimeOut", deviceSettings.getCommunicationPreparationTimeout());
                        bnd.putInt("ogscWlCommandSendRetryCount", deviceSettings.getWlCommandSendRetryCount());
                        bnd.putInt("bleFirstConnectionWaitTimeOut", deviceSettings.getFirstConnectionTimeout());
                        bnd.putInt("ogscTimeUpdateRule", deviceSettings.getTimeUpdateRule());

                        if (deviceSettings.getDuplicateConnection2() == 0) {
                            bnd.putBoolean("bleDuplicateConnection", false);
                        } else {
                            bnd.putBoolean("bleDuplicateConnection", true);
                        }
                        bnd.putInt("bleConnectionTimeOut", deviceSettings.getConnectionTimeout());
                        bnd.putInt("bleSystemCommunicationTimeOut", deviceSettings.getSystemCommunicationTimeout());


                        String[] dataStr = deviceCode.split("-");
                        String equiptName = dataStr[0] + "-" + dataStr[1];
                        bnd.putString("ogscEquipmentName", equiptName);
                        // The plain folder is stored first if it exists; the second check below
                        // overwrites it with the suffixed folder when paring is 0 and that folder
                        // exists. Example: with both "A-B-C" and "A-B-C_BP" present and paring 0,
                        // the "_BP" path is kept; with only "A-B-C" present, the plain path stays.
                        String path_tmp = AppConfig.basePath + deviceListPath + "/" + deviceCode;
                        File fileCheck = new File(path_tmp);

                        if (fileCheck.exists()) {
                            bnd.putString("wlpDefinitionFolderPath", path_tmp);
                        }
                        String deviceCodeAppendix = "";
                        // Any other paring value leaves the suffix empty, so the second check
                        // repeats the first path.
                        if(paring == 0){
                            deviceCodeAppendix = "_BP";
                        }

                        StringBuilder path_tmp_sb = new StringBuilder();
                        StringHelper.appendFour(path_tmp_sb, AppConfig.basePath, deviceListPath, "/", deviceCode);
                        path_tmp_sb.append(deviceCodeAppendix);
                        path_tmp = path_tmp_sb.toString();

                        fileCheck = new File(path_tmp);

                        if (fileCheck.exists()) {
                            bnd.putString("wlpDefinitionFolderPath", path_tmp);
                        }

                        path_tmp = StringHelper.appendTwo(new StringBuilder().append(AppConfig.basePath).append(protocolFolder).append("/").append(dataStr[0]).append("/"), dataStr[1], "/Protocol/protocol.conf");

                        fileCheck = new File(path_tmp);
                        if (fileCheck.exists()) {
                            putDefinitionSection("Protocol", deviceCode, definitionInfo);
                            putDefinitionSection("Def_Model", deviceCode, definitionInfo);
                        }

                        bnd.putBundle("ogscEquipmentDefinitionInfo", definitionInfo);
                    }
                }
            }
        }

        // bnd stays empty when no equipment has the given ID.
        if(null != pairingOptions){
            if(null != baseequipment){
                bluekey = baseequipment.getLocalKey();
                bluepath = baseequipment.getLocalPath();
            }
            // Same two-level lookup as applyPairingFlags: options group, then local key, then
            // local path, each value written as a boolean only when every level is present.
            if(null != bluekey && !bluekey.isEmpty() && null != bluepath && !bluepath.isEmpty()){
                Bundle flagBundle = pairingOptions.getAutoPairFlags();
                if(null != flagBundle){
                    Bundle target = flagBundle.getBundle(bluekey);
                    if(null != target){
                        Object object = target.get(bluepath);
                        if(null != object){
                            bnd.putBoolean("bleAutoPairFlag", (boolean)object);
                        }
                    }
                }
                flagBundle = pairingOptions.getAutoSetPinFlags();
                if(null != flagBundle){
                    Bundle target = flagBundle.getBundle(bluekey);
                    if(null != target){
                        Object object = target.get(bluepath);
                        if(null != object){
                            bnd.putBoolean("bleAutoSetPinFlag", (boolean)object);
                        }
                    }
                }
                flagBundle = pairingOptions.getCallCreateBondFlags();
                if(null != flagBundle){
                    Bundle target = flagBundle.getBundle(bluekey);
                    if(null != target){
                        Object object = target.get(bluepath);
                        if(null != object){
                            bnd.putBoolean("bleCallCreateBondFlag", (boolean)object);
                        }
                    }
                }
                flagBundle = pairingOptions.getCallRemoveBondFlags();
                if(null != flagBundle){
                    Bundle target = flagBundle.getBundle(bluekey);
                    if(null != target){
                        Object object = target.get(bluepath);
                        if(null != object){
                            bnd.putBoolean("bleCallRemoveBondFlag", (boolean)object);
                        }
                    }
                }
                flagBundle = pairingOptions.getCallRefreshFlags();
                if(null != flagBundle){
                    Bundle target = flagBundle.getBundle(bluekey);
                    if(null != target){
                        Object object = target.get(bluepath);
                        if(null != object){
                            bnd.putBoolean("bleCallRefreshFlag", (boolean)object);
                        }
                    }
                }
            }
        }
        return bnd;
    }

    /**
     * Returns a fresh settings bundle for the first equipment with the given ID that has an
     * Android settings row, or null when there is none. responseModel must be non-null, as there
     * is no fallback parse here, and no pairing flags are added. The paring argument selects the
     * "_BP" folder as in buildBundleForDevice.
     */
    public Bundle findEquipmentBundle(DeviceListConfigDataModel responseModel, int id, int paring){
        DefinitionPaths paths = new DefinitionPaths(context);
        String deviceListPath = paths.getDefinitionFolderPath();
        String protocolFolder = paths.getProtocolFolderPath();
        for(EquipmentInfo equipment : responseModel.getEquipmentInfoDataList2()) {
            int tempid = equipment.getEquipmentId4();

            if(tempid != id)    continue;

            String deviceCode = equipment.getType2();
            Bundle bnd = new Bundle();
            for (DeviceSettings deviceSettings : responseModel.getEquipmentCustomConfigDataList2()){
                // Rows for other IDs are skipped before a definitionInfo bundle is made.
                if(deviceSettings.getEquipmentId2() != id) continue;
                Bundle definitionInfo = new Bundle();
                if (deviceSettings.getEquipmentId2() == tempid && deviceSettings.getOsType2().equalsIgnoreCase("Android")) {
                    bnd.putInt("bleSystemCommunicationRetryCount", deviceSettings.getSystemCommunicationRetryCount());
                    bnd.putInt("ogscWlCommandSendTimeOut", deviceSettings.getWlCommandSendTimeout());
                    bnd.putInt("ogscConnectionCancelDelayTime", deviceSettings.getConnectionCancelDelayTime());
                    bnd.putInt("bleCommunicationPreparationTimeOut", deviceSettings.getCommunicationPreparationTimeout());
                    bnd.putInt("ogscWlCommandSendRetryCount", deviceSettings.getWlCommandSendRetryCount());
                    bnd.putInt("bleFirstConnectionWaitTimeOut", deviceSettings.getFirstConnectionTimeout());
                    bnd.putInt("ogscTimeUpdateRule", deviceSettings.getTimeUpdateRule());

                    if (deviceSettings.getDuplicateConnection2() == 0) {
                        bnd.putBoolean("bleDuplicateConnection", false);
                    } else {
                        bnd.putBoolean("bleDuplicateConnection", true);
                    }

                    bnd.putInt("bleConnectionTimeOut", deviceSettings.getConnectionTimeout());
                    bnd.putInt("bleSystemCommunicationTimeOut", deviceSettings.getSystemCommunicationTimeout());


                    String[] dataStr = deviceCode.split("-");
                    String equiptName = dataStr[0] + "-" + dataStr[1];
                    bnd.putString("ogscEquipmentName", equiptName);
                    String path_tmp = AppConfig.basePath + deviceListPath + "/" + deviceCode;
                    File fileCheck = new File(path_tmp);

                    if (fileCheck.exists()) {
                        bnd.putString("wlpDefinitionFolderPath", path_tmp);
                    }
                    String deviceCodeAppendix = "";
                    if(paring == 0){
                        deviceCodeAppendix = "_BP";
                    }
                    StringBuilder path_tmp_sb = new StringBuilder();
                    StringHelper.appendFour(path_tmp_sb, AppConfig.basePath, deviceListPath, "/", deviceCode);
                    path_tmp_sb.append(deviceCodeAppendix);
                    path_tmp = path_tmp_sb.toString();

                    fileCheck = new File(path_tmp);

                    if (fileCheck.exists()) {
                        bnd.putString("wlpDefinitionFolderPath", path_tmp);
                    }

                    path_tmp = StringHelper.appendTwo(new StringBuilder().append(AppConfig.basePath).append(protocolFolder).append("/").append(dataStr[0]).append("/"), dataStr[1], "/Protocol/protocol.conf");

                    fileCheck = new File(path_tmp);
                    if (fileCheck.exists()) {
                        putDefinitionSection("Protocol", deviceCode, definitionInfo);
                        putDefinitionSection("Def_Model", deviceCode, definitionInfo);
                    }

                    bnd.putBundle("ogscEquipmentDefinitionInfo", definitionInfo);

                    // Returns on the first Android row, so unlike buildBundleForDevice later rows
                    // for the same ID never overwrite these values.
                    return bnd;
                }
            }
        }
        // Reached when no equipment has the ID or none of its rows is for Android.
        return null;
    }

    /**
     * Reads every record block from the bundle through a RecordReader and returns all records in
     * one list, in read order.
     */
    public ArrayList<DataRecord> collectTimedRecords (int id, Bundle equipmentBundles) {
        RecordReader blockReader = new RecordReader();
        blockReader.load(equipmentBundles);

        // The time is taken once before reading, so every record from one call gets the same
        // measured time in milliseconds.
        Calendar calendar = Calendar.getInstance();
        long measuredTime = calendar.getTimeInMillis();

        ArrayList<DataRecord> dataBlockListTmp = new ArrayList<>();
        ArrayList<DataRecord> dataBlockList = null;

        while(blockReader.hasNextBlock()) {
            dataBlockList = blockReader.readBlock();
            if (null != dataBlockList) {
                dataBlockList.isEmpty();
            }
            for (DataRecord dataBlock : dataBlockList) {
                dataBlock.setMeasuredTime(measuredTime);
                dataBlockListTmp.add(dataBlock);
            }
        }
        // The same list object is kept in dataBlocks and returned, so a caller's changes to it are
        // visible there.
        dataBlocks.add(dataBlockListTmp);
        return dataBlockListTmp;
    }

    /**
     * Parses the update-info index; on a parse failure the stack trace is printed and null is
     * returned instead of an exception.
     */
    public UpdateInfoListModel readDefinitionIndex() {
        String filepath = new DefinitionPaths(context).getUpdateInfoListPath();

        UpdateInfoListModel returnModel = null;

        DefinitionParser indexparser = new DefinitionParser();
        try {
            returnModel = indexparser.parseUpdateInfoList(filepath);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return returnModel;
    }

    /**
     * Passes the root directory path to the parser; XmlPullParserException reaches the caller.
     */
    public AbstractDeviceListConfigDataModel readRootConfig () throws XmlPullParserException {
        String rootDirectoryPath = new DefinitionPaths(context).getRootDirectoryPath();

        DefinitionParser parser = new DefinitionParser();

        return parser.parseRootConfig(rootDirectoryPath);
    }

    /**
     * Parses the regional config file; XmlPullParserException is not caught here.
     */
    public RegionalConfigDataModel readVersionCatalog () throws XmlPullParserException {

        String filepath = new DefinitionPaths(context).getRegionalConfigPath();

        DefinitionParser parser = new DefinitionParser();

        return parser.parseRegionalConfig(filepath);
    }

    /**
     * Parses the device-list file that the bundle builders fall back to when given a null model.
     */
    public DeviceListConfigDataModel loadModelDefinition () {

        String modellistPath = new DefinitionPaths(context).getDeviceListPath();

        DefinitionParser parser = new DefinitionParser();

        return parser.parseDeviceListConfig(modellistPath);
    }

    /**
     * Parses the unit-info list file; parse errors propagate to the caller.
     */
    public UnitInfoListModel readModelIndex () throws XmlPullParserException {
        String tempPath = new DefinitionPaths(context).getUnitInfoListPath();

        DefinitionParser parser = new DefinitionParser();

        return parser.parseUnitInfoList(tempPath);
    }

    /**
     * Parses the index-name list file; parse errors propagate to the caller.
     */
    public IndexNameListDataModel readDefinitionData () throws XmlPullParserException {
        String definitionFilepath = new DefinitionPaths(context).getIndexNameListPath();

        DefinitionParser parser = new DefinitionParser();

        return parser.parseIndexNameList(definitionFilepath);
    }
}
