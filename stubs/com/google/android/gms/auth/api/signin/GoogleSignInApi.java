// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi. The sign-in intent is an
// activity intent carrying the request; the result the host returns carries the account in string
// extras: id, idToken (a JWT), email, displayName, givenName, familyName, photoUrl. A result with
// no id is a failed sign-in, of status code statusCode (an int extra) or else 12501 (cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            throw new IllegalStateException("The client was not built with the sign-in API");
        }
        String[] scopes = new String[options.scopes.size()];
        for (int i = 0; i < scopes.length; i++) {
            scopes[i] = options.scopes.get(i).toString();
        }
        return new Intent(ACTION_SIGN_IN)
                .putExtra("scopes", scopes)
                .putExtra("idTokenRequested", options.idTokenRequested)
                .putExtra("serverClientId", options.serverClientId);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            int code = data == null ? 12501 : data.getIntExtra("statusCode", 12501);
            return new GoogleSignInResult(new Status(code), null);
        }
        String photo = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("idToken"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), photo == null ? null : Uri.parse(photo),
                data.getStringExtra("givenName"), data.getStringExtra("familyName"));
        return new GoogleSignInResult(new Status(0), account);
    }

    // signOut: fails with SIGN_IN_REQUIRED (4) when the client is not connected
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(client.isConnected() ? 0 : 4));
    }
}
