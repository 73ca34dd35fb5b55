package com.caldatia.quotesalarm;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the ad container view of a row, so findViewById() is not called on each use.
 */
public final class AdViewHolder {

    ViewGroup adContainer = null;

    AdViewHolder(View row)
    {
        // The cast needs adViewContainer to be a ViewGroup.
        adContainer =  (ViewGroup) row.findViewById(R.id.adViewContainer);
    }
}
