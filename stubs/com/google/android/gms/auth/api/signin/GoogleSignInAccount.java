// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    // id, ID token, email, display name, photo URL, given name, family name
    public final String a;
    public final String b;
    public final String c;
    public final String d;
    public final Uri e;
    public final String g;
    public final String h;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, Uri photoUrl,
            String givenName, String familyName) {
        a = id;
        b = idToken;
        c = email;
        d = displayName;
        e = photoUrl;
        g = givenName;
        h = familyName;
    }
}
