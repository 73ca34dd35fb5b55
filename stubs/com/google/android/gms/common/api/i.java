// Stand-in for com.google.android.gms.common.api.Result (ProGuard name i).
package com.google.android.gms.common.api;

public interface i {
}
