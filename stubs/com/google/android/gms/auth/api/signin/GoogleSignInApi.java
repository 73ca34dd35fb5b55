// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi. The sign-in intent is an
// activity intent carrying the request; the result the host returns carries the account in string
// extras: id, idToken (a JWT), email, displayName, givenName, familyName, photoUrl. A result with
// no id is a failed sign-in, of status code statusCode (an int extra) or else 12501 (cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.a_2;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    // getSignInIntent
    public Intent a(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(a_2.e_3);
        if (options == null) {
            throw new IllegalStateException("The client was not built with the sign-in API");
        }
        String[] scopes = new String[options.h.size()];
        for (int i = 0; i < scopes.length; i++) {
            scopes[i] = options.h.get(i).toString();
        }
        return new Intent(ACTION_SIGN_IN)
                .putExtra("scopes", scopes)
                .putExtra("idTokenRequested", options.idTokenRequested)
                .putExtra("serverClientId", options.serverClientId);
    }

    // getSignInResultFromIntent
    public b a(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            int code = data == null ? 12501 : data.getIntExtra("statusCode", 12501);
            return new b(new Status(code), null);
        }
        String photo = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("idToken"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), photo == null ? null : Uri.parse(photo),
                data.getStringExtra("givenName"), data.getStringExtra("familyName"));
        return new b(new Status(0), account);
    }

    // signOut: fails with SIGN_IN_REQUIRED (4) when the client is not connected
    public PendingResult<Status> b(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(client.h() ? 0 : 4));
    }
}
