// Stand-in for the base of the internal firebase-auth user calls (link, delete, updateProfile):
// the app sets the app, the user and the callbacks, and amh runs the call.
package com.google.android.gms.internal;

import com.google.android.gms.d.e;
import com.google.firebase.auth.l;
import com.google.firebase.b_2;

public abstract class AuthCall<T> {
    l user;
    com.google.firebase.auth.internal.a userCallback;
    com.google.firebase.auth.internal.l deleteCallback;

    // the app; the user knows it already
    public AuthCall<T> a(b_2 app) {
        return this;
    }

    public AuthCall<T> a(l user) {
        this.user = user;
        return this;
    }

    // told the user after the call changed it
    public AuthCall<T> a(com.google.firebase.auth.internal.a callback) {
        userCallback = callback;
        return this;
    }

    // told when the call deleted the user
    public AuthCall<T> a(com.google.firebase.auth.internal.l callback) {
        deleteCallback = callback;
        return this;
    }

    // does the call; the task is finished
    abstract e<T> run();
}
