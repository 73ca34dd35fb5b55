// Stand-in for the internal callback of FirebaseUser.delete: signs the deleted
// user out where it is the current user.
package com.google.firebase.auth;

public class DeletedUserSignOut implements com.google.firebase.auth.internal.UserDeletedCallback {
    private final FirebaseAuth auth;
    private final FirebaseUser user;

    public DeletedUserSignOut(FirebaseAuth auth, FirebaseUser user) {
        this.auth = auth;
        this.user = user;
    }

    @Override
    public void onUserDeleted() {
        if (auth.currentUser == user) {
            auth.signOut();
        }
    }
}
