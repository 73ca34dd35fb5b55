// Stand-in for the internal firebase-auth status mapper (ProGuard name ane).
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;

public final class ane {
    private ane() {
    }

    // the exception a failed status stands for
    public static Exception a(Status status) {
        return new IllegalStateException("Auth call failed with status " + status.getStatusCode());
    }
}
