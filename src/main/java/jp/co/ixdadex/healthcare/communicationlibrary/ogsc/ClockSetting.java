/*
 * Serializable holder of a clock setting: a Calendar timestamp that starts at the moment the
 * object is created, and an enabled flag that starts false.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import java.io.Serializable;
import java.util.Calendar;

public class ClockSetting implements Serializable {
	private Calendar timestamp = Calendar.getInstance();
	private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the held Calendar itself, so a caller that changes it changes this setting too.
     */
    public Calendar getTimestamp() {
        return timestamp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
	}
	
    public void setTimestamp(Calendar calendar) {
        this.timestamp = calendar;
	}
}
