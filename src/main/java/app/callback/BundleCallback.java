/*
 * Serializable callback that receives a data Bundle together with its BaseStats.
 */
package app.callback;

import android.os.Bundle;

import app.util2.BaseStats;

import java.io.Serializable;

public interface BundleCallback extends Serializable {
    void deliverBundle(Bundle dataBundle, BaseStats stats);
}
