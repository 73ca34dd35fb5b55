package com.caldatia.quotesalarm;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Carries the state shared by the colour cycle. run only hands off to SettingsActivity$1$1 on the
 * UI thread; that runnable re-posts itself, not this one.
 */
final class SettingsActivity$1 implements Runnable {

    final SettingsActivity activity;
    final Context context;
    final int[] colors;
    final int[] currentIndex;
    final int[] nextIndex;
    final View view;
    final Handler handler;

    SettingsActivity$1(SettingsActivity settingsActivity, Context ctx, int[] colorResources, int[] current, int[] next, View target, Handler postHandler){

        activity=settingsActivity;
        context=ctx;
        colors=colorResources;
        currentIndex=current;
        nextIndex=next;
        view=target;
        handler=postHandler;
    }

    public final void run() {

        activity.runOnUiThread(new SettingsActivity$1$1(this));
    }
}
