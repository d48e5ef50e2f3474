/*
 * Adds an integer status to a timestamped record.
 */
package device;

public class StatusRecord extends TimedRecord {
    private int status;
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
}
