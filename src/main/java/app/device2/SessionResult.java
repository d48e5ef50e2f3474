/*
 * App-side VitalRecord type. ItemCallbackAdapter passes the record's start time as timeStamp and
 * its end time as startTime.
 */
package app.device2;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.VitalRecord;

import java.util.Calendar;

public class SessionResult extends VitalRecord {

    public SessionResult(int code, byte[] data, Calendar timeStamp, Calendar startTime) {
        super(code, data, timeStamp, startTime);
    }
}
