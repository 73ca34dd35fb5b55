package com.caldatia.quotesalarm;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Holds the cycle state for the sound screen and passes it to StA$2$1 on the UI thread; only that
 * runnable re-posts itself.
 */
final class StA$2 implements Runnable {

    final StA activity;

    final Context context;

    final int[] colors;

    final int[] currentIndex;

    final int[] nextIndex;

    final View view;

    final Handler handler;

    StA$2(StA soundActivity, Context ctx, int[] colorResources, int[] current, int[] next, View target, Handler postHandler){

        activity=soundActivity;
        context=ctx;
        colors=colorResources;
        currentIndex=current;
        nextIndex=next;
        view=target;
        handler=postHandler;
    }

    public final void run() {

        activity.runOnUiThread(new StA$2$1(this));
    }
}
