// Stand-in for an internal firebase-auth callback (ProGuard name internal.a): told the user after
// a call changed it.
package com.google.firebase.auth.internal;

public interface a {
    void a(com.google.firebase.auth.l user);
}
