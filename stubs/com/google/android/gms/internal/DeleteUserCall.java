// Stand-in for the internal firebase-auth call that deletes the user.
package com.google.android.gms.internal;

import com.google.android.gms.tasks.Task;

public class DeleteUserCall extends AuthCall<Void> {
    @Override
    Task<Void> run() {
        Task<Void> task = user.delete();
        if (task.isSuccessful() && deleteCallback != null) {
            deleteCallback.onUserDeleted();
        }
        return task;
    }
}
