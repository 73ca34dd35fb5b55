// Stand-in for com.google.android.gms.common.api.Status: a status code, 0 or less being success.
package com.google.android.gms.common.api;

public final class Status implements i {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    // isSuccess
    public boolean b() {
        return statusCode <= 0;
    }
}
