// Stand-in for com.google.firebase.auth.UserProfileChangeRequest.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    final String displayName;
    final String photoUri;
    final boolean removeDisplayName;
    final boolean removePhotoUri;

    public UserProfileChangeRequest(String displayName, String photoUri, boolean removeDisplayName, boolean removePhotoUri) {
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.removeDisplayName = removeDisplayName;
        this.removePhotoUri = removePhotoUri;
    }

    // UserProfileChangeRequest.Builder, with its fields set directly
    public static class Builder {
        // display name; photo URI; remove the display name; remove the photo
        public String displayName;
        /**
         * Public fields, unlike the real Builder's setters, and there is no build().
         */
        public Uri photoUri;
        public boolean removeDisplayName;
        public boolean removePhotoUri;
    }
}
