// Stand-in for the internal firebase-auth call that deletes the user (ProGuard name amq).
package com.google.android.gms.internal;

import com.google.android.gms.d.e;

public class amq extends AuthCall<Void> {
    @Override
    e<Void> run() {
        e<Void> task = user.delete();
        if (task.b() && deleteCallback != null) {
            deleteCallback.a();
        }
        return task;
    }
}
