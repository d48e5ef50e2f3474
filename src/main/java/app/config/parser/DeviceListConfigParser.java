/*
 * Builds the device-list defaults model from an XML stream: parseToDataModel4 runs the inherited
 * parseToDataModelImpl, then passes eleven lists to DeviceListConfigDataModel. Those lists are
 * filled only by the onStartTag and onEndTag callbacks here. A single int, parseState, records
 * which section is open: 1 before any device, 2 inside a device, then 3 userInputRange, 4 setting,
 * 5 displaySetting, 6 unitSetting, 7 vitalData, 8 unitConvert and 9 targetOS. Both callbacks route
 * every tag through it to a per-section handler. Start handlers create a current record and fill
 * it from element text or attributes, and end handlers append it to its list and clear it, so a
 * tag name such as weight or order means different things in different sections. Child records
 * take the equipment id from currentDevice, so they need a device to be open.
 */
package app.config.parser;

import app.config.BodyRangeSetting;
import app.config.ConfigDefaults;
import app.config.DeviceListConfigDataModel;
import app.config.DeviceSettings;
import app.config.DisplayOrderInfo;
import app.config.DisplaySetting;
import app.config.DisplaySettingName;
import app.config.DisplaySettingNameData;
import app.config.EquipmentInfo;
import app.config.GuidanceFileInfo;
import app.config.IndexDisplaySetting;
import app.config.SettingData;
import app.config.UnitConversion;
import logging.Log2;
import app.text.StringHelper;
import com.fennerio.admin.apps.actuaciones.ActionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 固定配置ファイルのデータ解析を行うクラス。
 */
class DeviceListConfigParser extends BaseXmlParser {

    /**
     * Tag under which every log line of this parser is written.
     */
    private static final String logTag = Log2.tagOf(DeviceListConfigParser.class); 
    
    /** デフォルト配置のデータモデルEquipmentInfoの配列 */
    private ArrayList<EquipmentInfo> devices = new ArrayList<EquipmentInfo>();
    
    /** デフォルト配置のデータモデルGuidanceFileInfoの配列 */
    private ArrayList<GuidanceFileInfo> deviceHelps = new ArrayList<GuidanceFileInfo>();
    
    /** デフォルト配置のデータモデルBodyRangeSettingの配列 */
    private ArrayList<BodyRangeSetting> userInputs = new ArrayList<BodyRangeSetting>();
    
    /** デフォルト配置のデータモデルDisplayOrderInfoの配列 */
    private ArrayList<DisplayOrderInfo> settings = new ArrayList<DisplayOrderInfo>();
    
    /** デフォルト配置のデータモデルSettingDataの配列 */
    private ArrayList<SettingData> displaySettings = new ArrayList<SettingData>();
    
    /** デフォルト配置のデータモデルDisplaySettingNameDataの配列 */
    private ArrayList<DisplaySettingNameData> displaySettingItems = new ArrayList<DisplaySettingNameData>();
    
    /** デフォルト配置のデータモデルDisplaySettingの配列 */
    private ArrayList<DisplaySetting> unitSettings = new ArrayList<DisplaySetting>();
    
    /** デフォルト配置のデータモデルDisplaySettingNameの配列 */
    private ArrayList<DisplaySettingName> unitSettingItems = new ArrayList<DisplaySettingName>();
    
    /** デフォルト配置のデータモデルIndexDisplaySettingの配列 */
    private ArrayList<IndexDisplaySetting> vitalDatas = new ArrayList<IndexDisplaySetting>();
    
    /** デフォルト配置のデータモデルUnitConversionの配列 */
    private ArrayList<UnitConversion> unitConverts = new ArrayList<UnitConversion>();
    
    /** デフォルト配置のデータモデルDeviceSettingsの配列 */
    private ArrayList<DeviceSettings> osConfigs  = new ArrayList<DeviceSettings>();
    
    /** 解析中の機器情報データ */
    private EquipmentInfo currentDevice = null;
    
    /** 解析中のユーザ入力情報データ */
    private BodyRangeSetting currentUserInput = null;
    
    /** 解析中の表示設定データ */
    private DisplayOrderInfo currentSetting = null;
    
    /** 解析中の単位設定情報データ */
    private DisplaySetting currentUnitSetting = null;
    
    /** 解析中のvitalDataデータ */
    private IndexDisplaySetting currentVitalData = null;
    
    /** 解析中の単位コンバートデータ */
    private UnitConversion currentUnitConvert = null;
    
    /** 解析中のOS毎の設定データ */
    private DeviceSettings currentOsConfig = null;
    
    /** 解析中のdisplaySettingデータ */
    private SettingData currentDisplaySetting;
    
    /** 解析中のunitConvert生成処理のためのfromUnit値のid */
    private Integer fromUnitId;
    
    /** 現在の解析状態 */
    private int parseState = 1;
    
    /** ユーザ入力に関する解析状態 */
    private int inputRangeState = 1;
    
    /** 設定種別に応じたコード */
    private int settingCode = 1;
    
    /** 対象OSの種類 */
    private String targetOs = null;
    
    /** 言語コードをキー、表示名を値とするマップ */
    private HashMap<String, String> valueMap = null;
    
    
    /** languageタグ内の解析開始状態 */
    private boolean inLanguageTag = false;
    
    /** 機器ヘルプのURL（言語コード置換前） */
    private String currentHelpText = null;
    
    /** ローカライゼーション言語コードのリスト */
    private ArrayList<String> languages = new ArrayList<String>();

    /**
     * Element name that parseStartTagForDevice compares against to pick up the device help URL
     * text.
     */
    private String deviceHelpTag = "deviceHelp";


