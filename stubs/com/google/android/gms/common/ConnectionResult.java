// Stand-in for com.google.android.gms.common.ConnectionResult; the stand-in
// connection never fails, so nothing makes one.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
