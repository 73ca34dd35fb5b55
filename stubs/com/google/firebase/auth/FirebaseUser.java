// Stand-in for com.google.firebase.auth.FirebaseUser: a user of this machine.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseUser {
    private final FirebaseApp app;
    private final String uid;
    private final List<String> providers = new ArrayList<>();
    private String displayName;
    private String email;
    private Uri photoUrl;

    FirebaseUser(FirebaseApp app, String uid) {
        this.app = app;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public List<String> getProviders() {
        return providers;
    }

    public FirebaseApp getApp() {
        return app;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getEmail() {
        return email;
    }

    // linkWithCredential: the credential's account becomes this user's, with its name and email
    public Task<Object> linkWithCredential(AuthCredential credential) {
        try {
            link(credential);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            return Tasks.forException(ex);
        }
        return Tasks.<Object>forResult(this);
    }

    /**
     * Changes apply at once and nothing is sent to a server, unlike the real updateProfile.
     */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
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
        return Tasks.forResult(null);
    }

    // delete: the user and its accounts are gone; signed out where it is the current user
    public Task<Void> delete() {
        synchronized (FirebaseAuth.accounts) {
            for (Iterator<FirebaseUser> users = FirebaseAuth.accounts.values().iterator(); users.hasNext(); ) {
                if (users.next() == this) {
                    users.remove();
                }
            }
        }
        FirebaseAuth auth = FirebaseAuth.getInstance(app);
        if (auth.currentUser == this) {
            auth.signOut();
        }
        return Tasks.forResult(null);
    }

    void link(AuthCredential credential) {
        if (!(credential instanceof GoogleAuthCredential)) {
            throw new IllegalArgumentException("No account of provider " + credential.getProvider() + " is known here");
        }
        JSONObject claims = ((GoogleAuthCredential) credential).claims();
        String account = credential.getProvider() + ":" + claims.optString("sub");
        synchronized (FirebaseAuth.accounts) {
            FirebaseUser owner = FirebaseAuth.accounts.get(account);
            // Both conflicts throw IllegalStateException here, where the real SDK fails with
            // FirebaseAuthUserCollisionException.
            if (owner != null && owner != this) {
                throw new IllegalStateException("This credential is already associated with a different user account");
            }
            if (owner == null && providers.contains(credential.getProvider())) {
                throw new IllegalStateException("User has already been linked to the given provider");
            }
            FirebaseAuth.accounts.put(account, this);
        }
        if (!providers.contains(credential.getProvider())) {
            providers.add(credential.getProvider());
        }
        displayName = claims.optString("name", displayName);
        email = claims.optString("email", email);
        if (claims.has("picture")) {
            photoUrl = Uri.parse(claims.optString("picture"));
        }
    }
}