    /**
     * DeviceListConfigParserのコンストラクタ。
     * @param inputStream xmlデータの入った入力ストリーム
     */
    DeviceListConfigParser(InputStream inputStream) {
        // Nothing is parsed here; the collections above start empty and are filled only when the
        // tag callbacks run.
        super(inputStream);
        Log2.info(logTag, "DeviceListConfigParser()");
    }

    
    /**
     * 終了タグ毎の解析処理
     * @param tagName 解析中のタグ名
     * @exception XmlPullParserException maxIDが不正な場合に投げる
     */
    @Override
    void onEndTag(String tagName) throws XmlPullParserException {
         
        // Routes an end tag to the handler for the section recorded in parseState. The switch
        // compares its labels with ActionUtils.ordinalOf(parseState) rather than with parseState
        // itself, so the numbers assigned to parseState throughout this class must stay in step
        // with these labels.
        Log2.info(logTag, "parseEndTag() start");
        //終了タグの種別に応じて処理を分ける
        switch(ActionUtils.ordinalOf(parseState)) {
        //解析中のタグがdeviceタグの場合
        case 1:
            parseEndTagForDevice(tagName);
            break;
        //解析中のタグがinputRangeタグの場合
        case 2:
            parseEndTagForInputRange(tagName);
            break;
        //解析中のタグがsettingタグの場合
        case 3:
            parseEndTagForSetting(tagName);
            break;
        //解析中のタグがdisplaySettingタグの場合
        case 4:
            parseEndTagForDisplaySetting(tagName);
            break;
        //解析中のタグがunitSettingタグの場合
        case 5:
            parseEndTagForUnitSetting(tagName);
            break;
        //解析中のタグがvitalDataタグの場合
        case 6:
            parseEndTagForVitalData(tagName);
            break;
        //解析中のタグがunitConvertタグの場合
        case 7:
            parseEndTagForUnitConvert(tagName);
            break;
        //解析中のタグがcustomConfigタグの場合
        case 8:
            parseEndTagForCustomConfig(tagName);
            break;
        default:
            break;
        }
        Log2.info(logTag, "parseEndTag() end");
        
    }

    
    /**
     * deviceタグ内の解析中に遭遇した終了タグに対する処理を行う
     * @param tagName 解析中のタグ名
     * @exception XmlPullParserException maxIDが不正な場合
     */
    private void parseEndTagForDevice(String tagName) throws XmlPullParserException {
        
        // Handles end tags while a device is open. Closing device validates and stores the device,
        // expands its help URL once per language and resets the per-device state. Closing
        // userInput stores the user-input record, and closing language stops the collection of
        // language codes.
        Log2.info(logTag, "parseEndTagForDevice() start");
        if(tagName.equals("device")){
            EquipmentInfo info = currentDevice;
              Log2.info(logTag, "checkEquipmentInfoData() start");
              // maxID must be 1, 2 or 4. Any other value, for example 3, aborts the whole parse
              // with XmlPullParserException before the device is added to the list.
              int maxID = info.getMaxId2();
              //maxIDが不正な場合
              if (maxID != 1 && maxID != 2 && maxID != 4) {

                  Log2.info(logTag, StringHelper.concatIntWith("checkEquipmentInfoData() XmlPullParserException", maxID, " is invalid maxId value"));
                  throw new XmlPullParserException(StringHelper.concatInt("checkEquipmentInfoData invalid maxId value is ", maxID));
              }
              Log2.info(logTag, "checkEquipmentInfoData() end");
            // The device is stored only after the maxID check passes.
            devices.add(currentDevice);
            // Adds one GuidanceFileInfo per collected language code. With languages [ja, en] and
            // one help URL, two rows are added, each URL produced by replaceLanguage for that
            // code. With no language codes no help row is written, and a repeated code gives a
            // repeated row.
            for(String language: languages) {
                GuidanceFileInfo deviceHelp = new GuidanceFileInfo();
                String helpUrl = replaceLanguage(currentHelpText, language);
                // Each help row is keyed by the device id that was read from the device tag's id
                // attribute.
                deviceHelp.setEquipmentId7(currentDevice.getEquipmentId4());
                deviceHelp.setGuidanceFileUrl2(helpUrl);
                deviceHelp.setLanguageCode3(language);
                deviceHelps.add(deviceHelp);
            }
            
            //機器情報、ガイダンスやローカライゼーション言語の解析中データを初期化する
            currentDevice = null;
            // Help text and languages belong to one device, so they are cleared here and the next
            // device starts with none. Setting parseState back to 1 lets onStartTag's no-device
            // branch accept the next device tag.
            currentHelpText = null;
            languages.clear();
            parseState = 1;
        }else if(tagName.equals("userInput")){
            // Appends currentUserInput as it stands at this end tag; this branch neither clears it
            // nor changes parseState.
            userInputs.add(currentUserInput);
        }else if(tagName.equals("language")){
            // From here on, unrecognized start tags inside the device are no longer taken as
            // language codes.
            inLanguageTag = false;
        }
        Log2.info(logTag, "parseEndTagForDevice() end");
    }


