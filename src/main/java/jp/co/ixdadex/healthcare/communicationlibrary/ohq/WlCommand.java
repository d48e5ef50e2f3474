/*
 * Holds one WL request frame and the device's reply, and provides static builders for the request
 * frames. A caller builds a frame, stores it with any of the three setters, and after the exchange
 * stores the reply with setResponse. The getters then split that reply into the result code and
 * the detail bytes. The wait time and retry count are fixed when the object is made, while the
 * status can be changed freely.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

/**
 * One WL command and its response.
 * Request frames: GETPRODUCTINDEX {0x00}, READMEMORYAREA {0x01, address (3 bytes, big-endian),
 * size}, WRITEMEMORYAREA {0x02, address, size, data}, END {0x0F, 0x00 ok / 0x01 error, flag}; any
 * other request (task command) is sent as given. Response: {result code, data...}.
 */
public class WlCommand {
    public static final byte PRODUCT_INDEX = 0x00;
    public static final byte READ_MEMORY = 0x01;
    public static final byte WRITE_MEMORY = 0x02;
    public static final byte END = 0x0F;

    private final int waitSeconds;
    private final int retryCount;
    private byte[] commandData = null;
    private byte[] response = null;
    private int status = 0;

    public WlCommand(int waitSeconds, int retryCount) {
        this.waitSeconds = waitSeconds;
        this.retryCount = retryCount;
    }

    public static byte[] buildFrame(byte[] address, byte[] data, byte size, boolean read) {
        // Reads never carry data, and a null data array on a write gives a header-only frame; for
        // example, a write with 2 data bytes gives a 7-byte frame.
        int dataLength = (read || data == null) ? 0 : data.length;
        byte[] frame = new byte[5 + dataLength];
        frame[0] = read ? READ_MEMORY : WRITE_MEMORY;
        // Only the first three address bytes are copied, so a shorter address array throws an
        // IndexOutOfBoundsException.
        System.arraycopy(address, 0, frame, 1, 3);
        // The size byte is written as given on writes too; it is not derived from the data length.
        frame[4] = size;
        if (dataLength > 0) {
            System.arraycopy(data, 0, frame, 5, dataLength);
        }
        return frame;
    }

    public static byte[] buildProductIndexRequest(boolean first) {
        return new byte[]{PRODUCT_INDEX};
    }

    public static byte[] createEndOkData(boolean flag) {
        return new byte[]{END, 0x00, (byte) (flag ? 1 : 0)};
    }

    public static byte[] createEndErrorData(boolean flag) {
        return new byte[]{END, 0x01, (byte) (flag ? 1 : 0)};
    }

    public void setFrame(byte[] frame) {
        // setFrame, setRequest and setCommandData all write this same field, so the last call
        // wins.
        commandData = frame;
    }

    public void setRequest(byte[] request) {
        commandData = request;
    }

    public void setCommandData(byte[] data) {
        commandData = data;
    }

    public byte[] getCommandData() {
        return commandData;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public byte[] getResponse() {
        return response;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }

    /**
     * Result code of the response; 0 is success. A missing response gives -1 (0xFF).
     */
    public byte getResultCode() {
        if (response == null || response.length == 0) {
            return (byte) 0xFF;
        }
        return response[0];
    }

    /**
     * The response bytes after the result code, or null without a response.
     */
    public byte[] getReadData() {
        if (response == null || response.length == 0) {
            return null;
        }
        // The copy is new, so changing it leaves the stored response unchanged; a response of just
        // {0x00} gives an empty array, not null.
        byte[] data = new byte[response.length - 1];
        System.arraycopy(response, 1, data, 0, data.length);
        return data;
    }

    /**
     * The whole response: data[0] is the result code and data[1..count] its detail bytes.
     */
    public byte[] getData() {
        // Returns the stored array itself, so a caller who changes it also changes what
        // getResultCode and getReadData see.
        return response;
    }

    public int getDataCount() {
        // Agrees with the length of getReadData, and is 0 for a missing or empty response.
        return (response == null || response.length == 0) ? 0 : response.length - 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
