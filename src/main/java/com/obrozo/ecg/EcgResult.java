package com.obrozo.ecg;

/**
 * Status values delivered through EcgCallback.onEvent with type 99. The constructor ignores its
 * code, so the numbers only document the order. ordinal() matches them because they are listed
 * from 0 upward.
 */
public enum EcgResult {
    ECG_NO_SUCH_FILE(0),
    /** Not enough data */
    ECG_NOT_ENOUGH_DATA(1),
    /**Generate Heart Age*/
    ECG_VALID_HEART_AGE(2),
    /**Duplicate delegate*/
    ECG_DUPLICATE_DELEGATE(3),
    /** HeartAge has initialized : The HeartAge has initialized and does not finish its process*/
    ECG_HAERT_AGE_HAS_INITIALIZED(4),
    /** Stress has initialized*/
    ECG_STRESS_HAS_INITIALIZED(5),
    /** Invalid Input Age: Age should between 16 and 90*/
    ECG_INVALID_INPUT_AGE(6),
    /** Invalid Input Name: name should not be an empty string.*/
    ECG_INVALID_INPUT_NAME(7),
    /** Invalid Input Height*/
    ECG_INVALID_INPUT_HEIGHT(8),
    /** Invalid Input Weight*/
    ECG_INVALID_INPUT_WEIGHT(9),
    /** Invalid Input Heart Age Output Point*/
    ECG_INVALID_INPUT_HEARTAGE_OUTPUTPOINT(10),
    /** Invalid Input Heart Age Record Number*/
    ECG_INVALID_INPUT_HEARTAGE_RECORDNUMBER(11),
    /** Invalid Input Stress Output Point: should be located in 30 ~ 512*/
    ECG_INVALID_INPUT_STRESS_OUTPUTPOINT(12),
    /** Invalid Input HRV Output Point: should be located in 30 ~ 512*/
    ECG_INVALID_INPUT_HRV_OUTPUTPOINT(13),
    /** Invalid Input Mood Output Point: should be located in 30 ~ 512*/
    ECG_INVALID_INPUT_MOOD_OUTPUTPOINT(14),
    /** Invalid Input RRI Quality Threshold*/
    ECG_INVALID_INPUT_SIGNAL_QUALITY_THRESHOLD(15),
    /** Missing Shared Library */
    ECG_MISS_SHARED_LIBRARY(16),
    /** SDK NOT INITIALIZED */
    ECG_SDK_NOT_INITIALIZED(17);

    EcgResult(int code) {
    }
}
