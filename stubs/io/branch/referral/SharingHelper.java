// Stand-in for io.branch.referral.SharingHelper.
package io.branch.referral;

public class SharingHelper {
    // SHARE_WITH: the preferred share targets; the chooser stand-in names none
    public enum SHARE_WITH {
    }
}
