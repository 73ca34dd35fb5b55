// Stand-in for the internal firebase-auth call that links a phone credential (ProGuard name amu).
package com.google.android.gms.internal;

import com.google.firebase.auth.q;

public class amu extends amt {
    public amu(q credential) {
        super(credential);
    }
}
