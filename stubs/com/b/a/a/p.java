// Stand-in for com.crashlytics.android.answers.InviteEvent (ProGuard name com.b.a.a.p).
package com.b.a.a;

import com.crashlytics.android.answers.PredefinedEvent;

public class p extends PredefinedEvent<p> {
    // putMethod
    public p a(String method) {
        c.a("method", method);
        return this;
    }
}
