/*
 * Serializable callback that receives a JSON payload string together with its BaseStats.
 */
package app.callback;

import app.util2.BaseStats;

import java.io.Serializable;

public interface StringCallback extends Serializable {
    void deliverString(String jsonPayload, BaseStats stats);
}
