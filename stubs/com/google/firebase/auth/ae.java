// Stand-in for the internal callback of FirebaseUser.delete (ProGuard name ae): signs the deleted
// user out where it is the current user.
package com.google.firebase.auth;

public class ae implements com.google.firebase.auth.internal.l {
    private final FirebaseAuth auth;
    private final l user;

    public ae(FirebaseAuth auth, l user) {
        this.auth = auth;
        this.user = user;
    }

    @Override
    public void a() {
        if (auth.c == user) {
            auth.c();
        }
    }
}
