// Stand-in for the internal firebase-auth call that links a federated credential to the user
//: the user takes the credential's account, with its name and email.
package com.google.android.gms.internal;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;

public class LinkCredentialCall extends AuthCall<Object> {
    private final AuthCredential credential;

    public LinkCredentialCall(AuthCredential credential) {
        this.credential = credential;
    }

    @Override
    Task<Object> run() {
        Task<Object> task = user.linkWithCredential(credential);
        if (task.isSuccessful() && userCallback != null) {
            userCallback.onUserChanged(user);
        }
        return task;
    }
}
