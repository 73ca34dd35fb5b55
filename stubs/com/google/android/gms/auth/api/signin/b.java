// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult (ProGuard name b).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class b {
    // getStatus; getSignInAccount, null unless signed in
    public final Status a;
    public final GoogleSignInAccount b;

    b(Status status, GoogleSignInAccount account) {
        a = status;
        b = account;
    }
}
