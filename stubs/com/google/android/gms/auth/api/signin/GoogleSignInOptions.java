// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    // the email scope
    public static final Scope EMAIL_SCOPE = new Scope("email");
    // DEFAULT_SIGN_IN: the account id and basic profile
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(
            new ArrayList<Scope>(Collections.singletonList(new Scope("profile"))), false, null);

    // getScopeArray, as a list
    public final ArrayList<Scope> scopes;
    final boolean idTokenRequested;
    final String serverClientId;

    GoogleSignInOptions(ArrayList<Scope> scopes, boolean idTokenRequested, String serverClientId) {
        this.scopes = scopes;
        this.idTokenRequested = idTokenRequested;
        this.serverClientId = serverClientId;
    }

    // GoogleSignInOptions.Builder; requestIdToken and requestEmail are done by setting its fields
    public static final class Builder {
        // scopes, whether an ID token is requested, the server client id
        public final Set<Scope> scopes;
        public boolean idTokenRequested;
        public String serverClientId;

        public Builder(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<Scope>(options.scopes);
            idTokenRequested = options.idTokenRequested;
            serverClientId = options.serverClientId;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<Scope>(scopes), idTokenRequested, serverClientId);
        }
    }
}
