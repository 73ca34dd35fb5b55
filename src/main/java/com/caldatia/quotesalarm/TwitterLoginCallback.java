/*
 * Handles the result of the Twitter login that TwitterShareClickListener starts when no session
 * exists. Success shares the current quote key and the image URL with largeImageWidth appended.
 * Failure shows a centered error toast and undoes the loader and the label highlight.
 */
package com.caldatia.quotesalarm;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

final class TwitterLoginCallback extends com.twitter.sdk.android.core.Callback<TwitterSession> {

    final TwitterShareClickListener outerListener;

    TwitterLoginCallback(TwitterShareClickListener twitterShareClickListener) {
        super();
        outerListener = twitterShareClickListener;
    }

    @Override
    public final void success(com.twitter.sdk.android.core.Result<TwitterSession> twitterSessionResult) {
        outerListener.activity.shareHelper.shareToTwitter(outerListener.activity.twitterLabel, outerListener.activity.quoteKey, outerListener.activity.imageUrl + outerListener.activity.largeImageWidth);
    }

    @Override
    public final void failure(TwitterException e) {
        Toast twErrAuthToast = Toast.makeText(outerListener.activity, outerListener.activity.getResources().getString(R.string.twErrAuth), Toast.LENGTH_LONG);
        // The message view is looked up by its platform id and centered only if found, so a toast
        // layout without it still shows.
        TextView v = (TextView) twErrAuthToast.getView().findViewById(android.R.id.message);
        if (v != null)
            v.setGravity(Gravity.CENTER);
        twErrAuthToast.show();
        // Failure undoes the listener's UI state by hiding the loader and fading the highlighted
        // currentLabel.
        outerListener.activity.hideLoader();
        outerListener.activity.fadeOutBackground(outerListener.activity.currentLabel);
        e.printStackTrace();
    }
}
