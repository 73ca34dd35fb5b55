/*
 * Scans the category list in textSnapshot for anything the user has not seen, on whatever thread
 * runs it, then hands the icon change to the UI thread. An unseen or grown category wins over the
 * stored key flag, which in turn wins over the plain icon.
 */
package com.caldatia.quotesalarm;

import android.preference.PreferenceManager;

import java.util.ArrayList;

final class CatShownStateLoader implements Runnable {

    final MaiA activity;

    CatShownStateLoader(MaiA mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        Boolean anyNewCat = false;
        ArrayList<?> categoryKeys = (ArrayList<?>) activity.textSnapshot.child("0").getValue();
        // A category counts as new when its shown flag is unset, or when it has more items than
        // the count last stored for it; the first such hit ends the scan.
        for (int i = 0; i < categoryKeys.size(); i++) {
            String catId = (String) activity.textSnapshot.child(categoryKeys.get(i).toString()).child("id").getValue();
            int itemNum = (int) ((long) activity.textSnapshot.child(categoryKeys.get(i).toString()).child("num").getValue());
            if (!activity.prefs.getBoolean(activity.getString(R.string.catshown) + catId, false)) {
                anyNewCat = true;
                break;
            } else {
                String preKey = activity.getString(R.string.catnum) + catId;
                // With no stored count the category is not treated as new. With a stored count of
                // 40 and 42 items now, it is.
                if (activity.prefs.contains(preKey)) {
                    int preItemNum = activity.prefs.getInt(preKey, 0);
                    if (itemNum > preItemNum) {
                        anyNewCat = true;
                        break;
                    }
                }
            }
        }
        final Boolean finalAnyNewCat = anyNewCat;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalAnyNewCat)
                    activity.quotesButton.setImageResource(R.drawable.ic_list_black_new);
                else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.displayKey), false))
                    activity.quotesButton.setImageResource(R.drawable.ic_list_black_key);
                else
                    activity.quotesButton.setImageResource(R.drawable.ic_list_black_24dp);
            }
        });
    }
}
