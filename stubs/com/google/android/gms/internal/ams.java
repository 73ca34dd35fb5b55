// Stand-in for the internal firebase-auth call that links an email credential (ProGuard name ams).
package com.google.android.gms.internal;

import com.google.firebase.auth.b;

public class ams extends amt {
    public ams(b credential) {
        super(credential);
    }
}
