// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    // getStatus; getSignInAccount, null unless signed in
    public final Status status;
    public final GoogleSignInAccount signInAccount;

    GoogleSignInResult(Status status, GoogleSignInAccount account) {
        this.status = status;
        signInAccount = account;
    }
}
