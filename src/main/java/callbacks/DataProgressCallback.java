/*
 * Progress listener for a transfer.
 */
package callbacks;

/**
 * Told the progress of a transfer: the share done (0..1), the total and the records still due.
 */
public interface DataProgressCallback {
    /**
     * remaining counts the records not yet received.
     */
    void onProgress(float progress, int total, int remaining);
}
