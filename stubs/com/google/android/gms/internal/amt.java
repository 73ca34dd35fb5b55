// Stand-in for the internal firebase-auth call that links a federated credential to the user
// (ProGuard name amt): the user takes the credential's account, with its name and email.
package com.google.android.gms.internal;

import com.google.android.gms.d.e;
import com.google.firebase.auth.a;

public class amt extends AuthCall<Object> {
    private final a credential;

    public amt(a credential) {
        this.credential = credential;
    }

    @Override
    e<Object> run() {
        e<Object> task = user.linkWithCredential(credential);
        if (task.b() && userCallback != null) {
            userCallback.a(user);
        }
        return task;
    }
}
