/*
 * Binds the static native ECG functions that EcgProcessor calls; because they are static, every
 * EcgProcessor instance in the process calls the same functions.
 */
package com.obrozo.ecg;

import android.app.Activity;

public class NativeECG extends Activity{
	
	public static int loadFailed = 0;
	
	public static native void tgECGInit();
    public static native void tgECGAddSample(int s);
    public static native int tgECGGetHeartRate();
    public static native int tgECGGetSmoothedRaw();
    public static native int tgECGGetRRint();
    public static native int tgECGGetHRRobust();
    public static native int tgECGIsRPeak();
    public static native int tgECGComputeHRVNow();
    public static native int tgECGGetTotalRriCount();
    public static native int tgECGComputeMoodNow();
    public static native int tgECGComputeHeartAge(int age, int um_hrvCnt, int[] um_hrvArray, int[] um_rriArray);
    
    
    static {
        // Runs once when the class is first used; a missing library sets loadFailed to 1, which
        // EcgProcessor's constructor checks, and the error does not propagate.
        try{
            System.loadLibrary("TGECG");
        }
        catch(UnsatisfiedLinkError e){
        	loadFailed = 1;
        }
    }

}
