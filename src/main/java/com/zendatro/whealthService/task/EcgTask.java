/*
 * Drives an ECG session over BLE. initProcessor creates the EcgProcessor, and startEcg resets
 * parsing, configures it and sends command 5 with 1 to start streaming. parseEcgPackets rebuilds
 * fixed-size frames from incoming bytes and feeds each 16-bit sample to the processor at rate 200.
 * Parser state lives in fields, so a frame may span several BLE packets.
 */
package com.zendatro.whealthService.task;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zendatro.whealthService.OnBLEService;
import com.obrozo.ecg.EcgCallback;
import com.obrozo.ecg.EcgProcessor;

public class EcgTask {

    private OnBLEService service;

    private boolean running = false;
    //本地心率算法接口
    private EcgProcessor mEcgAlg;

    /**
     * Position in the current frame: 0 to 3 match the header, 4 to 21 skip bytes, and 22 to 1045
     * carry samples.
     */
    private int packetState = 0;

    private int state = 0;

    private int packetCount = 0;

    private int ecgDataNum = 0;

    private int ecgValue = 0;

    private EcgCallback ecgCallback;

    public EcgTask(OnBLEService ed){
        this.service = ed;
    }

    // 解析ECG数据包
    public void parseEcgPackets(byte[] packet) {

        for (int i = 0; i < packet.length; i++) {
            int buffer = packet[i] & 0xFF;
            packetCount += 1;
            if (packetState == 0) {

                // Frames begin with AA AA 12 02; any mismatch drops back to state 0.
                if (buffer == 0xAA) {
                    packetState += 1;
                } else {
                    packetState = 0;
                }
            } else if (packetState == 1) {

                if (buffer == 0xAA) {
                    packetState += 1;
                } else {
                    packetState = 0;
                }
            } else if (packetState == 2) {

                if (buffer == 0x12) {
                    packetState += 1;
                } else {
                    packetState = 0;
                }
            } else if (packetState == 3) {

                if (buffer == 0x02) {
                    packetState += 1;
                } else {
                    packetState = 0;
                }
            } else if (packetState == 4) {

                // The byte after the header is only logged for 0 and 200; every value advances the
                // state.
                if (buffer == 0x00) {
                    packetState += 1;
                    Log.e("ECG"," \u8930\u64b3\u58a0\u93c1\u7248\u5d41\u93c3\u72b3\u6665");
                }else if (buffer ==200){
                    Log.e("ECG","\u93ba\u30e4\u7b05\u93c9\u30e7\u6b91\u93c1\u7248\u5d41\u93c8\u590b\u6665");
                    packetState +=1;
                } else {
                    packetState += 1;
                }
            } else if (packetState >= 5 && packetState <= 21) {

                // Seventeen more bytes, states 5 to 21, are skipped unread.
                packetState += 1;
            } else if (packetState >= 22 && packetState <= 1045) {

                // The 1024 payload bytes form 512 big-endian samples: even states hold the high
                // byte, and odd states add the low byte and complete the sample. Values of 32768
                // or more wrap to negative, so FF 38 gives 65336 - 65536 = -200.
                if ((packetState % 2) == 0)
                    ecgValue = (buffer << 8);
                else {
                    ecgValue += buffer;
                    if (ecgValue >= 32768)
                        ecgValue = ecgValue - 65536;
                    if (mEcgAlg != null) {
                        ecgDataNum++;
                        mEcgAlg.processSample(ecgValue, 200);
                    } else {
                        Log.e("dataEcg", ecgValue + "    FALSE" + "   ecgDataNum2  " + ecgDataNum);
                    }
                }
                packetState += 1;
                // After the last payload byte the state passes 1045 and resets to wait for the
                // next header.
                if (packetState > 1045)
                    packetState = 0;

            }else{
                packetState = 0;
            }
        }
    }

    //解析模块命令包
    public void handleModuleQuery(byte[] value) {
        if (value[0] == 0) {

            byte moduleInitTypeSet = value[1];
            Intent intent = new Intent("INTENT_ECG_MOUDEL_QUERY");

            Bundle b = new Bundle();
            b.putByte("QUERY_ECG_MODULE_EXIT",moduleInitTypeSet);
            intent.putExtras(b);
            service.sendBroadcast(intent);
        }

    }

    public void initProcessor(EcgCallback callback) {
        Log.i("ecg_task", "new libECG");
        ecgCallback = callback;
        // Replaces any earlier processor; the new one works only if the native library loaded and
        // callback is non-null.
        mEcgAlg = new EcgProcessor(callback);
    }

    public void sendEcgStatusQuery() {
        byte[] value = new byte[1];
        service.bleRequest.sendCommand((byte) 5, value);
    }

    public void startEcg() {
        //重置状态
        packetCount = 0;
        ecgDataNum = 0;
        packetState = 0;
        // initialize must run first because it resets every setting. The heart-age run uses a
        // fixed name and age and an empty path, so its record goes to the default HeartAge
        // directory on external storage.
        if (mEcgAlg != null) {
            mEcgAlg.initialize();
            mEcgAlg.setDebug(false);
            mEcgAlg.setHrvOutputPoint(30);
            mEcgAlg.setMoodOutputPoint(30);
            mEcgAlg.setStressOutputPoint(30);
            mEcgAlg.startHeartAge("testuser", 36,"");
        } else {
            Log.e("ecg_task", "ECG init error");
        }
        //发送开启指令
        state = 1;
        running = true;
        byte[] value = new byte[]{1};
        service.bleRequest.sendCommand((byte) 5, value);
    }

    public void stopEcg(){
        byte[] value = new byte[]{2};
        service.bleRequest.sendCommand((byte) 5, value);
        running = false;
        state = 0;
        packetState = 0;
    }

    public void releaseProcessor(){
        ecgCallback = null;
        // Clears the callback inside the processor as well as the task's own references; after
        // this, parseEcgPackets only logs samples.
        mEcgAlg.callback = null;
        mEcgAlg = null;
    }

    public int getState() {
        return state;
    }

    public boolean isRunning() {
        return running ? true : false;
    }

    public void setState(int state) {
        this.state = state;
    }
}
