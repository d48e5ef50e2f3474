/*
 * Callback that receives a BaseStats value when it is called on completion.
 */
package app.callback;

import app.util2.BaseStats;

public interface CompletionCallback {
    void onComplete(BaseStats stats);
}
