// Stand-in for the base of the internal firebase-auth user calls (link, delete, updateProfile):
// the app sets the app, the user and the callbacks, and amh runs the call.
package com.google.android.gms.internal;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.FirebaseApp;

public abstract class AuthCall<T> {
    FirebaseUser user;
    com.google.firebase.auth.internal.UserChangedCallback userCallback;
    com.google.firebase.auth.internal.UserDeletedCallback deleteCallback;

    // the app; the user knows it already
    public AuthCall<T> withApp(FirebaseApp app) {
        return this;
    }

    public AuthCall<T> withUser(FirebaseUser user) {
        this.user = user;
        return this;
    }

    // told the user after the call changed it
    public AuthCall<T> withUserCallback(com.google.firebase.auth.internal.UserChangedCallback callback) {
        userCallback = callback;
        return this;
    }

    // told when the call deleted the user
    public AuthCall<T> withDeleteCallback(com.google.firebase.auth.internal.UserDeletedCallback callback) {
        deleteCallback = callback;
        return this;
    }

    // does the call; the task is finished
    abstract Task<T> run();
}
