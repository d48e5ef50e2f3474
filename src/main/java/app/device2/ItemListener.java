/*
 * Receives each vital record produced during startMeasurement, delivered as a SessionResult.
 */
package app.device2;

import java.util.EventListener;

public interface ItemListener extends EventListener {

    /**
     * 测量结果。
     */
    void onItem(SessionResult result);
}
