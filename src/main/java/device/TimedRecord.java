/*
 * Holds one long timestamp, 0 until set.
 */
package device;

//带时间戳的记录的母类
public class TimedRecord{

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
