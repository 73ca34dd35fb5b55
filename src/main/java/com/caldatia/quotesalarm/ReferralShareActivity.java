/*
 * Builds a referral link for this device and offers it through the Facebook app-invite dialog.
 * onCreate records the button press and describes the link, with the device's ANDROID_ID as
 * referrer and the device name as metadata. It then asks Branch for a short URL through a
 * callback. That callback either reports failure and closes, or builds the dialog with a
 * CallbackManager whose handlers record the outcome and close. onActivityResult forwards the
 * dialog's result to that manager, which is how those handlers get called.
 */
package com.caldatia.quotesalarm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

public class ReferralShareActivity extends AppCompatActivity {

    /**
     * Set only inside the link callback, when the dialog is created; the dialog's outcome is
     * delivered through it.
     */
    com.facebook.CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ANDROID_ID identifies the inviting device in both the canonical identifier and the
        // referral metadata.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        com.google.android.gms.analytics.Tracker mTracker = ((App) getApplication()).getTracker();
        final AnalyticsTracker analyticsTracker = new AnalyticsTracker(this, mTracker, getResources().getString(R.string.stnscrn));
        analyticsTracker.trackFacebookInvite(getString(R.string.btnprs));

        // Obtains the Branch instance with the application context before the link object is built
        // and used.
        io.branch.referral.Branch.getInstance(getApplicationContext());

        io.branch.indexing.BranchUniversalObject universalLinkObject = new io.branch.indexing.BranchUniversalObject();
        universalLinkObject.canonicalIdentifier = "user/" + androidId;
        universalLinkObject.title = "Check out this app!";
        universalLinkObject.description = "Your friend has invited you to check out this app!";
        universalLinkObject.imageUrl = "https://media.example/images/intro.jpg";
        universalLinkObject = universalLinkObject
                .addContentMetadata("user", androidId)
                .addContentMetadata("referring_user_id", androidId)
                .addContentMetadata("platfromTag","Android");

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Avoids repeating the maker in the device name. With manufacturer "maker" and model
        // "maker x1" the value is "Maker X1"; with model "Z-100" it is "Maker Z-100". The prefix
        // test is case-sensitive.
        if (model.startsWith(manufacturer))
            universalLinkObject = universalLinkObject.addContentMetadata("device", toTitleCase(model));
        else
            universalLinkObject = universalLinkObject.addContentMetadata("device", toTitleCase(manufacturer) + " " + model);

        io.branch.referral.util.LinkProperties linkProperties = new io.branch.referral.util.LinkProperties();

        linkProperties.channel = "Facebook";
        linkProperties.feature = "App Invite";

        // The short link arrives only through the listener below, and all further work happens
        // there.
        universalLinkObject.generateShortUrl(ReferralShareActivity.this, linkProperties, new io.branch.referral.Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(final String url, io.branch.referral.BranchError error) {
                // A link that could not be made fails the invite: it is tracked, told and closed.
                if (error != null) {
                    analyticsTracker.trackFacebookInvite("Failed");
                    Toast.makeText(ReferralShareActivity.this, getString(R.string.linkErrorMessage), Toast.LENGTH_LONG).show();
                    onBackPressed();
                    return;
                }
                // When canShow() is false no dialog is shown and the screen stays open.
                if (com.facebook.share.widget.AppInviteDialog.canShow()) {
                    com.facebook.share.model.AppInviteContent.Builder content = new com.facebook.share.model.AppInviteContent.Builder();
                    content.applinkUrl = url;
                    content.previewImageUrl = "https://media.example/images/intro.jpg";


                    com.facebook.share.model.AppInviteContent shareContent = new com.facebook.share.model.AppInviteContent(content, (byte) 0);
                    com.facebook.share.widget.AppInviteDialog shareDialog = new com.facebook.share.widget.AppInviteDialog(ReferralShareActivity.this);

                    callbackManager = new com.facebook.internal.CallbackManagerImpl();
                    // Each outcome is recorded under its own label and then closes the screen.
                    shareDialog.registerCallback(callbackManager, new com.facebook.FacebookCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            analyticsTracker.trackFacebookInvite("Successful");
                            onBackPressed();
                        }

                        @Override
                        public void onCancel() {
                            analyticsTracker.trackFacebookInvite("Cancelled");
                            onBackPressed();
                        }

                        @Override
                        public void onError(com.facebook.FacebookException error) {
                            analyticsTracker.trackFacebookInvite("Failed");
                            onBackPressed();
                        }
                    });

                    // show launches the dialog; its result comes back through onActivityResult
                    // into callbackManager.
                    shareDialog.show(shareContent);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Null until the link callback has built the dialog, as when a recreated screen gets the
        // earlier dialog's result.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in,
                R.anim.activity_back_out);
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character as it is. Non-letters before the first letter keep the word open, so "9lives lab"
     * becomes "9Lives Lab". Null or empty input is returned unchanged.
     */
    private static String toTitleCase(String str) {

        if (TextUtils.isEmpty(str)) {
            return str;
        }

        StringBuilder result = new StringBuilder();
        boolean capNext = true;
        for (char c : str.toCharArray()) {
            if (capNext && Character.isLetter(c)) {
                result.append(Character.toUpperCase(c));
                capNext = false;
            } else if (Character.isWhitespace(c)) {
                capNext = true;
                result.append(c);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

}
