// Stand-in for io.branch.referral.ServerRequestIdentifyUserRequest (ProGuard name w): setIdentity.
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;

public class w extends r {
    private final Context context;
    private final String identity;
    // the listener to call when the identity is already set
    public Branch.f h;

    public w(Context context, String identity) {
        this.context = context;
        this.identity = identity;
        f = identity == null || identity.length() == 0;
    }

    // isExistingID
    public boolean i() {
        return identity != null && identity.equals(Branch.a(context).prefs().getString("identity", null));
    }

    @Override
    void run(SharedPreferences prefs) {
        prefs.edit().putString("identity", identity).apply();
    }
}
