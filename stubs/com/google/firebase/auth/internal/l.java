// Stand-in for an internal firebase-auth callback (ProGuard name internal.l): told when the user
// was deleted.
package com.google.firebase.auth.internal;

public interface l {
    void a();
}
