// Stand-in for com.google.firebase.FirebaseApp (ProGuard class com.google.firebase.b, written b_2):
// the one default app of this process.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class b_2 {
    private static final b_2 instance = new b_2();

    private b_2() {
    }

    // getInstance
    public static b_2 getInstance() {
        return instance;
    }

    // getApplicationContext: the running application
    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
