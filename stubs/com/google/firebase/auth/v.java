// Stand-in for com.google.firebase.auth.UserProfileChangeRequest (ProGuard name v).
package com.google.firebase.auth;

import android.net.Uri;

public class v {
    final String displayName;
    final String photoUri;
    final boolean removeDisplayName;
    final boolean removePhotoUri;

    public v(String displayName, String photoUri, boolean removeDisplayName, boolean removePhotoUri) {
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.removeDisplayName = removeDisplayName;
        this.removePhotoUri = removePhotoUri;
    }

    // UserProfileChangeRequest.Builder, with its fields set directly
    public static class a {
        // display name; photo URI; remove the display name; remove the photo
        public String a;
        public Uri b;
        public boolean c;
        public boolean d;
    }
}
