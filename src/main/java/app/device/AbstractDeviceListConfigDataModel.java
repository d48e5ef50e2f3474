/*
 * Wraps a device list, a list of string-to-string maps, on top of ConfigDefaults, and logs the
 * start and end of construction.
 */
package app.device;

import app.config.ConfigDefaults;
import logging.Log2;

import java.util.HashMap;
import java.util.List;

public class AbstractDeviceListConfigDataModel  extends ConfigDefaults {
    private static final String logTag = Log2.tagOf(AbstractDeviceListConfigDataModel.class);
    /**
     * Holds the list passed to the constructor by reference, without copying it.
     */
    private List<HashMap<String, String>> deviceList;

   public AbstractDeviceListConfigDataModel (List<HashMap<String,String>> deviceConfig) {
       Log2.log(logTag, "AbstractDeviceListConfigDataModel() start");

        this.deviceList = deviceConfig;

       Log2.log(logTag, "AbstractDeviceListConfigDataModel() end");
   }

    public List<HashMap<String, String>> getDeviceList() {
        return deviceList;
    }
}
