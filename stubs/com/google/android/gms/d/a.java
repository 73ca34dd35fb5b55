// Stand-in for com.google.android.gms.tasks.OnCompleteListener (ProGuard name a).
package com.google.android.gms.d;

public interface a<T> {
    // onComplete
    void a(e<T> task);
}
