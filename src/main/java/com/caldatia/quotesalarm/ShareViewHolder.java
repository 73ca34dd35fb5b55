/*
 * Looks up a share row's icon, progress bar, controls layout and one button and one label per
 * share target, once, in the constructor, so code drawing the row reaches them through these
 * fields. Buttons and labels come in matching pairs per target, each assigned from its own layout
 * id.
 */
package com.caldatia.quotesalarm;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the share controls of a row, so findViewById() is not called on each use.
 */
public final class ShareViewHolder
{
    ImageView iconView = null;
    ProgressBar progressBar = null;
    /**
     * Container for the button and label pairs; the cast throws ClassCastException if the layout
     * puts another view type under this id.
     */
    PercentRelativeLayout controlsView = null;
    /**
     * Nine buttons, one per share target plus copy text; each has a label field below with the
     * matching prefix.
     */
    Button facebookButton = null, twitterButton = null, mgShareButton = null,
            pinterestButton = null,googlePlusButton = null, instagramButton = null,
            bufferButton = null, whatsappButton = null, copyTextButton = null;
    TextView facebookLabel = null, twitterLabel = null, mgLabel = null, pinterestLabel = null,
            googlePlusLabel = null, instagramLabel = null, bufferLabel =null, whatsappLabel = null,
            copyTextLabel = null;

    /**
     * Every field stays null until this runs, and stays null afterward when the row lacks that id,
     * since findViewById returns null for a missing id.
     */
    ShareViewHolder(View row)
    {
        iconView =  (ImageView) row.findViewById(R.id.icon);
        progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
        controlsView = (PercentRelativeLayout) row.findViewById(R.id.controlsView);
        facebookButton = (Button) row.findViewById(R.id.btnFbShare);
        twitterButton = (Button) row.findViewById(R.id.btnTwShare);
        mgShareButton = (Button) row.findViewById(R.id.btnMgShare);
        pinterestButton = (Button) row.findViewById(R.id.btnPtShare);
        googlePlusButton = (Button) row.findViewById(R.id.btnGpShare);
        instagramButton = (Button) row.findViewById(R.id.btnIgShare);
        bufferButton = (Button) row.findViewById(R.id.btnBfShare);
        whatsappButton = (Button) row.findViewById(R.id.btnWhShare);
        copyTextButton = (Button) row.findViewById(R.id.btnCopyText);

        facebookLabel = (TextView) row.findViewById(R.id.fbLabel);
        twitterLabel = (TextView) row.findViewById(R.id.twLabel);
        mgLabel = (TextView) row.findViewById(R.id.mgLabel);
        pinterestLabel = (TextView) row.findViewById(R.id.ptLabel);
        googlePlusLabel = (TextView) row.findViewById(R.id.gpLabel);
        instagramLabel = (TextView) row.findViewById(R.id.igLabel);
        bufferLabel = (TextView) row.findViewById(R.id.bfLabel);
        whatsappLabel = (TextView) row.findViewById(R.id.whLabel);
        copyTextLabel = (TextView) row.findViewById(R.id.CopyTextLabel);
    }
}
