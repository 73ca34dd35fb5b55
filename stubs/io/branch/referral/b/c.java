// Stand-in for io.branch.referral.util.ShareSheetStyle (ProGuard name referral.b.c): the share sheet's
// settings, read field by field.
package io.branch.referral.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

import io.branch.referral.ag;

import java.util.ArrayList;
import java.util.List;

public class c {
    // more-option icon and label
    public Drawable a;
    public String b;
    // copy-URL icon, label and message
    public Drawable c;
    public String d;
    public String e;
    // message title and body
    public final String f;
    public final String g;
    public final ArrayList<ag.a> h = new ArrayList<ag.a>();
    // default URL
    public String i;
    public int j;
    // chooser title
    public String l;
    public int m;
    public int n;
    public int o;
    public int p;
    // included and excluded domains
    public List<String> q;
    public List<String> r;

    public c(Context context, String messageTitle, String messageBody) {
        f = messageTitle;
        g = messageBody;
    }
}
