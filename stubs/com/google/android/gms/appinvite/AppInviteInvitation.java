// Stand-in for com.google.android.gms.appinvite.AppInviteInvitation.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.internal.Preconditions;

public final class AppInviteInvitation {
    static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    // getInvitationIds: the ids the invite activity put in its result
    public static String[] getInvitationIds(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK && result != null) {
            String[] ids = result.getStringArrayExtra(EXTRA_INVITATION_IDS);
            if (ids != null) {
                return ids;
            }
        }
        return new String[0];
    }

    // whether a custom image extension is supported
    public static boolean isSupportedImageExtension(String extension) {
        return "jpg".equals(extension) || "jpeg".equals(extension) || "png".equals(extension);
    }

    // Stand-in for AppInviteInvitation.IntentBuilder; the app fills the intent itself.
    public static final class IntentBuilder {
        // the invite intent
        public final Intent intent;
        // email subject and html content
        public String emailSubject;
        public String emailHtmlContent;

        public IntentBuilder(CharSequence title) {
            Preconditions.checkNotNull(title);
            intent = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");
            intent.setPackage("com.google.android.gms");
            intent.putExtra("com.google.android.gms.appinvite.TITLE", title);
        }
    }
}