    /**
     * inputRangeタグ内の解析中に遭遇した終了タグに対する処理を行う
     * @param tagName 解析中のタグ名
     */
    private void parseEndTagForInputRange(String tagName) {
        
        // Closing userInputRange returns to the device section (parseState 2) and drops
        // currentUserInput. Closing one of the listed field tags sets inputRangeState back to 1,
        // the value it holds before any field tag is seen.
        Log2.info(logTag, "parseEndTagForInputRange() start");
        //解析対象がuserInputRangeの場合
        if(tagName.equals("userInputRange")){
            parseState = 2;
            currentUserInput = null;
            //解析対象がそれ以外の場合
        } else if(tagName.equals("birthDay") || tagName.equals("height") ||
            tagName.equals("weight") || tagName.equals("walkStride") ||
            tagName.equals("gender") || tagName.equals("userArea") ||
            tagName.equals("pairingGuidanceSelection")){            
            //inputRangeStateを初期化する
            inputRangeState = 1;
        }
        Log2.info(logTag, "parseEndTagForInputRange() end");
    }

    
    /**
     * settingタグ内の解析中に遭遇した終了タグに対する処理を行う
     * @param tagName 解析中のタグ名
     */
    private void parseEndTagForSetting(String tagName) {
        
        // The name end tag puts settingCode back to its starting value 1. The setting end tag
        // stores the display-order record, clears it and returns to the device section.
        Log2.info(logTag, "parseEndTagForSetting() start");
        //nameタグ終了タグの場合
        if(tagName.equals("name")){
            settingCode = 1;
            //解析対象がsettingの場合
        }else if(tagName.equals("setting")){
            parseState = 2;
            settings.add(currentSetting);
            currentSetting = null;
            parseState = 2;
        }
        Log2.info(logTag, "parseEndTagForSetting() end");
    }

    
    /**
     * displaySettingタグ内の解析中に遭遇した終了タグに対する処理を行う
     * @param tagName 解析中のタグ名
     */
    private void parseEndTagForDisplaySetting(String tagName) {
        
        // While displaySetting is open, each listed item tag closes one display item. The
        // SettingData built at its start tag is stored, and every language in valueMap becomes one
        // DisplaySettingNameData carrying the device id, that item's setting id, the language code
        // and the text.
        Log2.info(logTag, "parseEndTagForDisplaySetting() start");
        if(tagName.equals("bodyfatPercentage") || tagName.equals("builtfatPercentageLevel")
         ||tagName.equals("skeletalMuscleRate") || tagName.equals("basalMetabolism")
         ||tagName.equals("bmi") || tagName.equals("bodyAge")
         ||tagName.equals("clock") || tagName.equals("aerobicsStep")
         ||tagName.equals("calories") || tagName.equals("distance")
         ||tagName.equals("steps") || tagName.equals("basalTenstuation")
         ||tagName.equals("menstruation")){
            displaySettings.add(currentDisplaySetting);
            // valueMap is a HashMap, so the order of the name rows is not fixed, and an item with
            // no disp_ tags adds no name rows. For example, disp_ja and disp_en under clock give
            // two rows, both with the setting id of clock.
            Iterator<String> it = valueMap.keySet().iterator();
            while(it.hasNext()) {
                String nameLang = it.next();
                DisplaySettingNameData nameData = new DisplaySettingNameData();
                nameData.setEquipmentId5(currentDevice.getEquipmentId4());
                nameData.setSettingId3(currentDisplaySetting.getSettingId2());
                nameData.setLanguageCode2(nameLang);
                nameData.setDisplaySettingName2(valueMap.get(nameLang));
                displaySettingItems.add(nameData);
            }
            // Both are created anew at the next item's start tag.
            currentDisplaySetting = null;
            valueMap = null;
            // 解析中のタグがdisplaySettingの場合
        }else if(tagName.equals("displaySetting")){
            // Closing displaySetting returns to the setting section (parseState 4), whose
            // enclosing setting tag is still open.
            parseState = 4;
        }
        Log2.info(logTag, "parseEndTagForDisplaySetting() end");
    }

    
    /**
     * unitSettingタグ内の解析中に遭遇した終了タグに対する処理を行う
     * @param tagName 解析中のタグ名
     */
    private void parseEndTagForUnitSetting(String tagName) {
        
        // Same shape as the display-setting handler, for the three unit items weight,
        // heightAndWalkingStride and distance. Each item closes by storing its DisplaySetting and
        // one DisplaySettingName per language in valueMap.
        Log2.info(logTag, "parseEndTagForUnitSetting() start");
        //終了種別が、単位設定項目のタグの場合
        if(tagName.equals("weight") ||
           tagName.equals("heightAndWalkingStride") || tagName.equals("distance")){
            
            //解析データを各配列に格納する
            unitSettings.add(currentUnitSetting);
            // An item without disp_ tags still stores its DisplaySetting but adds no names.
            Iterator<String> it = valueMap.keySet().iterator();
            while(it.hasNext()) {
                String nameLang = it.next();
                DisplaySettingName nameData = new DisplaySettingName();
                nameData.setEquipmentId(currentDevice.getEquipmentId4());
                nameData.setSettingId(currentUnitSetting.getSettingId());
                nameData.setLanguageCode(nameLang);
                nameData.setDisplaySettingName(valueMap.get(nameLang));
                unitSettingItems.add(nameData);
            }
            
            //解析用データを初期化する
            currentUnitSetting = null;
            // Reset so that each unit item starts with its own map and record, created at its
            // start tag.
            valueMap = null;
            
            //解析中のタグがunitSettingの場合
        }else if(tagName.equals("unitSetting")){
            // Closing unitSetting also returns to the setting section (parseState 4).
            parseState = 4;
        }
        Log2.info(logTag, "parseEndTagForUnitSetting() end");
    }

    
    /**
     * vitalDataタグ内の解析中に遭遇した終了タグに対する処理を行う
     * @param tagName 解析中のタグ名
     */
    private void parseEndTagForVitalData(String tagName) {
        
        // Closing an index stores the IndexDisplaySetting built since its start tag; closing
        // vitalData returns to the device section.
        Log2.info(logTag, "parseEndTagForVitalData() start");
        //引数の終了種別がindexの場合
        if(tagName.equals("index")){
            vitalDatas.add(currentVitalData);
            currentVitalData = null;
            //引数の終了種別がvitalDataの場合
        }else if(tagName.equals("vitalData")){
            parseState = 2;
        }
        Log2.info(logTag, "parseEndTagForVitalData() end");
    }


    /**
     * unitConvertタグ内の解析中に遭遇した終了タグに対する処理を行う
     * @param tagName 解析中のタグ名
     */
    private void parseEndTagForUnitConvert(String tagName) {
        
        // fromUnitId is held only for the span of one fromUnit element, so each toUnit must be
        // nested inside its fromUnit; a toUnit placed after the fromUnit end tag would record a
        // null from-unit id. Each toUnit end tag stores one UnitConversion, so one fromUnit with
        // three toUnit children gives three rows that share the same from-unit id.
        Log2.info(logTag, "parseEndTagForUnitConvert() start");
        //解析対象が変換前の単位IDタグの場合
        if(tagName.equals("fromUnit")){
            //fromUnitIdを初期化する
            fromUnitId = null;
            
            //解析対象が変換後の単位IDタグの場合
        }else if(tagName.equals("toUnit")){
            unitConverts.add(currentUnitConvert);
            currentUnitConvert = null;
            
            //解析対象がunitConvertの場合
        }else if(tagName.equals("unitConvert")){
            // Closing unitConvert returns to the device section.
            parseState = 2;
        }
        Log2.info(logTag, "parseEndTagForUnitConvert() end");
    }


