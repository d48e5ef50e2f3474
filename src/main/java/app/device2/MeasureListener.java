/*
 * Receives the three integer values reported during startMeasurement, each time with its status.
 */
package app.device2;

import app.result.ApiResult;

import java.util.EventListener;

/**
 * 测量数据。
 */
public interface MeasureListener extends EventListener {

    void onMeasure(int first, int second, int third ,ApiResult result);
}
