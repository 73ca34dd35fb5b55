// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    // the email scope
    public static final Scope b = new Scope("email");
    // DEFAULT_SIGN_IN: the account id and basic profile
    public static final GoogleSignInOptions f = new GoogleSignInOptions(
            new ArrayList<Scope>(Collections.singletonList(new Scope("profile"))), false, null);

    // getScopeArray, as a list
    public final ArrayList<Scope> h;
    final boolean idTokenRequested;
    final String serverClientId;

    GoogleSignInOptions(ArrayList<Scope> scopes, boolean idTokenRequested, String serverClientId) {
        this.h = scopes;
        this.idTokenRequested = idTokenRequested;
        this.serverClientId = serverClientId;
    }

    // GoogleSignInOptions.Builder; requestIdToken and requestEmail are done by setting its fields
    public static final class a {
        // scopes, whether an ID token is requested, the server client id
        public final Set<Scope> a;
        public boolean b;
        public String c;

        public a(GoogleSignInOptions options) {
            a = new LinkedHashSet<Scope>(options.h);
            b = options.idTokenRequested;
            c = options.serverClientId;
        }

        // build
        public GoogleSignInOptions b() {
            return new GoogleSignInOptions(new ArrayList<Scope>(a), b, c);
        }
    }
}
