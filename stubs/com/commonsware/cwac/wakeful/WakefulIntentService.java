// Stand-in for com.commonsware.cwac.wakeful.WakefulIntentService: a partial wake lock is taken when
// the work is sent and held until the started service's doWakefulWork() has run.
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
    private static PowerManager.WakeLock lock;

    public WakefulIntentService(String name) {
        super(name);
    }

    // doWakefulWork(Intent), the intent parameter removed
    protected abstract void doWakefulWork();

    public static void sendWakefulWork(Context context, Class<?> service) {
        lock(context).acquire();
        context.startService(new Intent(context, service));
    }

    static synchronized PowerManager.WakeLock lock(Context context) {
        if (lock == null) {
            PowerManager power = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:work");
            lock.setReferenceCounted(true);
        }
        return lock;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork();
        } finally {
            PowerManager.WakeLock held = lock(this);
            if (held.isHeld()) {
                held.release();
            }
        }
    }
}
