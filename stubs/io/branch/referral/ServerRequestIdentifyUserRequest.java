// Stand-in for io.branch.referral.ServerRequestIdentifyUserRequest: setIdentity.
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerRequestIdentifyUserRequest extends ServerRequest {
    private final Context context;
    private final String identity;
    // the listener to call when the identity is already set
    public Branch.BranchReferralInitListener callback;

    public ServerRequestIdentifyUserRequest(Context context, String identity) {
        this.context = context;
        this.identity = identity;
        constructError = identity == null || identity.length() == 0;
    }

    public boolean isExistingID() {
        return identity != null && identity.equals(Branch.getInstance(context).prefs().getString("identity", null));
    }

    @Override
    void run(SharedPreferences prefs) {
        // Stores the identity only; the library also identifies the user with Branch's server.
        prefs.edit().putString("identity", identity).apply();
    }
}
