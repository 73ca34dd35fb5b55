// Stand-in for com.google.firebase.auth.EmailAuthCredential: no account of this
// kind is known here.
package com.google.firebase.auth;

/**
 * Holds no email or password, unlike the real credential.
 */
public class EmailAuthCredential extends AuthCredential {
    @Override
    public String getProvider() {
        return "password";
    }
}
