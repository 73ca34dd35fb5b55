// Stand-in for com.google.firebase.auth.EmailAuthCredential (ProGuard name b): no account of this
// kind is known here.
package com.google.firebase.auth;

public class b extends a {
    @Override
    public String a() {
        return "password";
    }
}
