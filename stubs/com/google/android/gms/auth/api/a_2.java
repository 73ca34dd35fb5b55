// Stand-in for com.google.android.gms.auth.api.Auth (ProGuard class a, written a_2).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class a_2 {
    // GOOGLE_SIGN_IN_API
    public static final Api e_3 = new Api();
    // GoogleSignInApi
    public static final GoogleSignInApi h = new GoogleSignInApi();

    private a_2() {
    }
}
