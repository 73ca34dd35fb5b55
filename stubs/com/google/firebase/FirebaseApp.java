// Stand-in for com.google.firebase.FirebaseApp:
// the one default app of this process.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp instance = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp getInstance() {
        // Never throws, unlike the real getInstance when no default app is initialized.
        return instance;
    }

    // getApplicationContext: the running application
    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
