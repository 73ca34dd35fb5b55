/*
 * Compares the Branch credit total with the total last stored locally. When it has grown, it
 * stores the new total, sets the display-key flag and switches the quotes button to its key icon.
 */
package com.caldatia.quotesalarm;

import android.preference.PreferenceManager;

final class BranchRewardCallback implements io.branch.referral.Branch.BranchReferralStateChangedListener {
    final MaiA activity;

    BranchRewardCallback(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(io.branch.referral.BranchError error) {
        if (error == null) {
            io.branch.referral.Branch.getInstance();
            int rewardAmountTotal = io.branch.referral.Branch.getCredits();
            int presRewardAmountTotal = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.ttlSC), 0);
            // Only growth acts: a total of 5 against a stored 5, or anything lower, leaves
            // preferences and icon unchanged.
            if (rewardAmountTotal > presRewardAmountTotal) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(activity.getString(R.string.ttlSC), rewardAmountTotal).apply();
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getString(R.string.displayKey), true).apply();
                activity.quotesButton.setImageResource(R.drawable.ic_list_black_key);
            }
        }
    }
}
