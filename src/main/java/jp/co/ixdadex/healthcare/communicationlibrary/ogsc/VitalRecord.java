/*
 * Holds one vital record: an int code, raw payload bytes and start and end times, all set in the
 * constructor and read back through getters, with no setters.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import java.util.Calendar;

public class VitalRecord {
    /**
     * The 0xFFFFFFFF default is -1 as an int, and it is always replaced because the only
     * constructor assigns every field.
     */
    private int code = 0xFFFFFFFF;
    private byte[] payload = null;
    private Calendar startTime = null;
    private Calendar endTime = null;

    public VitalRecord(int  code, byte[] payload, Calendar startTime, Calendar endTime){
        this.code = code;
        this.payload = payload;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    public Calendar getStartTime(){
        return startTime;
    }
    public byte[] getPayload(){
        return payload;
    }
    public Calendar getEndTime(){
        return endTime;
    }
    public int getCode(){
        return code;
    }

}
