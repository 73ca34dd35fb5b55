// Stand-in for Facebook's ShareLinkContent.
package com.facebook.share.b;

public final class g extends e {

    /** ShareLinkContent.Builder */
    public static final class a extends e.a {

        /** build */
        public g a() {
            return new g(this);
        }
    }

    g(a builder) {
        super(builder);
    }
}