    /**
     * customConfigタグ内の解析中に遭遇した終了タグに対する処理を行う
     * @param tagName 解析中のタグ名
     */
    private void parseEndTagForCustomConfig(String tagName) {
        
        // Closing targetOS returns parseState to 2 and clears targetOs, so the osVer records of
        // the next targetOS get their own OS name. Each osVer end tag stores one DeviceSettings
        // record.
        Log2.info(logTag, "parseEndTagForCustomConfig() start");
        //解析対象がtargetOSタグの場合
        if(tagName.equals("targetOS")){
            parseState = 2;
            targetOs = null;
            
            //解析対象がosVerタグの場合
        }else if(tagName.equals("osVer")){
            osConfigs.add(currentOsConfig);
            currentOsConfig = null;
        }
        Log2.info(logTag, "parseEndTagForCustomConfig() end");
    }
    
    
    /**
     * 開始タグ毎の解析処理
     * @param tagName 解析中のタグ名
     * @exception IOException 読み込みエラー
     * @exception XmlPullParserException 読み込みエラー
     */
    @Override
    void onStartTag(String tagName) throws IOException, XmlPullParserException {
        
        // Routes a start tag by section, in the same way as onEndTag. The no-device branch is the
        // only place a device record is made: a device tag there creates EquipmentInfo from the
        // integer id attribute, and any other tag in that branch is skipped. Every other branch
        // delegates to a per-section handler, and each handler may move parseState into a nested
        // section.
        Log2.info(logTag, "parseStartTag() start");
        //解析中のxmlタグに応じて処理を分ける
        switch(ActionUtils.ordinalOf(parseState)) {
        //解析データが全て未定義の場合
        case 0:
            //開始タグの種別がdeviceの場合
            if(tagName.equals("device") ){
                currentDevice = new EquipmentInfo();
                //機種IDを設定する
                currentDevice.setEquipmentId6(readIntFromAttribute("id"));
                // From now on child tags go to parseStartTagForDevice until the device end tag
                // resets parseState to 1.
                parseState = 2;
            }
            break;
        //解析中のタグがdeviceタグの場合
        case 1:
            parseStartTagForDevice(tagName);
            break;
        //解析中のタグがinputRangeタグの場合
        case 2:
            parseStartTagForInputRange(tagName);
            break;
        //解析中のタグがsettingタグの場合
        case 3:
            parseStartTagForSetting(tagName);
            break;
        //解析中のタグがdisplaySettingタグの場合
        case 4:
            parseStartTagForDisplaySetting(tagName);
            break;
        //解析中のタグがunitSettingタグの場合
        case 5:
            parseStartTagForUnitSetting(tagName);
            break;
        //解析中のタグがvitalDataタグの場合
        case 6:
            parseStartTagForVitalData(tagName);
            break;
        //解析中のタグがunitConvertタグの場合
        case 7:
            parseStartTagForUnitConvert(tagName);
            break;
        //解析中のタグがcustomConfigタグの場合
        case 8:
            parseStartTagForCustomConfig(tagName);
            break;
        default:
            break;
        }
        Log2.info(logTag, "parseStartTag() end");
        
    }

    
    /**
     * deviceタグ内の解析中に遭遇した開始タグに対する処理を行う
     * @param tagName 解析中のタグ名
     * @exception IOException 読み込みエラー
     * @exception XmlPullParserException 読み込みエラー
     */
    private void parseStartTagForDevice(String tagName) throws IOException, XmlPullParserException {
        
        // Handles the device's own fields and opens its nested sections. Plain fields are read
        // from element text into currentDevice. userInput starts a BodyRangeSetting tied to the
        // device id, and its birthDay, height, weight, gender, walkStride and userArea tags give
        // display order numbers. userInputRange, setting, vitalData, unitConvert and targetOS
        // switch parseState to 3, 4, 7, 8 and 9.
        Log2.info(logTag, "parseStartTagForDevice() start");
        Log2.debug(logTag, StringHelper.concat2("tag=", tagName));
        
        if(tagName.equals("displayName")){
            currentDevice.setDisplayName2(readStringFromText2());
        }else if(tagName.equals("displaySubName")){
            currentDevice.setDiplaySubName2(readStringFromText2());
        }else if(tagName.equals("deviceType")){
            currentDevice.setType3(readStringFromText2());
        }else if(tagName.equals("category")){
            // category, classifiedDeviceID and internalClassifiedDeviceID go through the hex
            // reader, unlike the integer fields such as maxID and deviceRegist.
            currentDevice.setCategoryId2(readHexFromText2());
        }else if(tagName.equals("standard")) {
            String standardName = readStringFromText2();
            // Only GLP, WLP and BLP are mapped, to 2, 1 and 3; any other text leaves the device's
            // standard untouched.
            if(standardName.equals("GLP")) {
                currentDevice.setStandard2(2);
            }else if(standardName.equals("WLP")) {
                currentDevice.setStandard2(1);
            }else if(standardName.equals("BLP")) {
                currentDevice.setStandard2(3);
            }
        }else if(tagName.equals("maxID")){
            // This is the value checked against 1, 2 and 4 when the device end tag arrives.
            currentDevice.setMaxId2(readIntFromText2());
        }else if(tagName.equals("deviceRegist")){
            currentDevice.setDeviceRegist2(readIntFromText2());
        }else if(tagName.equals("classifiedDeviceID")){
            currentDevice.setClassfiedId2(readHexFromText2());
        }else if(tagName.equals("internalClassifiedDeviceID")) {
            currentDevice.setInternalClassfiedId2(readHexFromText2());
        }else if(tagName.equals("bleScanLocalName")) {
            String localName = readStringFromText2();
            currentDevice.setBleScanLocalName2(localName);
        }else if(tagName.equals("bgBle")) {
            Integer bgBle = readBoolFromText2();
            currentDevice.setBackground2(bgBle);
        }else if(tagName.equals("indexInfo")) {
            String indexInfo = readStringFromText2();
            currentDevice.setIndexInfo2(indexInfo);
        }else if(tagName.equals("registScanMaxTimeout")) {
            int registScanMaxTimeout = readIntFromText2();
            currentDevice.setRegistScanMaxTimeout2(registScanMaxTimeout);
        }else if(tagName.equals("registScanMinTimeout")) {
            int registScanMinTimeout = readIntFromText2();
            currentDevice.setRegistScanMinTimeout2(registScanMinTimeout);
        }else if(tagName.equals("deviceScanTimeout")) {
            int deviceScanTimeout = readIntFromText2();
            currentDevice.setDeviceScanTimeout2(deviceScanTimeout);
        }else if(tagName.equals("deviceConnectTimeout")) {
            int deviceConnectTimeout = readIntFromText2();
            currentDevice.setDeviceConnectTimeout2(deviceConnectTimeout);
        }else if(tagName.equals("pinCodeInput")) {
            //値は読み捨てる
            readBoolFromText2();
        }else if(tagName.equals("bleChipName")){
            currentDevice.setLocalKey(readStringFromText2());
        }else if(tagName.equals("sspMode")){
            currentDevice.setLocalPath(readStringFromText2());
        }else if(tagName.equals(this.deviceHelpTag)){
            // A deviceHelp whose os attribute reads as null or as Android supplies the help URL,
            // and help entries for any other OS are skipped. If several qualify, the last one read
            // wins, because currentHelpText is simply overwritten.
            String os = readStringFromAttributeWithEmpty("os");
            if(os != null && !os.equals("Android")){
                ;
            }else{
                currentHelpText = readStringFromText2();
            }
        }else if(tagName.equals("language")) {
            //言語コードのリストを格納する
            inLanguageTag = true;
        }else if(tagName.equals("order")) {
            // 表示順番号を設定する
            currentDevice.setDisplayOrder3(readIntFromText2());
        }else if(tagName.equals("userInput")) {
            //解析中のタグがuserInputの場合にuserInputを生成する
            currentUserInput = new BodyRangeSetting();
            //機種IDを設定する
            currentUserInput.setEquipmentId(currentDevice.getEquipmentId4());
        }else if(tagName.equals("birthDay")) {
            //誕生日の順番を設定する
            currentUserInput.setBirthDayOrder(readIntFromText2());
        }else if(tagName.equals("height")) {
            //身長の順番を設定する
            currentUserInput.setHeightOrder(readIntFromText2());
        }else if(tagName.equals("weight")) {
            //体重の順番を設定する
            currentUserInput.setWeightOrder(readIntFromText2());
        }else if(tagName.equals("gender")) {
            //性別の順番を設定する
            currentUserInput.setGenderOrder(readIntFromText2());
        }else if(tagName.equals("walkStride")) {
            //歩幅の順番を設定する
            currentUserInput.setStrideOrder(readIntFromText2());
        }else if(tagName.equals("userArea")) {
            //地域の順番を設定する
            currentUserInput.setAreaOrder(readIntFromText2());
        }else if(tagName.equals("bodyTemperatureAlarm")) {
            //値は読み捨てる
            readIntFromText2();
        }else if(tagName.equals("weightReductionTarget")) {
            //値は読み捨てる
            readIntFromText2();
        }else if(tagName.equals("pairingGuidanceSelection")) {
            //値は読み捨てる
            readIntFromText2();
        }else if(tagName.equals("userInputRange")) {
            //解析状態をuserInputRangeの解析中に設定する
            parseState = 3;
        }else if(tagName.equals("setting")) {
            //settingの解析中にする
            parseState = 4;
            //表示設定を生成する
            currentSetting = new DisplayOrderInfo();
            //機種IDを設定する
            currentSetting.setEquipmentId8(currentDevice.getEquipmentId4());
        }else if(tagName.equals("vitalData")) {
            // vitalData, unitConvert and targetOS create no record themselves; their section
            // handlers build IndexDisplaySetting, UnitConversion and DeviceSettings records for
            // each child.
            parseState = 7;
        }else if(tagName.equals("unitConvert")) {
            parseState = 8;
        }else if(tagName.equals("targetOS")){
            parseState = 9;
            // This type attribute is given to every osVer record read until targetOS closes.
            targetOs = readStringFromAttribute2("type");
        }else{
            // While language is open, any start tag not matched above counts as a language code,
            // and its text is collected. A child tag whose name matches one of the fields above,
            // such as order, is handled as that field instead.
            if (inLanguageTag){
                String languageCode = readStringFromText2();
                languages.add(languageCode);
            }
        }
        Log2.info(logTag, "parseStartTagForDevice() end");
    }

    
    /**
     * inputRangeタグ内の解析中に遭遇した開始タグに対する処理を行う
     * @param tagName 解析中のタグ名
     * @exception IOException 読み込みエラー
     * @exception XmlPullParserException 読み込みエラー
     */
    private void parseStartTagForInputRange(String tagName) throws IOException, XmlPullParserException {
        
        // Inside userInputRange the field tags read no values. They only select, through
        // inputRangeState, which field the later min, max and unit tags fill: birthDay, height,
        // weight, walkStride, userArea and gender set it to 2 through 7.
        Log2.info(logTag, "parseStartTagForInputRange() start");
        //解析中のタグが誕生日タグの場合
        if(tagName.equals("birthDay")) {
            inputRangeState = 2;
        }
        //解析中のタグが身長タグの場合
        else if(tagName.equals("height")) {
            inputRangeState = 3;
        }
        //解析中のタグが体重タグの場合
        else if(tagName.equals("weight")) {
            inputRangeState = 4;
        }
        //解析中のタグが歩幅タグの場合
        else if(tagName.equals("walkStride")) {
            inputRangeState = 5;
        }
        //解析中のタグが地域タグの場合
        else if(tagName.equals("userArea")) {
            inputRangeState = 6;
        }
        //解析中のタグが性別タグの場合
        else if(tagName.equals("gender")) {
            inputRangeState = 7;
        }
        //解析中のタグが最小値タグの場合
        else if(tagName.equals("min")) {
            // The labels are compared with ActionUtils.ordinalOf(inputRangeState). Going by the
            // setters, labels 1 to 5 fill birthDay, height, weight, walkStride and userArea. Area
            // limits are read as integers, and the other limits are kept as text.
            switch (ActionUtils.ordinalOf(inputRangeState)) {
            case 1:
                currentUserInput.setBirthDayMin(readStringFromText2());
                break;
            case 2:
                currentUserInput.setHeightMin(readStringFromText2());
                break;
            case 3:
                currentUserInput.setWeightMin(readStringFromText2());
                break;
            case 4:
                currentUserInput.setStrideMin(readStringFromText2());
                break;
            case 5:
                currentUserInput.setAreaMin(readIntFromText2());
                break;
            default:
                break;
            }
        }
        //解析中のタグが最大値タグの場合
        else if(tagName.equals("max")) {
            switch (ActionUtils.ordinalOf(inputRangeState)) {
            case 1:
                currentUserInput.setBirthDayMax(readStringFromText2());
                break;
            case 2:
                currentUserInput.setHeightMax(readStringFromText2());
                break;
            case 3:
                currentUserInput.setWeightMax(readStringFromText2());
                break;
            case 4:
                currentUserInput.setStrideMax(readStringFromText2());
                break;
            case 5:
                currentUserInput.setAreaMax(readIntFromText2());
                break;
            default:
                break;
            }
        }
        //解析中のタグが単位タグの場合
        else if(tagName.equals("unit")) {
            // Only the height, weight and walkStride branches read a unit, and they read it as
            // hex.
            switch (ActionUtils.ordinalOf(inputRangeState)) {
            case 2:
                currentUserInput.setHeightUnit(readHexFromText2());
                break;
            case 3:
                currentUserInput.setWeightUnit(readHexFromText2());
                break;
            case 4:
                currentUserInput.setStrideUnit(readHexFromText2());
                break;
            default:
                break;
            }
        }
        Log2.info(logTag, "parseStartTagForInputRange() end");        
    }

    
    /**
     * settingタグ内の解析中に遭遇した開始タグに対する処理を行う
     * @param tagName 解析中のタグ名
     * @exception IOException 読み込みエラー
     * @exception XmlPullParserException 読み込みエラー
     */
    private void parseStartTagForSetting(String tagName) throws IOException, XmlPullParserException {
        
        // A name tag's id attribute sets settingCode for the order and unit tags that follow it in
        // the same setting. displaySetting and unitSetting open their sub-sections, and only
        // unitSetting prepares a fresh valueMap here.
        Log2.info(logTag, "parseStartTagForSetting() start");        
        //属性名が名前の開始タグの場合
        if(tagName.equals("name")){
            //IDから設定種別を判別する
            String code = readStringFromAttribute2("id");
            // Any unknown name gives 1; for example, "User ID" gives 2 and "Walk Stride" gives 3.
            settingCode = convertNameToCode(code);
        }else if(tagName.equals("order")){
            //表示順番号を読み込む
            Integer order = readIntFromText2();
            //設定種別に応じた表示順番号を設定する
            switch (ActionUtils.ordinalOf(settingCode)) {
            // The labels are compared with ActionUtils.ordinalOf(settingCode); an order whose code
            // matches no label is read and then discarded.
            case 1:
                currentSetting.setUserIdOrder2(order);
                break;
            case 2:
                currentSetting.setStrideOrder2(order);;
                break;
            case 3:
                currentSetting.setDisplaySettingOrder2(order);;
                break;
            case 4:
                currentSetting.setUnitSettingOrder2(order);;
                break;
            case 5:
                currentSetting.setAreaOrder2(order);;
                break;
            case 9:
                currentSetting.setBodyTemperatureOrder(order);
                break;
            default:
                break;
            }
            
        //解析中のタグが単位タグの場合
        }else if(tagName.equals("unit")){
            switch (ActionUtils.ordinalOf(settingCode)) {
            // The only branch that reads a unit is the one that also takes the stride order, and
            // it stores the value as the stride unit.
            case 2:
                currentSetting.setStrideUnit2(readHexFromText2());
                break;
            default:
                break;
            }
            //解析中のタグがdisplaySettingの場合
        }else if(tagName.equals("displaySetting")){
            // parseState 5 routes the following item tags to parseStartTagForDisplaySetting.
            parseState = 5;
            //解析中のタグがunitSettingの場合
        }else if(tagName.equals("unitSetting")){
            // parseState 6 routes the following unit item tags to parseStartTagForUnitSetting.
            parseState = 6;
            //ローカライゼーション言語Mapを準備
            valueMap = new HashMap<String, String>();
        }
        Log2.info(logTag, "parseStartTagForSetting() end");
    }


