// Stand-in for io.branch.referral.util.ShareSheetStyle: the share sheet's settings, read field by
// field.
package io.branch.referral.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import io.branch.referral.SharingHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareSheetStyle {
    // more-option icon and label
    public Drawable moreOptionIcon;
    public String moreOptionText;
    // copy-URL icon, label and message
    public Drawable copyUrlIcon;
    public String copyURlText;
    public String urlCopiedMessage;
    // message title and body
    public final String messageTitle;
    public final String messageBody;
    public final ArrayList<SharingHelper.SHARE_WITH> preferredOptions = new ArrayList<SharingHelper.SHARE_WITH>();
    // default URL
    public String defaultURL;
    public int styleResourceID;
    // chooser title
    public String sharingTitle;
    public int m;
    public int n;
    public int o;
    public int p;
    // included and excluded domains
    public List<String> includeInShareSheet;
    public List<String> excludeFromShareSheet;

    /**
     * The context is ignored, where the library's constructor uses it for default icons and
     * labels.
     */
    public ShareSheetStyle(Context context, String messageTitle, String messageBody) {
        this.messageTitle = messageTitle;
        this.messageBody = messageBody;
    }
}
