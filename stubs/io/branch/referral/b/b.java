// Stand-in for io.branch.referral.util.LinkProperties (ProGuard name referral.b.b).
package io.branch.referral.b;

import java.util.ArrayList;
import java.util.List;

public class b {
    public final List<String> tags = new ArrayList<String>();
    // feature
    public String b;
    // channel
    public String g;

    // addTag
    public b a(String tag) {
        tags.add(tag);
        return this;
    }
}
