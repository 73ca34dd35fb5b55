package com.caldatia.quotesalarm;

import android.view.View;

import com.twitter.sdk.android.core.TwitterCore;

/**
 * Highlights twitterLabel and shares the quote image to Twitter. The image URL is imageUrl with
 * largeImageWidth appended.
 */
final class TwitterShareClickListener implements View.OnClickListener {
    final MaiA activity;

    TwitterShareClickListener(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.isNetworkAvailable()) {
            activity.resumedFlag = true;
            // currentLabel is set here so the login failure path can fade out the same view.
            activity.currentLabel = activity.twitterLabel;
            activity.currentLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.twitterColor));
            activity.showLoader();
            TwitterCore twitterCore = TwitterCore.getInstance();
            TwitterCore.checkInitialized();
            // share directly when a Twitter session already exists, otherwise log in first
            if (twitterCore.sessionManager.getActiveSession() != null)
                activity.shareHelper.shareToTwitter(activity.twitterLabel, activity.quoteKey, activity.imageUrl + activity.largeImageWidth);
            else
                activity.twitterAuthClient.authorize(activity, new TwitterLoginCallback(this));
        } else
            activity.showErrorDialog(activity.twitterLabel, activity.getString(R.string.oops), activity.getString(R.string.internetError));
    }
}
