// Stand-in for com.google.firebase.auth.FirebaseAuth: users kept on this machine. Anonymous
// sign-in makes a new user; a Google credential signs in the user its account is linked to, or a
// new one.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.internal.AuthApiClient;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    // the user each account is linked to, by provider and account id
    static final Map<String, FirebaseUser> accounts = new HashMap<>();

    // the app
    public final FirebaseApp app;
    // the internal API client
    public final AuthApiClient apiClient = new AuthApiClient();
    // the current user, null when signed out
    public FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    /**
     * Keeps one instance for the first app given, where the real getInstance(app) returns a
     * separate instance for each app.
     */
    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public Task<FirebaseUser> signInAnonymously() {
        currentUser = new FirebaseUser(app, UUID.randomUUID().toString());
        return Tasks.forResult(currentUser);
    }

    /**
     * Only Google credentials work here, and the token is read but not verified; the task is
     * already complete, where the real one finishes after a server call.
     */
    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            if (!(credential instanceof GoogleAuthCredential)) {
                throw new IllegalArgumentException("No account of provider " + credential.getProvider() + " is known here");
            }
            synchronized (accounts) {
                user = accounts.get(credential.getProvider() + ":" + ((GoogleAuthCredential) credential).claims().optString("sub"));
            }
            if (user == null) {
                user = new FirebaseUser(app, UUID.randomUUID().toString());
            }
            user.link(credential);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            return Tasks.forException(ex);
        }
        currentUser = user;
        return Tasks.forResult(user);
    }

    public void signOut() {
        currentUser = null;
    }

    // the internal callback of the user calls: keeps the changed user as the current one
    public class CurrentUserUpdater implements com.google.firebase.auth.internal.UserChangedCallback {
        @Override
        public void onUserChanged(FirebaseUser user) {
            currentUser = user;
        }
    }
}
