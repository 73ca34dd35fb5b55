// Stand-in for com.crashlytics.android.answers.InviteEvent.
package com.crashlytics.android.answers;


public class InviteEvent extends PredefinedEvent<InviteEvent> {
    public InviteEvent putMethod(String method) {
        predefinedAttributes.put("method", method);
        return this;
    }
}
