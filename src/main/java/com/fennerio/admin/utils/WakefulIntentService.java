/*
 * Base for IntentService subclasses whose work must run with the CPU kept awake. All subclasses
 * share one static, reference-counted partial wake lock. startWakefulService acquires it before
 * starting the service, onStartCommand acquires it for starts or redeliveries that arrive without
 * a held lock, and onHandleIntent releases it once doWakefulWork finishes. For example, two
 * startWakefulService calls raise the count to 2 and onStartCommand adds nothing, then each
 * handled intent releases once, bringing it to 0.
 */
package com.fennerio.admin.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

abstract public class WakefulIntentService extends IntentService {
  abstract protected void doWakefulWork(Intent intent);
  
  static final String LOCK_NAME_STATIC=
	"com.commonsware.cwac.wakeful.WakefulIntentService";
  private static volatile PowerManager.WakeLock lockStatic=null;
  
  public WakefulIntentService(String name) {
    super(name);
    // Redelivery makes Android restart a killed service with its pending intent, and
    // onStartCommand then takes the lock again.
    setIntentRedelivery(true);
  }
  
  synchronized private static PowerManager.WakeLock getLock(Context context) {
    if (lockStatic==null) {
      PowerManager mgr=
        (PowerManager)context.getSystemService(Context.POWER_SERVICE);
      
      lockStatic=mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
      // Reference counting requires one release for each acquire; the lock is freed only when the
      // count returns to zero.
      lockStatic.setReferenceCounted(true);
    }
    
    return(lockStatic);
  }
  
  public static void startWakefulService(Context ctxt, Intent i) {
    getLock(ctxt.getApplicationContext()).acquire();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ctxt.startForegroundService(i);
    } else {
      ctxt.startService(i);
    }
  }

  @Override final protected void onHandleIntent(Intent intent) {
      try {
        doWakefulWork(intent);
      }
      finally {
        PowerManager.WakeLock lock=getLock(this.getApplicationContext());
        
        if (lock.isHeld()) {
          lock.release();
        }
      }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock lock=getLock(this.getApplicationContext());
        // An intent redelivered after a restart finds a new, unheld lock, so it is acquired here
        // to match the release in onHandleIntent.
        if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
            lock.acquire();
        }
        super.onStartCommand(intent, flags, startId);

        return START_REDELIVER_INTENT;
    }
}
