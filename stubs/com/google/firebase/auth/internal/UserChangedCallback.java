// Stand-in for an internal firebase-auth callback: told the user after
// a call changed it.
package com.google.firebase.auth.internal;

public interface UserChangedCallback {
    void onUserChanged(com.google.firebase.auth.FirebaseUser user);
}
