/*
 * Serializable callback that receives an acknowledgement id Bundle together with its BaseStats.
 */
package app.callback;

import android.os.Bundle;

import app.util2.BaseStats;

import java.io.Serializable;

public interface BundleAckCallback extends Serializable {
    void deliverBundleAck(Bundle idBundle, BaseStats stats);
}
