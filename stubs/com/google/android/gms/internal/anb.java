// Stand-in for the internal firebase-auth call that updates the user's profile (ProGuard name anb).
package com.google.android.gms.internal;

import com.google.android.gms.d.e;
import com.google.firebase.auth.v;

public class anb extends AuthCall<Void> {
    private final v request;

    public anb(v request) {
        this.request = request;
    }

    @Override
    e<Void> run() {
        e<Void> task = user.updateProfile(request);
        if (task.b() && userCallback != null) {
            userCallback.a(user);
        }
        return task;
    }
}
