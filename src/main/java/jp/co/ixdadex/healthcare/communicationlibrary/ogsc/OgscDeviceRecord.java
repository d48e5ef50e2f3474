/*
 * Device record that adds an enabled flag and a name of at most 16 characters to the OhqDeviceBase
 * fields.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqDeviceBase;

public class OgscDeviceRecord extends OhqDeviceBase
{
    private boolean enabled = false;
    private String deviceName = "";

    public OgscDeviceRecord()
    {
        super();
    }

    public OgscDeviceRecord(int deviceId, String deviceAddress, byte deviceType,
                            boolean enabled, String name)
    {
        // The address goes into the base class's name slot, so getName() returns the address,
        // while getDeviceName() returns the name. A null name becomes empty, and a longer name is
        // cut to its first 16 characters.
        super(deviceId, deviceAddress, deviceType);
        this.enabled = enabled;
        if (name == null)
        {
            deviceName = "";
        }
        else if (name.length() > 16)
        {
            deviceName = name.substring(0, 16);
        }
        else
        {
            deviceName = name;
        }
    }

    public Boolean getEnabled()
    {
        return enabled;
    }

    public String getDeviceName()
    {
        return deviceName;
    }
}
