/*
 * Plain mutable holder of a byte array, start offset, length and status.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

public final class OgscPacket
{
    public byte[] data = null;
    public int start = 0;
    public int length = 0;
    public int status = 0;

    protected OgscPacket()
    {
    }
}
