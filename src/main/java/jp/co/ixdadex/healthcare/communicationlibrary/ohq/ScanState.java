/*
 * Groups mutable per-scan state: the previous and current extras bundles, success and failure
 * counts, nanosecond timings and a start time, all package-private with zero or null defaults.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.os.Bundle;

final class ScanState {
    Bundle previousExtras = null;
    Bundle currentExtras = null;
    Counts counts = new Counts();
    Timings timings = new Timings();
    long startTime = 0;

    static final class Counts {
        int successCount = 0;
        int failureCount = 0;
    }

    static final class Timings {
        long firstNanos = 0;
        long lastNanos = 0;
        long minNanos = 0;
        long maxNanos = 0;
    }
}
