// Stand-in for io.branch.referral.ServerRequestLogout (ProGuard name y): logout clears the identity.
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;

public class y extends r {
    public y(Context context) {
    }

    @Override
    void run(SharedPreferences prefs) {
        prefs.edit().remove("identity").apply();
    }
}
