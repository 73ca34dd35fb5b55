// Stand-in for com.google.android.gms.common.api.ResultCallback (ProGuard name j).
package com.google.android.gms.common.api;

public interface j<R extends i> {
    // onResult
    void a(R result);
}
