package com.obrozo.ecg;

/**
 * metric is an EcgResult for type 99 and an Integer for all other types.
 */
public interface EcgCallback {
    /**
     * type: 99 error (EcgResult), 100 smoothed raw, 101 heart rate, 102 RR interval,
     * 103 HRV, 104 R-peak flag, 105 mood, 107 heart age, 108 robust heart rate
     */
    void onEvent(int type, Object metric);
}
