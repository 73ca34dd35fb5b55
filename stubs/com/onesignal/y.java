// Stand-in for com.onesignal.OSNotificationOpenResult (ProGuard name y): y.a is the notification,
// y.a.d its payload and y.a.d.f the payload's additional data.
package com.onesignal;

import org.json.JSONObject;

public class y {
    public final Notification a;

    y(JSONObject additionalData) {
        a = new Notification(new Payload(additionalData));
    }

    public static final class Notification {
        public final Payload d;

        Notification(Payload payload) {
            d = payload;
        }
    }

    public static final class Payload {
        public final JSONObject f;

        Payload(JSONObject additionalData) {
            f = additionalData;
        }
    }
}
