// Stand-in for com.google.android.gms.plus.PlusShare.Builder (ProGuard name c.a.a); the app fills
// the share intent itself.
package com.google.android.gms.c.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class a_2 {
    // the share intent
    public final Intent a;
    // the attached streams
    public ArrayList<Uri> b;

    public a_2(Context context) {
        a = new Intent(Intent.ACTION_SEND);
        a.putExtra("com.google.android.apps.plus.CALLING_PACKAGE_NAME", context.getPackageName());
    }
}
