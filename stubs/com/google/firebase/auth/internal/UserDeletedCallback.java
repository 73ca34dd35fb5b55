// Stand-in for an internal firebase-auth callback: told when the user
// was deleted.
package com.google.firebase.auth.internal;

public interface UserDeletedCallback {
    void onUserDeleted();
}
