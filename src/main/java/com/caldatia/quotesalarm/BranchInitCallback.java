/*
 * Once per install, after a Branch session starts without error, reads the latest referring
 * parameters and records as a user property whether the install came through a rewarded invite.
 * When it did, it also reports the matching Branch action. A stored preference flag marks the
 * check as done so it is not repeated.
 */
package com.caldatia.quotesalarm;

import android.preference.PreferenceManager;

import org.json.JSONObject;

final class BranchInitCallback implements io.branch.referral.Branch.BranchReferralInitListener {
    final MaiA activity;

    BranchInitCallback(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onInitFinished(io.branch.referral.BranchError error) {
        if (error == null) {
            boolean brChckSpcl = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.brChckSpcl), false);
            if (!brChckSpcl) {
                JSONObject sessionParams = io.branch.referral.Branch.getInstance().getLatestReferringParams();
                // An empty parameter object leaves the done flag unset, so the check runs again at
                // the next session init.
                if (sessionParams.length() != 0) {
                    String brRfrl = sessionParams.optString(activity.getString(R.string.brRfrl), "");
                    // Only the exact string "true" counts; a missing key falls back to "" and
                    // takes the else branch.
                    if (brRfrl.equals("true")) {
                        io.branch.referral.Branch.getInstance(activity.getApplicationContext()).userCompletedAction(activity.getString(R.string.brTypeSpl), null);
                        activity.eventTracker.setUserProperty(activity.getString(R.string.invited_for_reward),activity.getString(R.string.yes));
                    } else {
                        activity.eventTracker.setUserProperty(activity.getString(R.string.invited_for_reward),activity.getString(R.string.no));
                    }
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getString(R.string.brChckSpcl), true).commit();
                }
            }
        }
    }
}
