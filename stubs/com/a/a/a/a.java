// Stand-in for com.commonsware.cwac.wakeful.WakefulIntentService (ProGuard name com.a.a.a.a): a partial
// wake lock is taken when the work is sent and held until the started service's a() has run.
package com.a.a.a;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class a extends IntentService {
    private static PowerManager.WakeLock lock;

    public a(String name) {
        super(name);
    }

    // doWakefulWork(Intent), the intent parameter removed
    protected abstract void a();

    // sendWakefulWork(Context, Class)
    public static void a(Context context, Class<?> service) {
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
            a();
        } finally {
            PowerManager.WakeLock held = lock(this);
            if (held.isHeld()) {
                held.release();
            }
        }
    }
}