    /**
     * 設定名を設定種別コードに変換する
     * @param name 設定名
     * @return 設定種別コード
     */
    private int convertNameToCode(String name) {
        
        // Maps the id attribute text of a name tag to a setting code by exact, case-sensitive
        // match. The thirteen listed names map to 2 through 14 in the order shown. Any other text,
        // including a different capitalisation such as "user id", falls back to 1.
        Log2.info(logTag, "convertNameToCode() start");
        int code;
        if(name.equals("User ID")){
            code = 2;
        }else if(name.equals("Walk Stride")){
            code = 3;
        }else if(name.equals("Display Setting")){
            code = 4;
        }else if(name.equals("Unit Setting")){
            code = 5;
        }else if(name.equals("Area Setting")){
            code = 6;
        }else if(name.equals("Sleep Alarm")){
            code = 7;
        }else if(name.equals("Sleep Format Time")){
            code = 8;
        }else if(name.equals("Sleep Auto Lighting")){
            code = 9;
        }else if(name.equals("Temperature Alarm")){
            code = 10;
        }else if(name.equals("Temperature Buzzer")){
            code = 11;
        }else if(name.equals("Temperature BackLight")){
            code = 12;
        }else if(name.equals("Weight Reduction Target")){
            code = 13;
        }else if(name.equals("Activity Consumption Calorie Target")){
            code = 14;
        }else{
            code = 1;
        }
        Log2.info(logTag, "convertNameToCode() end");
        return code;
    }

    
    /**
     * displaySettingタグ内の解析中に遭遇した開始タグに対する処理を行う
     * @param tagName 解析中のタグ名
     * @exception IOException 読み込みエラー
     * @exception XmlPullParserException 読み込みエラー
     */
    private void parseStartTagForDisplaySetting(String tagName) throws IOException, XmlPullParserException {
        
        // Each listed item tag starts a new SettingData for the open device, with its setting id
        // and a fresh valueMap. The order, display, edit, default and disp_ tags that follow fill
        // that item until its end tag stores it in parseEndTagForDisplaySetting.
        Log2.info(logTag, "parseStartTagForDisplaySetting() start");
        // order only has a record to fill after an item tag has created currentDisplaySetting.
        if(tagName.equals("order")){
            currentDisplaySetting.setDisplayOrder2(readIntFromText2());
        }else if(tagName.equals("bodyfatPercentage") || tagName.equals("builtfatPercentageLevel")
         ||tagName.equals("skeletalMuscleRate") || tagName.equals("basalMetabolism")
         ||tagName.equals("bmi") || tagName.equals("bodyAge")
         ||tagName.equals("clock") || tagName.equals("aerobicsStep")
         ||tagName.equals("calories") || tagName.equals("distance")
         ||tagName.equals("steps") || tagName.equals("basalTenstuation")
         ||tagName.equals("menstruation")){
            currentDisplaySetting = new SettingData();
            //ローカライゼーション言語Mapを準備
            valueMap = new HashMap<String, String>();
            currentDisplaySetting.setEquipmentId3(currentDevice.getEquipmentId4());
            //設定名から設定IDを変換して設定する
            currentDisplaySetting.setSettingId2(convertSettingNameToSettingId(tagName));
        } else if(tagName.equals("display")){
            currentDisplaySetting.setIsDisplay2(readOnOffFromText());
        } else if(tagName.equals("edit")){
            currentDisplaySetting.setIsEdit2(readOnOffFromText());
        } else if(tagName.equals("default")){
            currentDisplaySetting.setDefaultEdit2(readOnOffFromText());
        } else if(tagName.startsWith("disp_")){
            // The language code is the part after the disp_ prefix; for example, disp_ja stores
            // its text under "ja", and a second disp_ja in the same item replaces the first.
            String langCode = tagName.split("disp_")[1];
            valueMap.put(langCode, readStringFromText2());
        }
        Log2.info(logTag, "parseStartTagForDisplaySetting() end");
    }


