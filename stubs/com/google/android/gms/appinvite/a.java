// Stand-in for com.google.android.gms.appinvite.AppInviteInvitation (ProGuard name a).
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.internal.ah;

public final class a {
    static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private a() {
    }

    // getInvitationIds: the ids the invite activity put in its result
    public static String[] a(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK && result != null) {
            String[] ids = result.getStringArrayExtra(EXTRA_INVITATION_IDS);
            if (ids != null) {
                return ids;
            }
        }
        return new String[0];
    }

    // whether a custom image extension is supported
    public static boolean a(String extension) {
        return "jpg".equals(extension) || "jpeg".equals(extension) || "png".equals(extension);
    }

    // Stand-in for AppInviteInvitation.IntentBuilder; the app fills the intent itself.
    public static final class a_2 {
        // the invite intent
        public final Intent a;
        // email subject and html content
        public String b;
        public String c;

        public a_2(CharSequence title) {
            ah.a(title);
            a = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");
            a.setPackage("com.google.android.gms");
            a.putExtra("com.google.android.gms.appinvite.TITLE", title);
        }
    }
}
