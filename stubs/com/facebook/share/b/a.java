// Stand-in for Facebook's AppInviteContent.
package com.facebook.share.b;

public final class a {

    /** AppInviteContent.Builder: a is the app link URL, b the preview image URL. */
    public static final class a_2 {
        public String a;
        public String b;
    }

    private final String applinkUrl;
    private final String previewImageUrl;

    /** builder.build() */
    public a(a_2 builder, byte unused) {
        applinkUrl = builder.a;
        previewImageUrl = builder.b;
    }

    public String getApplinkUrl() {
        return applinkUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }
}
