// Stand-in for the internal firebase-auth call that links a phone credential.
package com.google.android.gms.internal;

import com.google.firebase.auth.PhoneAuthCredential;

public class LinkPhoneCredentialCall extends LinkCredentialCall {
    public LinkPhoneCredentialCall(PhoneAuthCredential credential) {
        super(credential);
    }
}
