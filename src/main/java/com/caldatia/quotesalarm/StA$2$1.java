package com.caldatia.quotesalarm;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;

/**
 * Same colour cycle as the settings screen: a 4-second fade, re-posted every 8 seconds.
 */
final class StA$2$1 implements Runnable {

    final StA$2 parent;

    StA$2$1(StA$2 outer){

        parent=outer;
    }

    public final void run() {

        TransitionDrawable mTransition = new TransitionDrawable(new Drawable[]{android.support.v4.content.ContextCompat.getDrawable(parent.context, parent.colors[parent.currentIndex[0]]), android.support.v4.content.ContextCompat.getDrawable(parent.context, parent.colors[parent.nextIndex[0]])});

        if (Build.VERSION.SDK_INT >= 16){
            parent.view.setBackground(mTransition);
        } else {
            parent.view.setBackgroundDrawable(mTransition);
        }

        mTransition.startTransition(4000);

        // The indices wrap independently at colors.length; next stays one ahead, so (6,0) is
        // followed by (0,1).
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
