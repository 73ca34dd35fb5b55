package com.caldatia.quotesalarm;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;

/**
 * Fades from the current colour to the next over 4 seconds, then re-posts itself every 8 seconds,
 * so each colour holds for about 4 seconds.
 */
final class SettingsActivity$1$1 implements Runnable {

    final SettingsActivity$1 parent;

    SettingsActivity$1$1(SettingsActivity$1 outer){

        parent =outer;
    }

    public final void run() {

        TransitionDrawable mTransition = new TransitionDrawable(new Drawable[]{android.support.v4.content.ContextCompat.getDrawable(parent.context, parent.colors[parent.currentIndex[0]]), android.support.v4.content.ContextCompat.getDrawable(parent.context, parent.colors[parent.nextIndex[0]])});

        if (Build.VERSION.SDK_INT >= 16){
            parent.view.setBackground(mTransition);
        } else {
            parent.view.setBackgroundDrawable(mTransition);
        }

        mTransition.startTransition(4000);

        // Both indices wrap at colors.length, keeping next one ahead: with seven colours, (5,6)
        // becomes (6,0), then (0,1).
        parent.currentIndex[0]++;
        parent.nextIndex[0]++;

        if (parent.nextIndex[0] == parent.colors.length) {
            parent.nextIndex[0] = 0;
        }

        if (parent.currentIndex[0] == parent.colors.length) {
            parent.currentIndex[0] = 0;
        }

        parent.handler.postDelayed(this, 8000);
    }
}