    /**
     * 表示設定名を設定IDに変換する
     * @param settingName 表示設定名
     * @return 設定ID（該当なしの場合は-1）
     */
    private int convertSettingNameToSettingId(String settingName) {
        
        // Maps a display item tag to a fixed setting id by exact match. Of the thirteen tags
        // accepted by the display-setting handlers, basalTenstuation and menstruation are not
        // listed here, so they get -1.
        Log2.info(logTag, "convertSettingNameToSettingId() start");
        int settingId;
        if(settingName.equals("bodyfatPercentage")){
            settingId = 268439561;
        }else if(settingName.equals("builtfatPercentageLevel")){
            settingId = 268439562;
        }else if(settingName.equals("skeletalMuscleRate")){
            settingId = 268439563;
        }else if(settingName.equals("basalMetabolism")){
            settingId = 268439564;
        }else if(settingName.equals("bmi")){
            settingId = 268439565;
        }else if(settingName.equals("bodyAge")){
            settingId = 268439566;
        }else if(settingName.equals("clock")){
            settingId = 268443649;
        }else if(settingName.equals("aerobicsStep")){
            settingId = 268443650;
        }else if(settingName.equals("calories")){
            settingId = 268443651;
        }else if(settingName.equals("distance")){
            settingId = 268443652;
        }else if(settingName.equals("steps")){
            settingId = 268443653;
        }else{
            settingId = -1;
        }
        Log2.info(logTag, "convertSettingNameToSettingId() end");
        return settingId;
    }

    
    /**
     * unitSettingタグ内の解析中に遭遇した開始タグに対する処理を行う
     * @param tagName 解析中のタグ名
     * @exception IOException 読み込みエラー
     * @exception XmlPullParserException 読み込みエラー
     */
    private void parseStartTagForUnitSetting(String tagName) throws IOException, XmlPullParserException {
        
        // Mirrors the display-setting handler for unit items. weight, heightAndWalkingStride or
        // distance starts a DisplaySetting with a fresh valueMap, and the tags after it fill the
        // order, the flags, the input unit (read as hex) and the localized names.
        Log2.info(logTag, "parseStartTagForUnitSetting() start");
        if(tagName.equals("order")){
            currentUnitSetting.setDisplayOrder(readIntFromText2());
        }else if(tagName.equals("weight") 
                 ||tagName.equals("heightAndWalkingStride") || tagName.equals("distance")){
            currentUnitSetting = new DisplaySetting();
            //ローカライゼーション言語Mapを準備
            valueMap = new HashMap<String, String>();
            currentUnitSetting.setEquipmentId(currentDevice.getEquipmentId4());
            // The id comes from convertSettingUnitNameToSettingId, so every unit item gets -1.
            currentUnitSetting.setSettingId(convertSettingUnitNameToSettingId(tagName));
        }else if(tagName.equals("display")){
            currentUnitSetting.setIsDisplay(readOnOffFromText());
        }else if(tagName.equals("edit")){
            currentUnitSetting.setIsEdit(readOnOffFromText());
        }else if(tagName.equals("default")){
            currentUnitSetting.setDefaultEdit(readOnOffFromText());
        }else if(tagName.equals("unit")){
            currentUnitSetting.setInputUnit(readHexFromText2());
        }else if(tagName.startsWith("disp_")){
            // Uses the same disp_ split as display items; for example, disp_en is stored under
            // "en".
            String langCode = tagName.split("disp_")[1];
            valueMap.put(langCode, readStringFromText2());
        }
        Log2.info(logTag, "parseStartTagForUnitSetting() end");
    }


