// Stand-in for the internal firebase-auth status mapper.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;

public final class AuthStatusExceptions {
    private AuthStatusExceptions() {
    }

    // the exception a failed status stands for
    public static Exception toException(Status status) {
        return new IllegalStateException("Auth call failed with status " + status.getStatusCode());
    }
}
