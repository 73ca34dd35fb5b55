/*
 * Opens the Google Play services app-invite screen and closes again once it returns. onCreate
 * records the button press. When Play services are available, it fills the invite intent with
 * message, deep link, image and target extras, checks each one the way the invite builder does,
 * and starts the intent for a result. onActivityResult records success or failure for that request
 * code and leaves the screen. Without Play services, a centered toast is shown and the screen
 * closes at once.
 */
package com.caldatia.quotesalarm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.internal.Preconditions;

public class AppInviteActivity extends AppCompatActivity {

    /**
     * Tags the invite launch so onActivityResult can tell its result apart from others.
     */
    int requestCode = 36;
    AnalyticsTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.google.android.gms.analytics.Tracker mTracker = ((App) getApplication()).getTracker();

        // Reports invite events under the screen name taken from resources.
        tracker = new AnalyticsTracker(this, mTracker,getResources().getString(R.string.stnscrn));
        tracker.trackFirebaseInvite(getString(R.string.btnprs));

        // 0 means Google Play services are available
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0) {

            com.google.android.gms.appinvite.AppInviteInvitation.IntentBuilder inviteIntentBuilder = new com.google.android.gms.appinvite.AppInviteInvitation.IntentBuilder(getString(R.string.invTitle));

            CharSequence message = getString(R.string.invMess);
            // Invite messages are capped at 100 characters; a longer resource string throws out of
            // onCreate.
            if (message != null && message.length() > 100) {
                throw new IllegalArgumentException(String.format("Message must be %d chars or less.", 100));
            }
            inviteIntentBuilder.intent.putExtra("com.google.android.gms.appinvite.MESSAGE", message);

            Uri deepLink = Uri.parse("https://invite.example/app");
            if (deepLink != null) {
                inviteIntentBuilder.intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK_URL", deepLink);
            } else {
                inviteIntentBuilder.intent.removeExtra("com.google.android.gms.appinvite.DEEP_LINK_URL");
            }

            // Validate the custom image: local images need a content scheme, remote ones http(s) and a supported extension
            Uri imageUri = Uri.parse(getString(R.string.invImg));
            Preconditions.checkNotNull(imageUri);
            Preconditions.checkArgument(imageUri.isAbsolute(), "Image uri is not an absolute uri. Did you forget to add a scheme to the Uri?");
            // The scheme is lowercased before every check and written back into the URI set as
            // intent data, so "HTTPS" is accepted and sent as "https".
            String scheme = imageUri.getScheme().toLowerCase();
            boolean isLocalImage = scheme.equals("android.resource") || scheme.equals("content") || scheme.equals("file");
            Preconditions.checkArgument(isLocalImage || scheme.equals("http") || scheme.equals("https"),
                    "Image uri must be a content URI with scheme \"android.resource\", \"content\" or \"file\", or a network url with scheme \"http\" or \"https\".");
            // A network image may have no extension; if one is present, it must be one the invite
            // library supports. For example, ".../banner.PNG" gives "png", and a last segment
            // without a dot gives null and passes.
            if (!isLocalImage) {
                String lastPathSegment = imageUri.getLastPathSegment();
                String extension;
                if (lastPathSegment == null) {
                    extension = null;
                } else if (lastPathSegment.lastIndexOf(".") == -1) {
                    extension = null;
                } else {
                    extension = lastPathSegment.substring(lastPathSegment.lastIndexOf(".") + 1, lastPathSegment.length())
                            .toLowerCase();
                }
                Preconditions.checkArgument(TextUtils.isEmpty(extension) || com.google.android.gms.appinvite.AppInviteInvitation.isSupportedImageExtension(extension),
                        String.valueOf(extension)
                        .concat(" images are not supported. Only jpg, jpeg, or png images are supported."));
            }
            inviteIntentBuilder.intent.setData(imageUri.buildUpon().scheme(scheme).build());
            // The receiving screen reads a local image through the data URI, so it is granted read
            // permission on it.
            if (isLocalImage) {
                inviteIntentBuilder.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            inviteIntentBuilder.intent.putExtra("com.google.android.gms.appinvite.iosTargetApplication",
                    getString(R.string.invcid));

            // An email subject requires HTML content and rules out a custom image and button text;
            // HTML content without a subject throws.
            if (!TextUtils.isEmpty(inviteIntentBuilder.emailSubject)) {
                Preconditions.checkNotNull(inviteIntentBuilder.emailHtmlContent, "Email html content must be set when email subject is set.");
                Preconditions.checkArgument(inviteIntentBuilder.intent.getData() == null, "Custom image must not be set when email html content is set.");
                Preconditions.checkArgument(TextUtils.isEmpty(inviteIntentBuilder.intent.getCharSequenceExtra("com.google.android.gms.appinvite.BUTTON_TEXT")),
                        "Call to action text must not be set when email html content is set.");
                inviteIntentBuilder.intent.putExtra("com.google.android.gms.appinvite.EMAIL_SUBJECT", inviteIntentBuilder.emailSubject);
                inviteIntentBuilder.intent.putExtra("com.google.android.gms.appinvite.EMAIL_CONTENT", inviteIntentBuilder.emailHtmlContent);
            } else if (!TextUtils.isEmpty(inviteIntentBuilder.emailHtmlContent)) {
                throw new IllegalArgumentException("Email subject must be set when email html content is set.");
            }
            startActivityForResult(inviteIntentBuilder.intent, requestCode);
            }else {
                // With Play services unavailable, a toast explains it and the screen closes
                // without launching anything.
                Toast toast = Toast.makeText(this, getResources().getString(R.string.inviteError), Toast.LENGTH_LONG);
                // The default toast view holds its text in android.R.id.message; the null check
                // covers a toast layout without that view.
                TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                if (v != null)
                    v.setGravity(Gravity.CENTER);
                toast.show();

                onBackPressed();
            }
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes pass through untouched; for the invite, both outcomes
        // end by closing the screen.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                com.google.android.gms.appinvite.AppInviteInvitation.getInvitationIds(resultCode, data);
                tracker.trackFirebaseInvite("Successful");

            } else {
                // Sending failed or it was canceled, show failure message to the user.
                Toast toast = Toast.makeText(this,
                        getString(R.string.invnotsent), Toast.LENGTH_LONG);
                TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                if( v != null) v.setGravity(Gravity.CENTER);
                toast.show();

                tracker.trackFirebaseInvite("Failed");

            }
            onBackPressed();
        }
    }

    /**
     * Every exit path closes here, and the back animations replace the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in,
                R.anim.activity_back_out);
    }

}
