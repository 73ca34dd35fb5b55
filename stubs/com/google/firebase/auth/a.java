// Stand-in for com.google.firebase.auth.AuthCredential (ProGuard name a).
package com.google.firebase.auth;

public abstract class a {
    // getProvider
    public abstract String a();
}
