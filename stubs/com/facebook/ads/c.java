// Stand-in for Audience Network's AdError: j is the error message.
package com.facebook.ads;

public class c {

    /** INTERNAL_ERROR */
    public static final c e = new c("Internal Error");

    public final String j;

    public c(String message) {
        j = message;
    }
}
