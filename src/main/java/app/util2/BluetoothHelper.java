/*
 * Asks the user to turn Bluetooth on by posting a task to the main looper that starts the system
 * ACTION_REQUEST_ENABLE activity. The call returns at once, and whether Bluetooth ends up on
 * depends on the user's answer.
 */
package app.util2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BluetoothHelper {
    private static final String TAG = "i";

    /**
     * Bluetooth をONにします ONにするにはユーザーの許可が必要です。
     *
     * @param context コンテキスト
     */
    public static void enableBluetooth(final Context context) {
        // Handlerにタスクを発行してメインスレッドでBluetooth有効化を要求する
        Handler handler = new Handler(Looper.getMainLooper());

        class EnableBluetoothTask implements Runnable {
            Context context = null;

            @Override
            public final void run() {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // This flag is needed because the caller's context need not be an Activity, and
                // starting an activity from outside one needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        EnableBluetoothTask task = new EnableBluetoothTask();
        task.context = context;
        handler.post(task);
    }
}
