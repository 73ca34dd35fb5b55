// Stand-in for com.google.firebase.auth.FirebaseAuth: users kept on this machine. Anonymous
// sign-in makes a new user; a Google credential signs in the user its account is linked to, or a
// new one.
package com.google.firebase.auth;

import com.google.android.gms.d.e;
import com.google.android.gms.d.h;
import com.google.android.gms.internal.amh;
import com.google.firebase.b_2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    // the user each account is linked to, by provider and account id
    static final Map<String, l> accounts = new HashMap<>();

    // the app
    public final b_2 a;
    // the internal API client
    public final amh b = new amh();
    // the current user, null when signed out
    public l c;

    private FirebaseAuth(b_2 app) {
        a = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(b_2.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(b_2 app) {
        if (instance == null) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    // signInAnonymously
    public e<l> b() {
        c = new l(a, UUID.randomUUID().toString());
        return h.forResult(c);
    }

    // signInWithCredential
    public e<l> a(a credential) {
        l user;
        try {
            if (!(credential instanceof p)) {
                throw new IllegalArgumentException("No account of provider " + credential.a() + " is known here");
            }
            synchronized (accounts) {
                user = accounts.get(credential.a() + ":" + ((p) credential).claims().optString("sub"));
            }
            if (user == null) {
                user = new l(a, UUID.randomUUID().toString());
            }
            user.link(credential);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            return h.a(ex);
        }
        c = user;
        return h.forResult(user);
    }

    // signOut
    public void c() {
        c = null;
    }

    // the internal callback of the user calls: keeps the changed user as the current one
    public class b implements com.google.firebase.auth.internal.a {
        @Override
        public void a(l user) {
            c = user;
        }
    }
}
