// Stand-in for the internal firebase-auth call that links an email credential.
package com.google.android.gms.internal;

import com.google.firebase.auth.EmailAuthCredential;

public class LinkEmailCredentialCall extends LinkCredentialCall {
    public LinkEmailCredentialCall(EmailAuthCredential credential) {
        super(credential);
    }
}
