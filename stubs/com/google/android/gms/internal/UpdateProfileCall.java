// Stand-in for the internal firebase-auth call that updates the user's profile.
package com.google.android.gms.internal;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.UserProfileChangeRequest;

public class UpdateProfileCall extends AuthCall<Void> {
    private final UserProfileChangeRequest request;

    public UpdateProfileCall(UserProfileChangeRequest request) {
        this.request = request;
    }

    @Override
    Task<Void> run() {
        Task<Void> task = user.updateProfile(request);
        if (task.isSuccessful() && userCallback != null) {
            userCallback.onUserChanged(user);
        }
        return task;
    }
}
