// Stand-in for io.branch.referral.ServerRequestLogout: logout clears the identity.
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerRequestLogout extends ServerRequest {
    public ServerRequestLogout(Context context) {
    }

    @Override
    void run(SharedPreferences prefs) {
        prefs.edit().remove("identity").apply();
    }
}
