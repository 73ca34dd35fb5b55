// Stand-in for io.branch.referral.ServerRequest: a request that Branch runs on the
// SharedPreferences it keeps.
package io.branch.referral;

import android.content.SharedPreferences;

public abstract class ServerRequest {
    // constructError_: set when the request could not be built
    public boolean constructError;

    // handleErrors: true when the request cannot run
    public boolean handleErrors(android.content.Context context) {
        return context == null;
    }

    abstract void run(SharedPreferences prefs);
}
