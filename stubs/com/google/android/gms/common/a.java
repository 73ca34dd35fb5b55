// Stand-in for com.google.android.gms.common.ConnectionResult (ProGuard name a).
package com.google.android.gms.common;

public final class a {
    private final int errorCode;

    public a(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
