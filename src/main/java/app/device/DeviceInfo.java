/*
 * Represents one device and turns it into the string-keyed map used elsewhere. Construction stores
 * the names and uuid, then derives numeric major and minor group codes from the local name; one
 * fixed model name gets preset codes instead. toMap derives the codes again and uses them to find
 * the matching entry in the app's DeviceConfig list. It copies that entry's model name, identifier
 * and category into the map, and adds the error message as a serial ID when one is set.
 */
package app.device;

import android.content.Context;
import android.os.Bundle;

import app.config2.AppConfig;
import app.config2.BleManagerWrapper;
import app.config2.ManagerProvider;
import app.text.StringHelper;
import app.util2.BaseStats;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceInfo extends DeviceBase implements Serializable {
    private String uuid;
    /**
     * Stays 0 except for the fixed model name, where 2 makes parseModelCode use preset codes.
     */
    private int variant = 0;
    private String majorCode; // compared with deviceGroupIDKey
    private String minorCode; // compared with deviceGroupIncludedGroupIDKey

    /**
     * deviceModel keeps the local name that parseModelCode and toMap read, and userIds starts
     * empty.
     */
    public DeviceInfo(String name, String uuid, OhqDeviceInterface modelType, int state, BaseStats channels, Bundle extras, String deviceDisplayName, String identifierName) {
        this.deviceModel = name;
        this.uuid = uuid;
        this.deviceData = modelType;
        this.infoBundle = extras;
        this.userIds = new ArrayList<>();
        this.deviceName = deviceDisplayName;
        this.deviceAddress = identifierName;

        if (name.equalsIgnoreCase("MODEL_MC_280B_E")) {
            this.variant = 2;
        }
        parseModelCode(name);
    }

    // Derives the group codes from the hex digits after the first '_' in the local name
    private void parseModelCode(String localName) {
        // The fixed model's second name segment is shorter than four characters, so substring
        // could not parse it; its codes are preset instead.
        if (this.variant == 2) {
            if (localName.equalsIgnoreCase("MODEL_MC_280B_E")) {
                this.majorCode = "19";
                this.minorCode = "640";
            }
            return;
        }
        // Needs a '_' followed by at least eight hex characters, or indexing, substring or decode
        // throws; e.g. a second segment "00100200" gives 0x0010 = 16 and 0x0200 = 512, so
        // majorCode "16" and minorCode "512".
        String[] _modelCodePars = localName.split("_");
        String _c = StringHelper.newBuilder("0x").append(_modelCodePars[1].substring(0, 4)).toString();
        String _c2 = StringHelper.newBuilder("0x").append(_modelCodePars[1].substring(4, 8)).toString();
        majorCode = String.valueOf(Integer.decode(_c));
        minorCode = String.valueOf(Integer.decode(_c2));
    }
    public String getMajorCode(){
        return majorCode;
    }

    public String getMinorCode(){
        return minorCode;
    }
    /**
     * Returns a raw map holding both plain and prefixed keys; the group keys appear only when a
     * DeviceConfig match is found.
     */
    public HashMap<String, String> toMap() {
        HashMap _deviceMap = new HashMap<>();

        _deviceMap.put("localName", this.deviceModel);
        _deviceMap.put("uuid", this.uuid);
        _deviceMap.put("displayName", this.deviceName);
        _deviceMap.put("identityName", this.deviceAddress);

        _deviceMap.put("IXDADEXDeviceInformationLocalNameKey", this.deviceModel);
        _deviceMap.put("IXDADEXDeviceInformationUUIDKey", this.uuid);

        // Derives the codes again so the lookup uses the current deviceModel.
        parseModelCode(deviceModel);

        String _major = this.majorCode;
        String _minor = this.minorCode;
        // look up model name, identifier and category of this device group in the device config
        HashMap deviceGroupParams = null;
        List<HashMap> deviceGroupParamsList = new ArrayList<>();

        // Any failure here is printed and ends the search with no match, for example a missing
        // list, an entry without the ID keys, or a provider that is not an AppConfig.
        try {

            BleManagerWrapper x = ManagerProvider.getInstance(AppConfig.appContext);
            AppConfig appConfig = (AppConfig) x;
            Context context = AppConfig.appContext;
            HashMap hashMap = appConfig.getDeviceConfig(context);

            String _dc = "DeviceConfig";
            List _dc2 = (List) hashMap.get(_dc);
            Iterator dcIterator = _dc2.iterator();
            // Codes are compared as decimal strings, ignoring case; the first entry that matches
            // both major and minor wins.
            while (dcIterator.hasNext()) {
                HashMap device = (HashMap) dcIterator.next();

                String _dg = (String) device.get("deviceGroupIDKey");
                Boolean match = _dg.equalsIgnoreCase(_major);
                if (match) {
                    String _igi = (String) device.get("deviceGroupIncludedGroupIDKey");
                    Boolean _match = _igi.equalsIgnoreCase(_minor);
                    if (_match) {
                        deviceGroupParams = device;
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (deviceGroupParams != null) {
            String displayNameKey = "IXDADEXDeviceInformationDisplayNameKey";
            _deviceMap.put(displayNameKey, deviceGroupParams.get("modelName"));
            String identifierNameKey = "IXDADEXDeviceInformationIdentityNameKey";
            _deviceMap.put(identifierNameKey, deviceGroupParams.get("identifier"));
            String categoryNameKey1 = "IXDADEXDeviceInformationCategoryKey";
            _deviceMap.put(categoryNameKey1, deviceGroupParams.get("category"));
        }

        // errorMessage is reported under both serial ID keys.
        if (this.errorMessage != null) {
            _deviceMap.put("serialID", this.errorMessage);
            _deviceMap.put("IXDADEXDeviceInformationSerialIdKey", this.errorMessage);
        }

        return _deviceMap;

    }

    public ArrayList<HashMap> getItems() {
        return settingsList;
    }

    public String getLocalName() {
        return deviceModel;
    }

    public String getUuid() {
        return uuid;
    }

    public Object getDefault() {
        return listener.data;
    }

    /**
     * Sets only the local name and uuid, so toMap still works while the display name and address
     * keep whatever DeviceBase holds.
     */
    public DeviceInfo(String name, String uuid) {
        this.deviceModel = name;
        this.uuid = uuid;

        if (name.equalsIgnoreCase("MODEL_MC_280B_E")) {
            this.variant = 2;
        }
        parseModelCode(name);
    }

}
