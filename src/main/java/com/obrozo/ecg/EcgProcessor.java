/*
 * Wraps a static native ECG library. processSample feeds one sample into it and then polls it,
 * reporting each derived value through the callback under the event codes listed in EcgCallback.
 * The initialized flag is set only by the constructor, when the library loaded and a callback was
 * given. Every public method checks it and otherwise reports ECG_SDK_NOT_INITIALIZED as event 99.
 * initialize resets the native state and every output setting, so setters and startHeartAge must
 * come after it. Heart age spans several calls: startHeartAge prepares a record file and arms a
 * flag, and processSample later appends to that file, reads it back and scores it.
 */
package com.obrozo.ecg;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class EcgProcessor {

    /**
     * Receives every event, error results included; EcgTask clears it directly when it releases
     * the processor.
     */
    public EcgCallback callback;

    /** rr interval of last returned value*/
    private int rrInterval = 250;

    /**
     * True only when the native library loaded and a non-null callback reached the constructor;
     * nothing sets it later or resets it, so a failed construction stays unusable.
     */
    private boolean initialized = false;

    /** smoothed raw data of last returned*/
    private int smoothedRaw = 0;
    /** rr interval of last returned */
    private int rrIntervalCurrent = 0;
    /** heart rate of last returned */
    private  int heartRate = 0;
    /** HRV of last returned */
    private int hrv = 0;
    /** 是否是R波  0 not R, 1 is R  */
    private  int rPeakFlag = 0;      //1 is R-Peak, 0 not R-Peak
    /** 当前心情*/
    private int mood = 0;
    /** 心情更新时机*/
    private  int moodOutputPoint = 30;
    /** 总共处理过的数据个数*/
    private int sampleCount = 0;

    /**
     * Robust heart rate from the native layer, refreshed and reported as event 108 at each R peak.
     */
    private int hrRobust=0;


    /** 用户年龄，用于输入年龄计算心龄*/
    private int userAge;
    /** 心龄*/
    private int heartAge = 0;
    /**计算心龄时，所使用的原始数据保存的文件*/
    private File recordFile = null;
    /**读取计算心龄时，所使用的原始数据保存的文件*/
    private FileReader recordReader=null;
    /**计算心龄时，所使用的原始数据保存的文件的writer*/
    private FileWriter recordWriter = null;
    /**计算心龄时，所使用的原始数据保存的文件的buffered writer*/
    private BufferedWriter recordBufferedWriter=null;
    /**计算心龄时，所使用的原始数据保存的文件的buffered reader*/
    private BufferedReader recordBufferedReader=null;
    /**计算心龄时，所使用的原始数据保存的文件的print writer*/
    private PrintWriter recordPrintWriter=null;
    /**计算心龄时，所使用的原始数据保存的文件的名称*/
    private String recordName="";
    /**计算心龄时，所使用的原始数据保存的文件的路径*/
    private String recordDir="";
    /**读取的HRV汇总*/
    private ArrayList hrvList = new ArrayList();
    /** 读取的每个HRV所使用的rr汇总*/
    private ArrayList rrList = new ArrayList();
    /**心龄时，每个HRV使用的rr数目*/
    private int hrvWindow = 30;
    /** 用于计算心龄的HRV的数目*/
    private int heartAgeCount = 0;
    /**是否正在计算心龄 */
    private boolean heartAgeInProgress = false;
    /** 设定计算心龄时读取hrvb buffer 大小*/
    private int heartAgeRecordCount = 15;

    /**计算HRV的rr数目*/
    private int hrvOutputPoint = 30;



    private FileWriter unusedWriter;
    private BufferedWriter unusedBufferedWriter;
    private PrintWriter unusedPrintWriter;

    private int stressOutputPoint = 30;
    /**上次算法运算结果*/
    private EcgResult lastResult;
    private int unusedCounter = 0;


    /** switch whether to show debug data */
    private boolean debugLogging=false;

    /**
     * 计算处理心电数据，
     * @param smoothed_new 心电收集到的心电原始数据
     * @param currentSR 数据采样率
     */
    public void processSample(int smoothed_new,int currentSR) {
        // Without the library or a callback there is no native state to feed, so the sample is
        // dropped after the error is reported.
        if (!initialized){
            lastResult = EcgResult.ECG_SDK_NOT_INITIALIZED;
            callback.onEvent(99, this.lastResult);
            return;
        }

        // Only a rate of 200 is processed. Any other rate reports a smoothed value of 0 and falls
        // through to initialize, which resets the native state and all output settings, so one
        // wrong-rate call discards the session, a pending heart age included.
        if (currentSR == 200){

            // The sample is added before any getter is polled, so every value read below reflects
            // this sample.
            NativeECG.tgECGAddSample(smoothed_new);
            smoothedRaw = NativeECG.tgECGGetSmoothedRaw();
            if(initialized) callback.onEvent(100,smoothedRaw);

            // rPeakFlag mirrors the native R-peak test for this sample as 1 or 0 and is reported
            // as event 104 on every sample.
            if(isRPeak())
                rPeakFlag=1;
            else if(!isRPeak())
                rPeakFlag=0;
            if(initialized) callback.onEvent(104,rPeakFlag);

            // A negative RR value means no new interval, and nothing is reported for it.
            rrIntervalCurrent = NativeECG.tgECGGetRRint();

            //RRI
            if (rrIntervalCurrent >= 0){
                // Intervals under 250 are replaced by the last accepted one, which starts at 250
                // after initialize; for example native values 800 then 120 are reported as 800 and
                // 800, and 120 is never stored.
                if (rrIntervalCurrent < 250)
                    rrIntervalCurrent = rrInterval;
                rrInterval = rrIntervalCurrent;

                if(debugLogging)  Log.i("TGLibECG", "R-PEAK-C: RRint - " + rrInterval);
                if(initialized)	callback.onEvent(102, rrInterval);
            }

            //HR
            heartRate = NativeECG.tgECGGetHeartRate();				//表示心跳一分钟多少次
            // A negative heart rate means none is available yet and is not reported.
            if (heartRate >= 0){
                if(debugLogging) Log.i("TGLibECG", "R-PEAK-C: HR - " + heartRate);
                if(initialized) callback.onEvent(101, heartRate);
            }

            //HRV
            if(isRPeak() && getRRCount()>0 && getRRCount() % hrvOutputPoint == 0 ) {
                // Computed only on an R peak whose running RR count is a positive multiple of
                // hrvOutputPoint; with the default 30 that is the 30th, 60th, 90th interval and so
                // on.
                hrv = NativeECG.tgECGComputeHRVNow();
                if(debugLogging) Log.i("TGLibECG", "R-PEAK-C: Robust HRV - " + hrv);
                if ( initialized)
                    callback.onEvent(103, hrv);
            }

            //Mood
            if (isRPeak() && getRRCount() >= 14) {
                // Mood is recomputed at every R peak from the 14th interval on, but reported only
                // once the count reaches moodOutputPoint and then at every fourth interval after
                // it; with 30 that is counts 30, 34, 38 and so on.
                mood = NativeECG.tgECGComputeMoodNow();
                if((getRRCount() - moodOutputPoint) >= 0 && ((getRRCount() - moodOutputPoint) % 4 == 0)){
                    if(debugLogging) Log.i("TGLibECG", "R-PEAK-C: Mood - " + mood);
                    if ( initialized)
                        callback.onEvent(105, mood);
                }

            }

            //Stress
            if (isRPeak() && getRRCount() > 0 && getRRCount() % stressOutputPoint == 0) {
                // stress output is not computed
            }

            //HeartAge
            if (isRPeak() && getRRCount() > 0 && getRRCount() == hrvWindow && heartAgeInProgress) {
                // This block runs only at the R peak where the total RR count equals hrvWindow, so
                // at most once per native reset, and only after startHeartAge armed it; the HRV
                // computed at that moment is what gets recorded.
                int ha_hrv = NativeECG.tgECGComputeHRVNow();
 				if(debugLogging) Log.i("TGLibECG", "R-PEAK-C: ha_hrv - " + ha_hrv);
 				SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ssZZZZZ");
 				format.setTimeZone(TimeZone.getTimeZone("GMT"));
 				String date = format.format(new Date());
 				// Each record line is the GMT timestamp, a '-', the HRV, a ',' and the window. The
 				// reader below splits on the first '-' and the first ',', so the timestamp must
 				// contain neither; for example a line ending in -52,30 yields HRV "52" and window
 				// "30".
 				String hrvRecord = String.format("%s-%d,%d", date , ha_hrv, hrvWindow);
                 if(recordFile!=null){
                     try {
                         // Append mode lets each run add one line while earlier runs stay in the
                         // file; the writer chain is rebuilt for every record.
                         recordWriter = new FileWriter(recordFile, true);
                         recordBufferedWriter = new BufferedWriter(recordWriter);
                         recordPrintWriter = new PrintWriter(recordBufferedWriter);
                         recordPrintWriter.println(hrvRecord);
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }
                 // Flushing and closing here makes the new line visible to the reader opened just
                 // below on the same file.
                 if(recordPrintWriter!=null){
                     recordPrintWriter.flush();
                     recordPrintWriter.close();
                     try {
                         recordBufferedWriter.close();
                         recordWriter.close();
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }
                 //end write entry
                // load the stored records and pass them to the native layer
                 if(!initialized){
                     lastResult = EcgResult.ECG_SDK_NOT_INITIALIZED;
                     callback.onEvent(99, this.lastResult);
                 } else if (heartAgeInProgress) {
                     // Reads every line of the file, the one just written included, into two
                     // parallel lists: the HRV strings and the RR window each HRV used.
                     if (recordFile != null) try{
                         if(debugLogging)Log.i("TGLibECG","file exists, load heart age data");
                         recordReader=new FileReader(recordFile);
                         recordBufferedReader = new BufferedReader(recordReader);
                         String readOneLine = "";
                         try {
                             while ((readOneLine = recordBufferedReader.readLine()) != null ) {
                                 int start1 = readOneLine.indexOf("-");
                                 int end1 = readOneLine.indexOf(",");
                                 hrvList.add(readOneLine.substring(start1+1,end1));
                                 rrList.add(readOneLine.substring(end1+1));
                             }
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     } catch (FileNotFoundException e) {
                         e.printStackTrace();
                     }
                     if(debugLogging) Log.w("TGLibECG","get heart age imported number of hrv: "+hrvList.size());

                     if (recordBufferedReader != null) {
                         try {
                             recordBufferedReader.close();
                             recordReader.close();
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     }

                     // With more than heartAgeRecordCount records, the newest heartAgeRecordCount
                     // are used and ECG_VALID_HEART_AGE is reported. Otherwise all records are
                     // used and ECG_NOT_ENOUGH_DATA is reported, but heart age is still computed.
                     // With 20 lines and a limit of 15, indices 5 to 19 are taken; exactly 15
                     // lines counts as not enough.
                     if (hrvList.size() > heartAgeRecordCount) {
                         heartAgeCount =  heartAgeRecordCount;
                         if (initialized){
                             lastResult = EcgResult.ECG_VALID_HEART_AGE;
                             callback.onEvent(99, this.lastResult);
                         }
                     }else{
                         heartAgeCount = hrvList.size();
                         if (initialized){
                             lastResult = EcgResult.ECG_NOT_ENOUGH_DATA;
                             callback.onEvent(99, this.lastResult);
                         }
                     }
                     int[] um_hrvArray = new int[heartAgeCount];
                     int[] um_rriArray = new int[heartAgeCount];
                     int tmpCount = 0;
                     // Starting at size minus heartAgeCount copies the newest records, oldest
                     // first; a line whose fields are not plain integers makes parseInt throw out
                     // of processSample.
                     for (int i = hrvList.size() - heartAgeCount; i< hrvList.size(); i++){
                         um_hrvArray[tmpCount] = Integer.parseInt((String) hrvList.get(i));
                         um_rriArray[tmpCount] = Integer.parseInt((String) rrList.get(i));
                         tmpCount++;
                     }
                    // The native call gets the age stored by startHeartAge and the number of
                    // records; its result goes out as event 107.
                    heartAge =  NativeECG.tgECGComputeHeartAge(userAge,heartAgeCount, um_hrvArray, um_rriArray);
                     if (initialized)
                     callback.onEvent(107, heartAge);
                     // Clearing the lists makes the next run reread the file from scratch instead
                     // of doubling its entries.
                     hrvList.clear();
                     rrList.clear();
                 }
                // Heart age is disarmed whether or not it was computed, so each further run needs
                // another startHeartAge.
                heartAgeInProgress = false;
            }

            if ( isRPeak() ){
                hrRobust=NativeECG.tgECGGetHRRobust();
                if (initialized)
                    callback.onEvent(108, hrRobust);
            }

            // Counts processed samples at rate 200; initialize sets it back to zero.
            sampleCount++;
            return;
        }else{
            if (initialized)
                callback.onEvent(100, 0);
        }

        initialize();
    }

    /**
     * With the library loaded, a non-null callback enables the processor and initialize resets the
     * native state. With the library missing, initialized stays false and any given callback
     * receives ECG_MISS_SHARED_LIBRARY at once.
     */
    public EcgProcessor(EcgCallback callback){
        if(NativeECG.loadFailed == 0){
            Log.i("TGLibECG","Load library successfully");
            if(callback!=null){
                this.callback=callback;
                initialized = true;
            } else {
                Log.w("TGLibECG","Miss Callback delegate");
            }
            initialize();
        }else{
            if(callback!=null){
                this.callback=callback;
                lastResult = EcgResult.ECG_MISS_SHARED_LIBRARY;
                callback.onEvent(99, this.lastResult);

            }
            Log.w("TGLibECG", "Missing .so library");
            return;
        }

    }

    /**
     * Maps the native flag to a boolean; only a value of exactly 1 counts as a peak.
     */
    private static boolean isRPeak(){
        if (NativeECG.tgECGIsRPeak() == 1) {
            return true;
        }
        NativeECG.tgECGIsRPeak();
        return false;
    }

    public void setDebug(boolean trigger){
        if (!initialized) {
            lastResult = EcgResult.ECG_SDK_NOT_INITIALIZED;
            callback.onEvent(99, this.lastResult);
            return;
        }
        debugLogging=trigger;
    }

    /**
     * Total RR intervals the native layer has counted since its last init; -1 signals the
     * not-initialized error, which processSample never sees because it checks the flag first.
     */
    public int getRRCount(){
        if (!initialized) {
            lastResult = EcgResult.ECG_SDK_NOT_INITIALIZED;
            callback.onEvent(99, this.lastResult);
            return -1;
        }
        return NativeECG.tgECGGetTotalRriCount();
    }

    /**
     * Resets the native library, restores every output point, the heart-age record count and the
     * window to their defaults, and disarms heart age, so this undoes any earlier setter or
     * startHeartAge call.
     */
    public void initialize(){
        if (!initialized) {
            lastResult = EcgResult.ECG_SDK_NOT_INITIALIZED;
            callback.onEvent(99, this.lastResult);
            return;
        }
        // 250 is the fallback interval used when the first native RR value is under 250.
        this.rrInterval=250;
        NativeECG.tgECGInit();
        sampleCount = 0;

        //设置HRV默认更新时机
        this.hrvOutputPoint = 30;

        //设置Mood默认更新时机
        this.moodOutputPoint = 30;

        //设置Stress默认更新时机
        this.stressOutputPoint = 30;

        //设置心龄为未进行状态
        this.heartAgeInProgress = false;

        //默认心龄计数为15
        this.heartAgeRecordCount = 15;

        //默认心龄计算的HRV数目为30
        this.hrvWindow = 30;

        return;
    }

    /**
     * 设置HRV计算频率， 每收集 n 个RIR值后，更新一次HRV
     * @param n  为RRI的数目
     */
    public void setHrvOutputPoint(int n) {
        if (!initialized){
            lastResult = EcgResult.ECG_SDK_NOT_INITIALIZED;
            callback.onEvent(99, this.lastResult);
            return;
        }
        // Accepts 30 to 512 inclusive; anything else, zero and negatives included, falls back to
        // 30 and reports ECG_INVALID_INPUT_HRV_OUTPUTPOINT.
        if ((n >= 30) && (n <= 512)) {
            this.hrvOutputPoint = n;
        } else {
            this.hrvOutputPoint = 30;
            if (initialized){
                lastResult = EcgResult.ECG_INVALID_INPUT_HRV_OUTPUTPOINT;
                callback.onEvent(99, this.lastResult);
            }

        }
        return;
    }
    /**
     * 设置计算心龄信息，计算结果随回调返回
     * @param name  需要记录的当前用户，一般为姓名，结果保存为文件名 name.txt
     * @param age  用户年龄 注意范围 16 ~ 90
     */
    public void startHeartAge(String name, int age,String pathName) {
        if ( !initialized){
            lastResult = EcgResult.ECG_SDK_NOT_INITIALIZED;
            callback.onEvent(99, this.lastResult);
            return;
        }

        // An armed run is not restarted; the caller gets ECG_HAERT_AGE_HAS_INITIALIZED, and the
        // earlier file and age stay in effect.
        if (heartAgeInProgress){
            if ( initialized){
                lastResult = EcgResult.ECG_HAERT_AGE_HAS_INITIALIZED;
                callback.onEvent(99,this.lastResult);
            }
            return;
        }

        // Age must be 16 to 90 inclusive; it is stored before the name is checked, so a later name
        // rejection still leaves the new age in userAge.
        if (!(age >= 16 && age <= 90)) {
            if (initialized){
                lastResult = EcgResult.ECG_INVALID_INPUT_AGE;
                callback.onEvent(99, this.lastResult);
                return;
            }
        }else{
            userAge = age;
        }

        // Only the empty string is rejected; the record file is named after it with ".txt"
        // appended.
        if ("".equals(name)) {
            if (initialized){
                lastResult = EcgResult.ECG_INVALID_INPUT_NAME;
                callback.onEvent(99, this.lastResult);
                return;
            }
        }
        else{
            recordName = name + ".txt";
        }

        // The record file is set up only when pathName is empty and external storage is mounted,
        // creating the directory and file if absent. In any other case the flag is still armed and
        // the previous recordFile, possibly null, is used. When it is null, nothing is written or
        // read and heart age is computed from zero records.
        if ("".equals(pathName)&&Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            recordDir = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + "com.obrozo.thinkgear" + File.separator + "files" + File.separator + "HeartAge";
            File data0 = new File(recordDir);
            if ((data0.exists() == false)) {
                boolean creatResult = data0.mkdirs();
                if (creatResult == true) {
                    if(debugLogging)Log.i("TGLibECG", "HeartAge record directory created successfully!");
                }
            }

            recordFile = new File(data0, recordName);
            if (!recordFile.exists()) {
                if(debugLogging)Log.w("TGLibECG",recordName+" does not exit, need create!");
                try {
                    recordFile.createNewFile();
                    if(debugLogging)Log.i("TGLibECG", "create new file: " + recordName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        heartAgeInProgress = true;
    }


    /**
     * 设置心情输出时机
     * @param n  开始输出心情所需的RRI数目，范围 30 ~ 512
     */

    public void setMoodOutputPoint(int n)
    {
        if (!initialized){
            lastResult = EcgResult.ECG_SDK_NOT_INITIALIZED;
            callback.onEvent(99, this.lastResult);
            return;
        }
        // Same 30 to 512 rule as the HRV setter, reporting ECG_INVALID_INPUT_MOOD_OUTPUTPOINT on
        // rejection.
        if ((n >= 30) && (n <= 512)) {
            this.moodOutputPoint = n;
        } else {
            this.moodOutputPoint = 30;
            if (initialized){
                lastResult = EcgResult.ECG_INVALID_INPUT_MOOD_OUTPUTPOINT;
                callback.onEvent(99, this.lastResult);
            }
        }
    }

    public void setStressOutputPoint(int n)
    {
        if (!initialized){
            lastResult = EcgResult.ECG_SDK_NOT_INITIALIZED;
            callback.onEvent(99, this.lastResult);
            return;
        }
        // Same 30 to 512 rule, reporting ECG_INVALID_INPUT_STRESS_OUTPUTPOINT on rejection.
        if ((n >= 30) && (n <= 512)) {
            this.stressOutputPoint = n;
        } else {
            this.stressOutputPoint = 30;
            if (initialized){
                lastResult = EcgResult.ECG_INVALID_INPUT_STRESS_OUTPUTPOINT;
                callback.onEvent(99, this.lastResult);
            }
        }
    }
}
