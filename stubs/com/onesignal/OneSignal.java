// Stand-in for com.onesignal.OneSignal: keeps the init options and the opened- notification
// handler, in memory; openNotification hands an opened notification's data to the kept handler.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    private static Builder current;
    // the builder that init() was given
    public static Builder initOptions;

    public static Builder startInit(Context context) {
        current = new Builder();
        return current;
    }

    public static Builder getCurrentOrNewInitBuilder() {
        if (current == null) {
            current = new Builder();
        }
        return current;
    }

    // Builder.init()
    public static void init(Builder builder) {
        // Only stores the builder, where the real init registers the device with OneSignal.
        initOptions = builder;
    }

    // sendTag: nothing here reads the tags
    public static void sendTag(String key, String value) {
    }

    // Opens a notification that carries the given additional data: the handler kept at init gets it.
    public static void openNotification(JSONObject additionalData) {
        if (initOptions != null && initOptions.notificationOpenedHandler != null) {
            initOptions.notificationOpenedHandler.notificationOpened(new OSNotificationOpenResult(additionalData));
        }
    }

    public static class Builder {
        // the display option carried over to a later init
        public boolean displayOptionCarryOver = true;
        // inFocusDisplaying
        public int inFocusDisplayOption;
        // the notification opened handler
        public NotificationOpenedHandler notificationOpenedHandler;
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /**
     * An int here, while the real OSInFocusDisplayOption is an enum.
     */
    public static final class OSInFocusDisplayOption {
        public static final int Notification = 2;
    }
}
