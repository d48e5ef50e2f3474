/*
 * Builds a DeviceApi for a device type. A null interface argument returns null at once, before the
 * device library is called; otherwise the library creates the SpotCheckDevice that the new
 * DeviceApi wraps.
 */
package app.device2;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscDeviceCreator;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.SpotCheckDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceInterface;

/**
 * 设备模块，工厂。
 */
public class DeviceApiFactory {

    public static DeviceApi create(int deviceType, OhqDeviceInterface namer ) {

        if (null == namer) {
            return null;
        }

        SpotCheckDevice device = OgscDeviceCreator.createDevice( deviceType  , namer );
        return new DeviceApi( device );
    }
}
