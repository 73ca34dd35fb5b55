// Stand-in for the internal firebase-auth API client: runs the user calls on
// this machine.
package com.google.android.gms.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AuthApiClient {
    // runs a call; a call without its user fails
    public <T> Task<T> execute(NamedAuthCall<T> call) {
        if (call.call.user == null) {
            return Tasks.forException(new IllegalArgumentException(call.name + ": no user given"));
        }
        return call.call.run();
    }
}
