/*
 * Callback that receives a result code, an entity type and an application id, with BaseStats.
 */
package app.callback;

import app.util2.BaseStats;

public interface TripleIntCallback {
    void onTriplet(int resultCode, int entityType, int applicationId, BaseStats stats);
}
