/*
 * Holds one command sent to a device, together with its response, wait time and retry count, and
 * checks that response. Command arrays are laid out as a header byte, a command byte, a length
 * byte and then the payload. buildSetBleValue creates such arrays with the 0x34 header. After
 * setCommandData and setResponse, verifyCrc and responseStatus turn the response into result
 * codes.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import app.util2.BaseStats;
import app.util2.ByteUtils;
import app.util2.DebugLog;
import result.ResultCodes;

public class OhqMessage {
    private static final String TAG = "f";
    private byte[] commandData = null;
    private byte[] response = null;
    private int waitSeconds = 0x0a;
    private int retryCount = 0x03;

    public OhqMessage(int waitSeconds, int retryCount) {
        this.waitSeconds = waitSeconds;
        this.retryCount = retryCount;
    }

    public byte[] getCommandData() {
        return commandData;
    }

    /**
     * Returns everything after the three header bytes. commandData must be set and at least 3
     * bytes long, or this throws.
     */
    public byte[] getPayload() {
        byte[] payload = new byte[commandData.length - 3];
        System.arraycopy(commandData, 3, payload, 0, payload.length);
        return payload;
    }

    public byte[] getResponse() {
        return response;
    }

    /**
     * Returns code 0 when the check passes or does not apply, 11 when either array is missing and
     * 24 on a mismatch. The caller's CRC is compared with response bytes 2 and 3 read
     * little-endian, so 0x34, 0x12 there reads as 0x1234; the response must be at least 4 bytes
     * long.
     */
    public BaseStats verifyCrc(int crc) {
        BaseStats result = ResultCodes.fromCode(0);

        if (commandData == null ||
                response == null) {
            DebugLog.logError("[OHQ]", TAG, "verifyCRC", "commandData is null");
            return ResultCodes.fromCode(11);
        }

        byte[] profSign = new byte[1];
        System.arraycopy(commandData, 0, profSign, 0, 1);

        byte[] cmdSign = new byte[1];
        System.arraycopy(commandData, 1, cmdSign, 0, 1);

        // Only the 0x31/0x01 command carries a CRC in its response
        if ((profSign[0] != 0x31) || (cmdSign[0] != 0x01))
            return result;

        byte[] resCrc = new byte[2];
        System.arraycopy(response, 2, resCrc, 0, 2);

        if (crc != ByteUtils.readUnsignedShort(resCrc, ByteUtils.ByteOrder2.LITTLE_ENDIAN)) {
            DebugLog.logError("[OHQ]", TAG, "verifyCRC", "CRC Error");
            return ResultCodes.fromCode(24);
        }
        return result;
    }

    // Maps the status byte of the response to a result code
    public BaseStats responseStatus() {
        // Code 17 is returned when there is no response and for any status byte not listed below.
        BaseStats result = ResultCodes.fromCode(17);
        if (response != null) {
            int error = 17;
            switch (response[1]) {
                case 0x00:
                    error = 0;
                    break;
                case 0x03:
                    error = 18;
                    break;
                case 0x04:
                    error = 19;
                    break;
                case 0x05:
                    error = 20;
                    break;
                case 0x0d:
                    error = 21;
                    break;
                case 0x18:
                    error = 22;
                    break;
                case 0x19:
                    error = 23;
                    break;
            }
            result = ResultCodes.fromCode(error);
        }
        return result;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public void setCommandData(byte[] commandData) {
        this.commandData = commandData;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }

    /**
     * Returns null for more than 16 data bytes. For example, operand op with data bytes d0 and d1
     * gives 0x34, op, 0x02, d0, d1.
     */
    public static byte[] buildSetBleValue(byte operandCode, byte[] requestData) {
        if (requestData.length > 16) {
            DebugLog.logError("[OHQ]", TAG, "createSetBleValue", "illegal argument");
            return null;
        }
        // With at most 16 bytes allowed, the mask leaves the length unchanged.
        int dataLen = requestData.length & 0xFF;
        byte[] cmd = new byte[3 + dataLen];
        cmd[0] = 0x34;
        cmd[1] = operandCode;
        cmd[2] = (byte)dataLen;
        int len = requestData.length;

        System.arraycopy(requestData, 0, cmd, 3, len);
        return cmd;
    }
}
