// Stand-in for io.branch.referral.util.LinkProperties.
package io.branch.referral.util;

import java.util.ArrayList;
import java.util.List;

public class LinkProperties {
    public final List<String> tags = new ArrayList<String>();
    public String feature;
    public String channel;

    public LinkProperties addTag(String tag) {
        tags.add(tag);
        return this;
    }
}
