package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

/**
 * OHQ opensdk 機器の共通プロパティーをまとめたクラス。
 */
public class OhqDeviceBase
{
    /**
     * デバイス別の固有項目 端末内展開用 ID
     */
    private int id = 0;
    /**
     * デバイス別の固有項目 デバイス名
     */
    private String name = "";
    /**
     * デバイス別の固有項目 デバイスタイプ
     */
    private byte type = 0;

    /**
     * デフォルトコンストラクタ。
     */
    public OhqDeviceBase(){}

    /**
     * 各プロパティーを指定したコンストラクタ。
     * @param  deviceId      端末内展開用 ID
     * @param  deviceName    デバイス名
     * @param  deviceType    デバイスタイプ
     */
    public OhqDeviceBase(int deviceId, String deviceName, byte deviceType)
    {
        // check parameter.
        if (deviceId <= 255)
        {
            id = deviceId;
        }
        if (deviceName == null)
        {
            name = "";
        }
        else
        {
            name = deviceName;
        }
        type = deviceType;
    }

    /**
     * デバイス名を返す。
     * @return string デバイス名
     */
    public String getName()
    {
        return name;
    }

    /**
     * デバイスタイプを返す。
     * @return byte デバイスタイプ
     */
    public byte getType()
    {
        return type;
    }

    /**
     * 端末内展開用 IDを返す。
     * @return int 端末内展開用 ID
     */
    public int getId()
    {
        return id;
    }

}
