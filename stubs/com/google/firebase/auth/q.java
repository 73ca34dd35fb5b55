// Stand-in for com.google.firebase.auth.PhoneAuthCredential (ProGuard name q): no account of this
// kind is known here.
package com.google.firebase.auth;

public class q extends a {
    @Override
    public String a() {
        return "phone";
    }
}
