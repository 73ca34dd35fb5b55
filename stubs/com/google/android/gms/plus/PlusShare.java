// Stand-in for com.google.android.gms.plus.PlusShare, for its Builder; the app fills the share
// intent itself.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class PlusShare {
    private PlusShare() {
    }

    public static class Builder {
        // the share intent
        public final Intent intent;
        // the attached streams
        public ArrayList<Uri> streams;

        public Builder(Context context) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra("com.google.android.apps.plus.CALLING_PACKAGE_NAME", context.getPackageName());
        }
    }
}
