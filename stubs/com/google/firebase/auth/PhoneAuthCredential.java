// Stand-in for com.google.firebase.auth.PhoneAuthCredential: no account of this
// kind is known here.
package com.google.firebase.auth;

/**
 * Holds no verification id or SMS code, unlike the real credential.
 */
public class PhoneAuthCredential extends AuthCredential {
    @Override
    public String getProvider() {
        return "phone";
    }
}
