/*
 * Caches the views of one quote row, looked up once from the row given to the constructor, so code
 * that draws the row can set its icon, progress, card, lock, counter and new label without
 * searching again.
 */
package com.caldatia.quotesalarm;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class QuoteViewHolder
{
    ImageView iconView = null;
    ProgressBar progressBar = null;
    CardView cardView = null;
    ImageView lockImageView = null;
    TextView counterText = null;
    ImageView newLabelView = null;

    QuoteViewHolder(View row)
    {
        iconView =  (ImageView) row.findViewById(R.id.icon);
        progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
        cardView =  (CardView) row.findViewById(R.id.cardView);
        lockImageView = (ImageView) row.findViewById(R.id.lockImgView);
        counterText = (TextView) row.findViewById(R.id.counterTextView);
        newLabelView = (ImageView) row.findViewById(R.id.newLabel);
    }
}
