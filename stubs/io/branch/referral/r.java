// Stand-in for io.branch.referral.ServerRequest (ProGuard name r): a request that Branch runs on the
// SharedPreferences it keeps.
package io.branch.referral;

import android.content.SharedPreferences;

public abstract class r {
    // constructError_: set when the request could not be built
    public boolean f;

    // handleErrors: true when the request cannot run
    public boolean a(android.content.Context context) {
        return context == null;
    }

    abstract void run(SharedPreferences prefs);
}
