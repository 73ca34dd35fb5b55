// Stand-in for io.branch.referral.SharingHelper (ProGuard name ag).
package io.branch.referral;

public class ag {
    // SHARE_WITH: the preferred share targets; the chooser stand-in names none
    public enum a {
    }
}
