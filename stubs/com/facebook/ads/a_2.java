// Stand-in for Audience Network's Ad (class a of com.facebook.ads, which clashes with a package).
package com.facebook.ads;

public interface a_2 {
}
