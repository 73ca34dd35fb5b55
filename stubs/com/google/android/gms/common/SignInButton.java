// Stand-in for com.google.android.gms.common.SignInButton: a plain button with a sign-in label.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_STANDARD);
    }

    public void setSize(int size) {
        // Changes only the label; the real setSize changes the button's size and style.
        setText(size == SIZE_WIDE ? "Sign in with Google" : "Sign in");
    }

    // the scopes only hint at the button's look, which is plain here
    public void setScopes(Scope[] scopes) {
    }
}
