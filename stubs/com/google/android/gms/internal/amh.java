// Stand-in for the internal firebase-auth API client (ProGuard name amh): runs the user calls on
// this machine.
package com.google.android.gms.internal;

import com.google.android.gms.d.e;
import com.google.android.gms.d.h;

public class amh {
    // runs a call; a call without its user fails
    public <T> e<T> a(amp<T> call) {
        if (call.call.user == null) {
            return h.a(new IllegalArgumentException(call.name + ": no user given"));
        }
        return call.call.run();
    }
}
