// Stand-in for com.google.firebase.auth.FirebaseUser (ProGuard name l): a user of this machine.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.d.e;
import com.google.android.gms.d.h;
import com.google.firebase.b_2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class l {
    private final b_2 app;
    private final String uid;
    private final List<String> providers = new ArrayList<>();
    private String displayName;
    private String email;
    private Uri photoUrl;

    l(b_2 app, String uid) {
        this.app = app;
        this.uid = uid;
    }

    // getUid
    public String a() {
        return uid;
    }

    // getProviders
    public List<String> c() {
        return providers;
    }

    // getApp
    public b_2 e() {
        return app;
    }

    // getDisplayName
    public String f() {
        return displayName;
    }

    // getPhotoUrl
    public Uri g() {
        return photoUrl;
    }

    // getEmail
    public String h() {
        return email;
    }

    // linkWithCredential: the credential's account becomes this user's, with its name and email
    public e<Object> linkWithCredential(a credential) {
        try {
            link(credential);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            return h.a(ex);
        }
        return h.<Object>forResult(this);
    }

    // updateProfile
    public e<Void> updateProfile(v request) {
        if (request.removeDisplayName) {
            displayName = null;
        } else if (request.displayName != null) {
            displayName = request.displayName;
        }
        if (request.removePhotoUri) {
            photoUrl = null;
        } else if (request.photoUri != null) {
            photoUrl = Uri.parse(request.photoUri);
        }
        return h.forResult(null);
    }

    // delete: the user and its accounts are gone; signed out where it is the current user
    public e<Void> delete() {
        synchronized (FirebaseAuth.accounts) {
            for (Iterator<l> users = FirebaseAuth.accounts.values().iterator(); users.hasNext(); ) {
                if (users.next() == this) {
                    users.remove();
                }
            }
        }
        FirebaseAuth auth = FirebaseAuth.getInstance(app);
        if (auth.c == this) {
            auth.c();
        }
        return h.forResult(null);
    }

    void link(a credential) {
        if (!(credential instanceof p)) {
            throw new IllegalArgumentException("No account of provider " + credential.a() + " is known here");
        }
        JSONObject claims = ((p) credential).claims();
        String account = credential.a() + ":" + claims.optString("sub");
        synchronized (FirebaseAuth.accounts) {
            l owner = FirebaseAuth.accounts.get(account);
            if (owner != null && owner != this) {
                throw new IllegalStateException("This credential is already associated with a different user account");
            }
            if (owner == null && providers.contains(credential.a())) {
                throw new IllegalStateException("User has already been linked to the given provider");
            }
            FirebaseAuth.accounts.put(account, this);
        }
        if (!providers.contains(credential.a())) {
            providers.add(credential.a());
        }
        displayName = claims.optString("name", displayName);
        email = claims.optString("email", email);
        if (claims.has("picture")) {
            photoUrl = Uri.parse(claims.optString("picture"));
        }
    }
}
