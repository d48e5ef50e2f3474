/*
 * Process-wide shared buffer of signal samples, with room for 8000 values.
 */
package com.zendatro.whealthService.task;

/**
 * The blood-pressure signal that MethodOfBloodPressure filters: samples[0..length).
 */
public class BioSignalBuffer {
    public static int[] samples = new int[2 * 4000];
    /**
     * Callers keep this between 0 and samples.length.
     */
    public static int length = 0;
}
