/*
 * Computes systolic pressure, diastolic pressure and pulse rate from the sample arrays held by a
 * BloodPressureMonitor's bpMethod, then reports them. run first has bpMethod trim and peak-detect
 * the signal, backs up the amplitudes and filters them natively. It then walks right from the peak
 * amplitude to a threshold to pick systolic pressure, divides a peak count by a span of peakTimes
 * for pulse rate, and walks left to a second threshold for diastolic pressure. Results go into
 * static fields of BloodPressureMonitor before the pressure buffer and packet counter are reset
 * and onMeasureResult is called.
 */
package com.zendatro.whealthService.task;

import android.util.Log;

/**
 * Runs the whole calculation on the monitor passed in, reading its bpMethod arrays and writing
 * BloodPressureMonitor's static result fields.
 */
class BloodPressureTask implements Runnable {
    final BloodPressureMonitor monitor;

    BloodPressureTask(BloodPressureMonitor userStatisticalDataView) {
        monitor = userStatisticalDataView;
    }
    @Override
    public void run() {
        Log.e("cHandler", " cHandler postDelayed");
        BloodPressureMonitor.sampleCount = 0;
        monitor.bpMethod.prepareSignal();// 预处理上限幅
        Log.e("cHandler1", " cHandler postDelayed");
        monitor.bpMethod.analyzePeaks();// 波峰检测
        Log.e("cHandler2", " cHandler postDelayed");
        int n = monitor.bpMethod.pointCount;

        // This copy is taken before nativeGaussianProcess is handed the same amplitudes array, so
        // the backup keeps the values from before that call.
        for (int j = 0; j < n; j++) {
            monitor.bpMethod.amplitudesBackup[j] = monitor.bpMethod.amplitudes[j];// 保存经上限幅并平滑后的的PPG信号
        }

        monitor.bpMethod.nativeGaussianProcess(monitor.bpMethod.amplitudes, monitor.bpMethod.maxIndex,monitor.bpMethod.pointCount); // 对PPG信号进行滤波，

        double coefficient=monitor.bpMethod.getCoefficient(monitor.bpMethod.pressures[monitor.bpMethod.maxIndex]);

        // Systolic threshold is the peak amplitude scaled by a pressure-dependent coefficient,
        // e.g. amplitude 200 with coefficient 0.5 gives 100.
        int beBiggert = (int) (monitor.bpMethod.amplitudes[monitor.bpMethod.maxIndex]* coefficient);
        int max=monitor.bpMethod.maxIndex;
        int j=1;
        Log.e("Max", new StringBuilder(String.valueOf(max)).toString());
        // Walks right from the point after the peak while above the threshold, stopping at
        // pointCount - 2 at most, so max + j + 1 stays inside the data.
        while ((monitor.bpMethod.amplitudes[max+j] > beBiggert) && (max + j + 1 < monitor.bpMethod.pointCount)) {
            Log.e("temp_b[max+j]",new StringBuilder(String.valueOf(monitor.bpMethod.amplitudes[max+j])).toString());
                j++;
        }
        Log.e("Max1", new StringBuilder(String.valueOf(max)).toString());
        // If the point after the landing point rises above the threshold again, the one-point dip
        // is skipped and the walk continues.
        if ((max + j + 1 < monitor.bpMethod.pointCount) && (monitor.bpMethod.amplitudes[max + j + 1] > beBiggert)) {
            j++;
            Log.e("Max2", new StringBuilder(String.valueOf(max)).toString());
            while ((monitor.bpMethod.amplitudes[max+j] > beBiggert) && (max + j + 1 < monitor.bpMethod.pointCount)){
                    j++;
            }
        }

        // A landing value equal to the threshold or one above it moves one step further when it is
        // less than 2 above the mean of its two neighbours.
        if ((monitor.bpMethod.amplitudes[max + j] == beBiggert) || (monitor.bpMethod.amplitudes[max + j] == (beBiggert + 1))) {
            if ((max + j + 1 < monitor.bpMethod.pointCount) && (monitor.bpMethod.amplitudes[max + j] - 2) < ((monitor.bpMethod.amplitudes[max + j - 1] + monitor.bpMethod.amplitudes[max + j + 1]) / 2)) {
                // 判断临近值是否较小，大于一半
                j++;
            }
        }
        // A zero pressure at the landing index keeps the previous systolic value as it is.
        if (monitor.bpMethod.pressures[max + j]!=0) {
            BloodPressureMonitor.systolic = monitor.bpMethod.pressures[max + j];
            // Pressures are held at 100 times the reported value, e.g. 12000 becomes 120.
            BloodPressureMonitor.systolic = (BloodPressureMonitor.systolic / 100);
        }

        // 脉率
        Log.e("cHandler3", " cHandler postDelayed");
        // Stays 60 when pointCount is below 4; otherwise peaks counted between two indices are
        // scaled by 5860 over their time span, e.g. pointCount 30 with peakTimes[25] -
        // peakTimes[10] = 1465 gives 15 * 5860 / 1465 = 60.
        int d = 60;
        if (monitor.bpMethod.pointCount >= 30)
            d = (monitor.bpMethod.pointCount - 15) * 5860 / (monitor.bpMethod.peakTimes[monitor.bpMethod.pointCount - 5] - monitor.bpMethod.peakTimes[10]);
        else if ((monitor.bpMethod.pointCount >= 20) && (monitor.bpMethod.pointCount < 30))
            d = (monitor.bpMethod.pointCount - 13) * 5860 / (monitor.bpMethod.peakTimes[monitor.bpMethod.pointCount - 3] - monitor.bpMethod.peakTimes[10]);
        else if ((monitor.bpMethod.pointCount >= 10) && (monitor.bpMethod.pointCount < 20))
            d = (monitor.bpMethod.pointCount - 6) * 5860 / (monitor.bpMethod.peakTimes[monitor.bpMethod.pointCount - 2] - monitor.bpMethod.peakTimes[4]);
        else if ((monitor.bpMethod.pointCount >= 4) && (monitor.bpMethod.pointCount < 10))
            d = (monitor.bpMethod.pointCount - 3) * 5860 / (monitor.bpMethod.peakTimes[monitor.bpMethod.pointCount - 1] - monitor.bpMethod.peakTimes[2]);

        BloodPressureMonitor.heartRate = d;

        // 峰峰值系数
        Log.e("cHandler4", " cHandler postDelayed");
        // Diastolic coefficient comes from the peak pressure divided by 100, e.g. 95 gives (100 -
        // 5) * 0.77 / 100 = 0.7315, 110 gives 0.616, and 50 or below gives 0.5.
        double beBiggerfa=0.65;
        int beBigger = (int) (monitor.bpMethod.pressures[monitor.bpMethod.maxIndex] / 100);
        if (beBigger > 180) {
            beBiggerfa=0.6;
        }
        else if (beBigger > 140 && beBigger <= 180) {
            beBiggerfa=0.65;
        }
        else if (beBigger > 120 && beBigger <= 140) {
            beBiggerfa=0.65;
        }
        else if (beBigger > 60 && beBigger <= 90) {
            beBiggerfa=0.7;
        }
        else if (beBigger > 90 && beBigger <= 100) {
            beBiggerfa=((100-(beBigger-90))*0.77)/100;
        }
        else if (beBigger > 100 && beBigger <= 120) {
            beBiggerfa=0.77*0.80;
        }else if (beBigger > 50 && beBigger <= 60) {
            beBiggerfa=0.6;
        }else {
            beBiggerfa=0.5;
        }
        int beBiggertDiastolic = (int) (monitor.bpMethod.amplitudes[monitor.bpMethod.maxIndex] * beBiggerfa);// 峰峰值按系数下降

        //峰峰值下需要进行其包络曲线上落点的微调，
        int start = monitor.bpMethod.maxIndex;
        System.out.println("---t舒张压tenmp---"+beBiggertDiastolic);
        // Walks left from the peak until an amplitude falls below the threshold or index 0 is
        // reached.
        while (monitor.bpMethod.amplitudes[start] >= beBiggertDiastolic && start > 0) {// 峰值点左侧查找
            start--;
        }

        if (start > 0) {
            // As on the systolic side, a single point at or above the threshold just past the stop
            // continues the walk left.
            if (monitor.bpMethod.amplitudes[start - 1] >= beBiggertDiastolic) {
                do {

                    start--;
                } while (monitor.bpMethod.amplitudes[start] >= beBiggertDiastolic && start > 0);
            }
        }
        int end = monitor.bpMethod.maxIndex; // 峰值点，取出舒张压对应的微调后的位置
        // This branch is taken only when the walk ended at index 0 with amplitude still above the
        // threshold, so the right side is measured instead.
        if (monitor.bpMethod.amplitudes[start] > beBiggertDiastolic) {
            end++;
            while (monitor.bpMethod.amplitudes[end] > beBiggertDiastolic && (end + 1) < monitor.bpMethod.pointCount) {// 取得下降微调后的结束位置
                end++;
            }

            // Mirrors the right-hand crossing time about the peak time, giving 2 *
            // peakTimes[maxIndex] - peakTimes[end].
            int tep2 = monitor.bpMethod.peakTimes[monitor.bpMethod.maxIndex] - (monitor.bpMethod.peakTimes[end] - monitor.bpMethod.peakTimes[monitor.bpMethod.maxIndex]);// 以峰值为中心取得舒张压对应的位置
            if(tep2<=214){
                // At 214 or less, diastolic is 90% of the peak pressure, e.g. 12000 gives (12000 -
                // 1200) / 100 = 108.
                BloodPressureMonitor.diastolic = ((monitor.bpMethod.pressures[monitor.bpMethod.maxIndex] - monitor.bpMethod.pressures[monitor.bpMethod.maxIndex] / 10) / 100);
            }else{
                BloodPressureMonitor.diastolic= monitor.bpMethod.diastolicTable[tep2-214] / 100;
            }

        } else {// 舒张
            // Both branches below take the pressure one point left of the crossing.
            if (start != 0) {
                if (start == 1) {

                    BloodPressureMonitor.diastolic = (monitor.bpMethod.pressures[start-1]/ 100);
                } else {
                    BloodPressureMonitor.diastolic = (monitor.bpMethod.pressures[start-1]/ 100);// 返回血压值
                }
            }
            else {
                // With start at 0, diastolic is 90% of the first pressure, e.g. 10000 gives 90.
                BloodPressureMonitor.diastolic = (monitor.bpMethod.pressures[start] - monitor.bpMethod.pressures[start] / 10) / 100;// 取得舒张压
            }
        }
        System.out.println("++++++++++++++++++++++++舒张压为："+BloodPressureMonitor.diastolic+"  收缩压为："+BloodPressureMonitor.systolic+"  心率为："+BloodPressureMonitor.heartRate);

        // Buffer and counter are reset before onMeasureResult is called with the static systolic
        // and diastolic values.
        monitor.pressureData.clear();
        BloodPressureMonitor.packetCount = 0;

        BloodPressureMonitor.onMeasureResult(monitor, BloodPressureMonitor.systolic, BloodPressureMonitor.diastolic);
    }
}
