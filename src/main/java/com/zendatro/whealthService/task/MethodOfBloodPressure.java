/*
 * Finds pulse peaks in the samples held by BioSignalBuffer, using native filter routines from the
 * HealthyMonitor library. prepareSignal must run first: it sets sampleCount from
 * BioSignalBuffer.length, filters the samples into filteredSignal and copies them into
 * smoothedSignal. analyzePeaks then filters filteredSignal into inputSignal, derives shortAverage
 * and longAverage from it, and scans longAverage for peaks. It stores their indices in
 * peakIndexBuffer and the signal values there in temp_a and temp_b. The prevSampleCount fields
 * carry each call's sample count to the next.
 */
package com.zendatro.whealthService.task;

public class MethodOfBloodPressure {
    /**
     * All working arrays hold 8000 samples, so sampleCount, taken from BioSignalBuffer.length,
     * must not exceed that; peakIndexBuffer allows at most 500 peaks.
     */
    public int sampleCount = 0;
    public int[] filteredSignal = new int[2 * 4000];
    public int[] smoothedSignal = new int[2 * 4000];
    public int[] peakBufferA = new int[800];
    public int[] peakBufferB = new int[800];
    public int[] inputSignal = new int[2 * 4000];
    public int[] auxBuffer = new int[800];
    public int prevSampleCountC = 0;
    public int prevSampleCountB = 0;
    public int prevSampleCountA = 0;
    public int spareCounter = 0;
    public int[] shortAverage = new int[2 * 4000];
    public int[] longAverage = new int[2 * 4000];
    public int[] peakIndexBuffer = new int[500];
    int maxPeakIndex = 0;
    int validPeakCount = 0;
    // Per-peak values filled by analyzePeaks()
    int[] temp_a;
    int[] temp_b;
    int[] peaks;
    /**
     * peakCount is recomputed by every analyzePeaks call; stableCount counts consecutive calls
     * that found the same number as lastPeakCount and drops to 0 when that number changes.
     */
    public int peakCount = 0;
    public int lastPeakCount = 0;
    public int stableCount = 0;

    public native int nativeFIRBandPass218(int[] dst, int[] src, int halfWindow, int length);

    public native int nativeGaussianProcess(int[] dst, int length, int param);

    public native int nativeAverageFilter(int[] dst, int[] src, int halfWindow, int length, int param);

    public native int nativeIIRBandPass(int[] dst, int[] src, int halfWindow, int length);

    static {
        // Loaded once when the class is initialised; every native method above needs it, or calls
        // fail with UnsatisfiedLinkError.
        System.loadLibrary("HealthyMonitor");
    }

    public MethodOfBloodPressure(BioSignalBuffer data) {

    }


    /**
     * Buckets p / 100 into a fixed coefficient. p = 12500 gives 125, in the band above 120 up to
     * 135, so 0.60. p = 9000 gives 90, so 0.72. Anything at or below 70 after division gets 0.65.
     */
    double getCoefficient(int p) {
        double res = .0;
        int num = p / 100;
        if (num > 200) {
            res = 0.54;
        } else if (num > 150 && num <= 200)
            res = 0.55;
        else if (num > 135 && num <= 150)
            res = 0.58;
        else if (num > 120 && num <= 135)
            res = 0.60;
        else if (num > 110 && num <= 120)
            res = 0.70;
        else if (num > 90 && num <= 110)
            res = 0.74;
        else if (num > 70 && num <= 90)
            res = 0.72;
        else
            res = 0.65;
        return res;
    }

