// Stand-in for com.onesignal.OneSignal (ProGuard name af): keeps the init options and the opened-
// notification handler, in memory; openNotification hands an opened notification's data to the
// kept handler.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class af {
    private static a current;
    // the builder that init() was given
    public static a initOptions;

    // startInit
    public static a a(Context context) {
        current = new a();
        return current;
    }

    // getCurrentOrNewInitBuilder
    public static a c() {
        if (current == null) {
            current = new a();
        }
        return current;
    }

    // Builder.init()
    public static void a(a builder) {
        initOptions = builder;
    }

    // sendTag: nothing here reads the tags
    public static void a(String key, String value) {
    }

    // Opens a notification that carries the given additional data: the handler kept at init gets it.
    public static void openNotification(JSONObject additionalData) {
        if (initOptions != null && initOptions.b != null) {
            initOptions.b.a(new y(additionalData));
        }
    }

    // Builder
    public static class a {
        // the display option carried over to a later init
        public boolean h_3 = true;
        // inFocusDisplaying
        public int i;
        // the notification opened handler
        public f b;
    }

    // NotificationOpenedHandler
    public interface f {
        // notificationOpened
        void a(y result);
    }

    // OSInFocusDisplayOption
    public static final class h {
        // Notification
        public static final int c = 2;
    }
}