    /**
     * 単位設定名を設定IDに変換する
     * @param settingName 単位設定名
     * @return 設定ID（常に-1）
     */
    private int convertSettingUnitNameToSettingId(String settingName) {
        
        // Ignores settingName and returns -1 for every name.
        Log2.info(logTag, "convertSettingUnitNameToSettingId() start");
        Log2.info(logTag, "convertSettingUnitNameToSettingId() end");
        return -1;
    }

    
    /**
     * vitalDataタグ内の解析中に遭遇した開始タグに対する処理を行う
     * @param tagName 解析中のタグ名
     * @exception IOException 読み込みエラー
     * @exception XmlPullParserException 読み込みエラー
     */
    private void parseStartTagForVitalData(String tagName) throws IOException, XmlPullParserException {
        
        // Each index tag starts an IndexDisplaySetting keyed by the device id and the hex id
        // attribute. The unit and order tags inside it fill the record, which the index end tag
        // stores.
        Log2.info(logTag, "parseStartTagForVitalData() start");
        //開始タグの種別がindexの場合
        if(tagName.equals("index")){
            currentVitalData = new IndexDisplaySetting();
            //機種IDを格納する
            currentVitalData.setEquipmentId(currentDevice.getEquipmentId4());
            currentVitalData.setIndexId(readHexFromAttribute("id"));
            //単位の開始タグの場合
        }else if(tagName.equals("unit")){
            currentVitalData.setInputUnit(readHexFromText2());
            //表示順番号の開始タグの場合
        }else if(tagName.equals("order")){
            currentVitalData.setDisplayOrder(readIntFromText2());
        }
        Log2.info(logTag, "parseStartTagForVitalData() end");
    }

    
    /**
     * unitConvertタグ内の解析中に遭遇した開始タグに対する処理を行う
     * @param tagName 解析中のタグ名
     * @exception IOException 読み込みエラー
     * @exception XmlPullParserException 読み込みエラー
     */
    private void parseStartTagForUnitConvert(String tagName) throws IOException, XmlPullParserException {
        
        // A fromUnit tag only records its hex id. Each nested toUnit builds a UnitConversion from
        // that id, the device id and its own hex id, and a formula tag fills the record of the
        // most recent toUnit.
        Log2.info(logTag, "parseStartTagForUnitConvert() start");
        //開始タグの種別が変換前単位のタグの場合
        if(tagName.equals("fromUnit")){
            //変換前単位IDを読み込む
            fromUnitId = readHexFromAttribute("id");
            //開始タグの種別が変換後単位のタグの場合
        }else if(tagName.equals("toUnit")){
            currentUnitConvert = new UnitConversion();
            currentUnitConvert.setEquipmentId(currentDevice.getEquipmentId4());
            currentUnitConvert.setFromUnitId(fromUnitId);
            //変換後単位IDを読み込む
            currentUnitConvert.setToUnitId(readHexFromAttribute("id"));
            
            //開始タグの種別がformulaの場合
        }else if(tagName.equals("formula")){
            //変換式を設定する
            currentUnitConvert.setFormula(readStringFromText2());
        }
        Log2.info(logTag, "parseStartTagForUnitConvert() end");
    }

    
    /**
     * customConfigタグ内の解析中に遭遇した開始タグに対する処理を行う
     * @param tagName 解析中のタグ名
     * @exception IOException 読み込みエラー
     * @exception XmlPullParserException 読み込みエラー
     */
    private void parseStartTagForCustomConfig(String tagName) throws IOException, XmlPullParserException {
        
        // osVer starts a DeviceSettings record for the open device, using the OS name from the
        // enclosing targetOS and the ver attribute. The timeout, retry, duplicate-connection,
        // time-update and bgBleTime tags after it fill that record until the osVer end tag stores
        // it.
        Log2.info(logTag, "parseStartTagForCustomConfig() start");
        //開始タグの種別がosVerの場合
        if(tagName.equals("osVer")) {
            //OS設定データを生成する
            currentOsConfig = new DeviceSettings();
            //機種IDを設定する
            currentOsConfig.setEquipmentId2(currentDevice.getEquipmentId4());
            //targetOS名を設定する
            currentOsConfig.setOsType2(targetOs);
            //バージョンを設定する
            currentOsConfig.setOsVersion3(readStringFromAttribute2("ver"));
            
            //開始タグの種別がbleConnectionTimeOutの場合
        }else if(tagName.equals("bleConnectionTimeOut")){
            //BLE通信接続タイムアウトを設定する
            currentOsConfig.setConnectionTimeout2(readIntFromText2());
            
            //開始タグの種別がbleFirstConnectionWaitTimeOutの場合
        }else if(tagName.equals("bleFirstConnectionWaitTimeOut")){
            //BLE初回通信待機タイムアウトを設定する
            currentOsConfig.setFirstConnectionTimeout2(readIntFromText2());
            
            //開始タグの種別がbleSystemCommunicationTimeOutの場合
        }else if(tagName.equals("bleSystemCommunicationTimeOut")){
            //BLEシステム通信タイムアウトを設定する
            currentOsConfig.setSystemCommunicationTimeout2(readIntFromText2());
            
            //開始タグの種別がbleSystemCommunicationRetryCountの場合
        }else if(tagName.equals("bleSystemCommunicationRetryCount")){
            //BLEシステム通信リトライ回数を設定する
            currentOsConfig.setSystemCommunicationRetryCount2(readIntFromText2());
            
            //開始タグの種別がbleCommunicationPreparationTimeOutの場合
        }else if(tagName.equals("bleCommunicationPreparationTimeOut")){
            //BLE通信準備タイムアウトを設定する
            currentOsConfig.setCommunicationPreparationTimeout2(readIntFromText2());
            
            //開始タグの種別がbleDuplicateConnectionの場合
        }else if(tagName.equals("bleDuplicateConnection")){
            //BLE多重接続有無を設定する
            currentOsConfig.setDuplicateConnection2(readBoolFromText2());
            
            //開始タグの種別がogscWlCommandSendTimeOutの場合
        }else if(tagName.equals("ogscWlCommandSendTimeOut")){
            //OGSCWLコマンド送信タイムアウトを設定する
            currentOsConfig.setWlCommandSendTimeout2(readIntFromText2());
            
            //開始タグの種別がogscWlCommandSendRetryCountの場合
        }else if(tagName.equals("ogscWlCommandSendRetryCount")){
            //OGSCWLコマンド送信リトライ回数を設定する
            currentOsConfig.setWlCommandSendRetryCount2(readIntFromText2());
            
            //開始タグの種別がogscConnectionCancelDelayTimeの場合
        }else if(tagName.equals("ogscConnectionCancelDelayTime")){
            //接続キャンセル遅延時間を設定する
            currentOsConfig.setConnectionCancelDelayTime2(readIntFromText2());
            
            //開始タグの種別がogscTimeUpdateRuleの場合
        }else if(tagName.equals("ogscTimeUpdateRule")){
            //時刻更新形式を設定する
            currentOsConfig.setTimeUpdateRule2(readIntFromText2());
            
            //開始タグの種別がbgBleTimeの場合
        }else if(tagName.equals("bgBleTime")){
            //バックグラウンドBLEの間隔を設定する
            currentOsConfig.setBgInterval2(readStringFromText2());

        }
        Log2.info(logTag, "parseStartTagForCustomConfig() end");
    }
    
    
    /**
     * パース済みデータモデルを返す
     * @return ConfigDefaults データ群
     * @exception XmlPullParserException xmlパースエラー
     */
    ConfigDefaults parseToDataModel4() throws XmlPullParserException {
        
        // parseToDataModelImpl is inherited. Once it returns, the eleven lists are passed to
        // DeviceListConfigDataModel in a fixed order that must match that constructor's
        // parameters. An XmlPullParserException from parseToDataModelImpl propagates, and then no
        // model is returned.
        Log2.info(logTag, "parseToDataModel() start");
        parseToDataModelImpl();
        //解析済みデータを格納する
        DeviceListConfigDataModel dataModel = new DeviceListConfigDataModel(devices, deviceHelps, userInputs, settings, displaySettings, displaySettingItems, unitSettings, unitSettingItems, vitalDatas, unitConverts, osConfigs);
        Log2.info(logTag, "parseToDataModel() end");
        // The result is typed as ConfigDefaults, so callers see only that type.
        return dataModel;
    }

}