    public void analyzePeaks() {
        // The filters are passed the sample count of the previous call (428 on the first call)
        int firStart = prevSampleCountA;
        if (prevSampleCountA == 0) {
            prevSampleCountA = sampleCount / 1;
            firStart = 200 * 2 + 28;
        } else
            prevSampleCountA = sampleCount / 1;
        nativeFIRBandPass218(inputSignal, filteredSignal, firStart, sampleCount / 1);

        // Unlike the filter call above, the averages start at 0 on the first call instead of 428.
        int averageStart = prevSampleCountB;
        if (prevSampleCountB == 0) {
            prevSampleCountB = sampleCount / 1;
            nativeAverageFilter(shortAverage, inputSignal, 0, sampleCount, 5);
            nativeAverageFilter(longAverage, inputSignal, 0, sampleCount, 10);
        } else {
            prevSampleCountB = sampleCount / 1;
            nativeAverageFilter(shortAverage, inputSignal, averageStart, sampleCount, 5);
            nativeAverageFilter(longAverage, inputSignal, averageStart, sampleCount, 10);
        }

        //Read from longAverage array
        int analyzeWindowSize = 10;
        int count_left = 0;
        int count_right = 0;
        int count_equal = 0;
        int state = 0;
        int windowSize = sampleCount / 1;
        peakCount = 0;
        for (int i = 0; i < windowSize - 1; i++) {
            if (longAverage[i] == longAverage[i + 1])
                count_equal++;

            if (longAverage[i] < longAverage[i + 1]) {
                if (state == 1)
                    count_right = 0;

                if (count_equal != 0) {
                    count_left += count_equal;
                    count_equal = 0;
                }
                count_left++;
                state = 0;
            }

            if (longAverage[i] > longAverage[i + 1]) {
                if (state == 0)
                    count_right = 0;

                if (count_equal != 0) {
                    count_right += count_equal;
                    count_equal = 0;
                }

                // A peak needs long enough rising and falling slopes
                if ((count_left > analyzeWindowSize * 2 && count_right > analyzeWindowSize * 2) || ((count_left > analyzeWindowSize * 1.5 && count_right > analyzeWindowSize * 1.5) && count_left + count_right > analyzeWindowSize * 4)) {
                    // i - count_right is where the current descent began, the top of the peak; a
                    // non-positive average there skips the peak and counting continues.
                    if (longAverage[i - count_right] > 0) {
                        peakIndexBuffer[peakCount] = i - count_right;

                        peakCount++;
                        count_left = 0;
                        count_right = 0;
                    }
                }
                count_right++;
                state = 1;
            }
        }
        if (peakCount != lastPeakCount) {
            stableCount = 0;
            lastPeakCount = peakCount;
        } else {
            stableCount++;
        }

        // Counts positive entries across all 500 slots, so slots written by an earlier call with
        // more peaks still count.
        validPeakCount = 0;
        for (int i = 0; i < peakIndexBuffer.length; i++) {
            if (peakIndexBuffer[i] > 0) {
                validPeakCount++;
            }
        }

        temp_a = new int[500];
        temp_b = new int[500];
        peaks = new int[500];
        //Read the smoothed signal value at the peak
        for (int i = 0; i < peakCount; i++) {
            // Each peak index must be at least 214 for this read; temp_b takes the short average
            // at the peak itself.
            temp_a[i] = smoothedSignal[(peakIndexBuffer[i] - 214)];

            temp_b[i] = shortAverage[(peakIndexBuffer[i])];
            System.out.println("----temp_a--" + temp_a[i] + "----temp_b----" + temp_b[i]);

            // maxPeakIndex keeps the position of the peak with the highest short average; it is
            // not reset here, so the comparison starts from the previous call's choice.
            for (int j = 0; j < peakCount; j++) {
                if (shortAverage[peakIndexBuffer[maxPeakIndex]] < shortAverage[peakIndexBuffer[j]]) {
                    maxPeakIndex = j;
                }
            }
        }
    }

    public void prepareSignal() {
        int sampleLength = BioSignalBuffer.length;
        sampleCount = sampleLength;
        int windowSize = sampleCount / 1;
        // Uses its own prevSampleCountC, so the first call filters from 0 and later calls pass the
        // previous sample count as the start.
        int averageStart = prevSampleCountC;
        if (prevSampleCountC == 0) {
            prevSampleCountC = sampleCount / 1;
            nativeAverageFilter(filteredSignal, BioSignalBuffer.samples, 0, sampleCount, 5);
        } else {
            prevSampleCountC = sampleCount / 1;
            nativeAverageFilter(filteredSignal, BioSignalBuffer.samples, averageStart, sampleCount, 5);
        }

        //Copy every sample into the smoothed buffer
        int zero = (int) 0;
        for (int i = zero; i < sampleCount; i++) {
            if (i % 1 == 0) {
                smoothedSignal[(i) / 1] = filteredSignal[(i)];
            }
        }
    }
}
