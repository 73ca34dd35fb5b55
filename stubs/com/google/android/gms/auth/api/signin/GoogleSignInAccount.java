// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    // id, ID token, email, display name, photo URL, given name, family name
    public final String id;
    public final String idToken;
    public final String email;
    public final String displayName;
    public final Uri photoUrl;
    public final String givenName;
    public final String familyName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, Uri photoUrl,
            String givenName, String familyName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.givenName = givenName;
        this.familyName = familyName;
    }
}
