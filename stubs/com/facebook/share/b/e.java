// Stand-in for Facebook's ShareContent.
package com.facebook.share.b;

import android.net.Uri;

public abstract class e {

    /** ShareContent.Builder: field a is the content URL. */
    public abstract static class a {
        public Uri a;
    }

    private final Uri contentUrl;

    protected e(a builder) {
        contentUrl = builder.a;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }
}
