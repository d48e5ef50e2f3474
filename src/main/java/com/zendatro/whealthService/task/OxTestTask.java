/*
 * Decodes oximeter sample frames from the BLE stream into red and IR sample buffers, streams
 * low-pass-filtered red values to the handler, and appends the raw decoded values to text files.
 * Each run fills 1500 IR samples in processData, then starts an SpO2CalcTask, which calls
 * handleResult. handleResult either finishes the test or restarts collection in 75mA mode.
 * startTest must run before data arrives so the counters and the testName used for the file paths
 * are set.
 */
package com.zendatro.whealthService.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zendatro.whealthService.OnBLEService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OxTestTask {

    /**
     * Accumulated incoming bytes, parsed as 6-byte frames: three bytes of red, then three bytes of
     * IR.
     */
    private List<Byte> byteBuffer = new ArrayList<>();
    // 50阶滤波器系数
    private static double[] firCoefficients = new double[]{
            0.001024, 0.001008, 0.000948, 0.000762, 0.000337, -0.000436, -0.001633, -0.003248, -0.005169, -0.007157,
            -0.008847, -0.009776, -0.009433, -0.007321, -0.003038, 0.003653, 0.012764, 0.024040, 0.036957, 0.050754,
            0.064489, 0.077136, 0.087688, 0.095268, 0.099230, 0.099230, 0.095268, 0.087688, 0.077136, 0.064489,
            0.050754, 0.036957, 0.024040, 0.012764, 0.003653, -0.003038, -0.007321, -0.009433, -0.009776, -0.008847,
            -0.007157, -0.005169, -0.003248, -0.001633, -0.000436, 0.000337, 0.000762, 0.000948, 0.001008, 0.001024};
    /**
     * oxy RED值
     */
    int[] redSamples = new int[1500];
    /**
     * oxy IR值
     */
    int[] irSamples = new int[1500];
    /**
     * RED采样计数
     */
    private int redCount = 0;
    /**
     * IR采样计数
     */
    private int irCount = 0;
    /**
     * Counts red samples so that filtered values are sent only every other sample.
     */
    private int decimationCounter = 0;
    private String testName;
    private OnBLEService bleService;
    private Handler handler;
    /**
     * Selects the second, 75mA measurement pass, which changes both the calculation mode and how
     * handleResult reacts.
     */
    private boolean is75mA = false;

    public OxTestTask(OnBLEService bleService) {
        this.bleService = bleService;
    }

    /**
     * A true flag replaces the buffer with this packet and parses nothing; false appends the
     * packet and then parses every complete frame in the buffer from its start.
     */
    public synchronized void processData(byte[] datacode, boolean flag) {
        if (flag) {
            byteBuffer.clear();
            for (byte b : datacode) {
                byteBuffer.add(b);
            }
            return;
        }
        String dataRedStr = "";
        String dataIRStr = "";
        for (byte b : datacode) {
            byteBuffer.add(b);
        }
        for (int i = 0; i < byteBuffer.size(); i++) {
            String numRed, numIR;
            // Index 2 of each frame closes the 3-byte red value; index 5 closes the IR value.
            if ((i % 6) == 2) {
                if ((byteBuffer.get(i - 2) & 0x20) != 0)//高字节bit5为1表示负数，高两位补1
                    byteBuffer.set(i - 2,(byte) (byteBuffer.get(i - 2) | 0xC0));
                // OR-ing 0xC0 and shifting the byte left by 16 makes a 22-bit two's-complement
                // value. A high byte of 0x20 becomes 0xE0 (-32), so the result starts at -2097152.
                int redV = (byteBuffer.get(i - 2) << 16) | ((byteBuffer.get(i - 1) & 0xFF) << 8) | (byteBuffer.get(i) & 0xFF);
                // A negative count, set to -200 for the 75mA pass, discards samples until it
                // reaches zero. Samples past index 1499 are not stored.
                if (redCount < 1500) {
                    if (redCount >= 0)
                        redSamples[redCount] = redV;
                    redCount++;
                }
                numRed = String.valueOf(redV) + "\r\n";
                dataRedStr = dataRedStr + numRed;
                // The first filtered value fires on the third red sample. After that, the reset to
                // 0 followed by the increment to 1 makes it fire on every second sample.
                if (decimationCounter == 2) {
                    if (redCount >= 50 && redCount < 1500) {
                        // The filter needs 50 stored samples, so nothing is sent before redCount
                        // reaches 50.
                        int myOxData = sub_filter(redSamples, redCount - 1);
                        Message m = new Message();
                        m.what = 0x12;
                        Bundle b = new Bundle();
                        b.putInt("oxDataRed", myOxData);
                        m.setData(b);
                        bleService.sendMessage(handler, m);
                    }
                    decimationCounter = 0;
                }
                decimationCounter++;
            }

            if ((i % 6) == 5) {
                if ((byteBuffer.get(i - 2) & 0x20) != 0)//高字节bit5为1表示负数，高两位补1
                    byteBuffer.set(i - 2,(byte) (byteBuffer.get(i - 2) | 0xC0));
                int irV = (byteBuffer.get(i - 2) << 16) | ((byteBuffer.get(i - 1) & 0xFF) << 8) | (byteBuffer.get(i) & 0xFF);
                // When irCount hits 1500 the buffer is full. The next IR sample bumps it to 1501,
                // which starts the SpO2 calculation exactly once per run.
                if (irCount < 1500) {
                    if (irCount >= 0)
                        irSamples[irCount] = irV;
                    irCount++;
                } else if (irCount == 1500) {
                    irCount++;
                    new Thread(new SpO2CalcTask(OxTestTask.this, is75mA)).start();
                }
                numIR = String.valueOf(irV) + "\r\n";
                dataIRStr = dataIRStr + numIR;
            }
        }
        // Each call appends this call's decoded values on two separate threads, under a directory
        // named after the current run.
        DataFileWriter dataRed = new DataFileWriter();
        dataRed.setDirectory("/OX/" + testName);
        dataRed.setFileName("/oxdata_RED.txt");
        dataRed.setContent(dataRedStr);
        dataRed.start();
        DataFileWriter dataIR = new DataFileWriter();
        dataIR.setDirectory("/OX/" + testName);
        dataIR.setFileName("/oxdata_IR.txt");
        dataIR.setContent(dataIRStr);
        dataIR.start();
    }

    /**
     * A 45mA result with both of its first two values nonzero ends the test. Otherwise the buffers
     * are reset and the device is switched to 75mA mode. A 75mA result always ends the test.
     */
    static void handleResult(OxTestTask task, double[] myResult, boolean is75mA) {

        if (!is75mA) {
            if (myResult[0] != 0 && myResult[1] != 0) {
                Log.e("OX_task", "45mA is stop");
                task.stopTest();
                task.sendResult(myResult);
            } else {
                Log.e("prepare low temp test", "prepare low temp test");
                Log.e("OX_task", "start ox low temp test is called");
                // Locking the task keeps this reset from interleaving with processData, which is
                // also synchronized on it.
                synchronized (task) {
                    task.testName = "75mA" + new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss").format(new Date());
                    task.byteBuffer.clear();
                    task.redCount = 0;
                    task.irCount = 0;
                    task.decimationCounter = 0;

                    // Starting at -200 skips the first 200 red and IR samples of the 75mA pass.
                    task.redCount = -200;
                    task.irCount = -200;
                    task.is75mA = true;
                }
                // Command 0x04 with argument 0x02 starts the 75mA pass. startTest sends 0x00 to
                // start the 45mA pass, and stopTest sends 0x01.
                task.bleService.bleRequest.sendCommand((byte) 0x04, new byte[]{0x02});
            }
        } else {
            Log.e("OX_task", "75mA is stop");
            task.stopTest();
            Log.e("second", "second");
            task.sendResult(myResult);
        }
    }

    private void sendResult(double[] myResult) {
        Message m = new Message();
        m.what = 0x11;
        Bundle b = new Bundle();
        b.putDoubleArray("oxyResult", myResult);
        m.setData(b);
        bleService.sendMessage(handler, m);
    }

    public void startTest() {
        Log.e("OX_task", "start ox test is called");
        synchronized (this) {
            testName = "45mA" + new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss").format(new Date());
            byteBuffer.clear();
            redCount = 0;
            irCount = 0;
            decimationCounter = 0;
            is75mA = false;
        }
        // new byte[1] sends the single argument 0x00.
        bleService.bleRequest.sendCommand((byte) 0x04, new byte[1]);
    }
    public void stopTest() {
        Log.e("OX_task", "stop ox test is called");
        bleService.bleRequest.sendCommand((byte) 0x04, new byte[]{0x01});
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Appends one string to a file under external storage. The directory and file name are joined
     * directly, so fileName must begin with a slash.
     */
    class DataFileWriter extends Thread {
        private String content;
        private String fileName;
        private String directory;

        public void setContent(String content) {
            this.content = content;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setDirectory(String directory) {
            this.directory = directory;
        }

        @SuppressLint("SimpleDateFormat")
        public void run() {
            super.run();
            String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + directory;

            Log.e("Thread running", directoryPath);
            File directoryFile = new File(directoryPath);
            if (!directoryFile.exists()) {
                directoryFile.mkdirs();
            }

            String filePath = directoryPath + fileName;
            File localFile = new File(filePath);
            if (!localFile.exists()) {
                try {
                    localFile.createNewFile();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
            }
            FileOutputStream fos = null;
            try {
                // The true flag opens the file in append mode, so repeated calls add to the same
                // file.
                fos = new FileOutputStream(localFile, true);
                fos.write(content.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Weighted sum of raw[count-50] through raw[count-1], pairing the last coefficient with the
     * oldest sample. Because the coefficient table is symmetric, the reversed order gives the same
     * sum. The result is truncated toward zero to an int.
     */
    private int sub_filter(int[] raw, int count) {
        double msb = 0;
        int pos = 49;
        for (int i = 0; i < 50; i++) {
            if (raw.length >= count)
                msb += firCoefficients[pos] * raw[count - 50 + i];
            pos--;
        }
        return (int) msb;
    }
}
