// Stand-in for the credential of com.google.firebase.auth.GoogleAuthProvider:
// the account is read from the Google ID token, a JWT whose payload carries the claims
// sub (account id), name, email and picture.
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class GoogleAuthCredential extends AuthCredential {
    private final String idToken;

    /**
     * The access token is ignored.
     */
    public GoogleAuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
    }

    @Override
    public String getProvider() {
        return "google.com";
    }

    // the token's claims; IllegalArgumentException when it is no readable JWT with an account id
    JSONObject claims() {
        // The token's signature and expiry are never checked, unlike Firebase, which verifies the
        // token on its server.
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("The supplied auth credential is malformed");
        }
        try {
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            if (claims.optString("sub").isEmpty()) {
                throw new IllegalArgumentException("The supplied auth credential has no account id");
            }
            return claims;
        } catch (JSONException | UnsupportedEncodingException ex) {
            throw new IllegalArgumentException("The supplied auth credential is malformed", ex);
        }
    }
}
