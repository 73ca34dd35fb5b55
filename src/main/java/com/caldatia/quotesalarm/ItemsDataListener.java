/*
 * Receives the quotes under randomBasePath and builds the order in which they will be shown. A
 * shuffled order of item numbers kept in preferences is reloaded and reconciled with the current
 * count read from textSnapshot. The result is copied into quoteQueue, and the first quote's key
 * and image URL are derived before handing over to moveQuoteToBack and loadQuoteImage. Nothing
 * happens until textSnapshot is set, and a cancelled read shows the error state.
 */
package com.caldatia.quotesalarm;

import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

final class ItemsDataListener implements com.google.firebase.database.ValueEventListener {
    final MaiA activity;

    ItemsDataListener(MaiA mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        activity.randomQuotesSnapshot = dataSnapshot;
        if (activity.textSnapshot != null) {
            activity.itemCount = (int) ((long) activity.textSnapshot.child("1").child("num").getValue());
            // Work proceeds only when the snapshot has at least as many children as the count
            // says; a count of 50 against 48 loaded children skips this data change entirely.
            if (activity.itemCount <= activity.randomQuotesSnapshot.getChildrenCount()) {//if qotds in category is more than the loaded items in app, then skip the category

                activity.shuffleKey = activity.getString(R.string.ssl) + activity.randomBasePath;
                activity.itemCountKey = activity.getString(R.string.sin) + activity.randomBasePath;
                // Stores the count under the same catnum prefix that the category scan compares
                // against to detect added items.
                activity.prefs.edit().putInt(activity.getString(R.string.catnum) + activity.randomBasePath, activity.itemCount).apply();
                activity.quoteHistory = new ArrayList<>();
                boolean shuffledArraySuccessfullyLoaded = false;
                String jsonString = PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.shuffleKey, "");
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        JSONArray jsonArray = new JSONArray(jsonString);
                        // An empty saved array counts as not loaded, like a missing or unparseable
                        // one, so a fresh order is built.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Integer value = jsonArray.getInt(i);
                                activity.quoteHistory.add(value);
                            }
                            shuffledArraySuccessfullyLoaded = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!shuffledArraySuccessfullyLoaded) {
                    activity.quoteHistory = new ArrayList<>();
                    // The fresh order is 1..itemCount shuffled; a count of 4 may give [3,1,4,2].
                    for (int i = 1; i <= activity.itemCount; i++) {
                        activity.quoteHistory.add(i);
                    }
                    Collections.shuffle(activity.quoteHistory);
                } else {
                    // itemCountKey holds the count the saved order was built for. When it is
                    // absent, the list size is used instead.
                    int preItemCount = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.itemCountKey, activity.quoteHistory.size());
                    // New items go in front: with a saved count of 3 and now 5, items 4 and 5 are
                    // shuffled and prepended, e.g. [5,4,2,3,1], so they come up before older ones.
                    if (activity.itemCount > preItemCount) {
                        ArrayList<Integer> extraIntegers = new ArrayList<>();
                        for (int i = preItemCount + 1; i <= activity.itemCount; i++) {
                            extraIntegers.add(i);
                        }
                        Collections.shuffle(extraIntegers);
                        activity.quoteHistory.addAll(0, extraIntegers);
                    } else if (activity.itemCount < preItemCount) {
                        activity.quoteHistory = new ArrayList<>();
                        for (int i = 1; i <= activity.itemCount; i++) {
                            activity.quoteHistory.add(i);
                        }
                        Collections.shuffle(activity.quoteHistory);
                    }
                }
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(activity.itemCountKey, activity.itemCount).apply();
                activity.quoteQueue = new ArrayList<>();
                for (Integer v : activity.quoteHistory) {
                    activity.quoteQueue.add(v);
                }
                // The first queued number names the quote both as a path under randomBasePath and
                // as the child whose image URL is read.
                activity.quoteKey = activity.randomBasePath + activity.getString(R.string.forwardSlash) + Integer.toString(activity.quoteQueue.get(0));
                activity.quoteTextPath = activity.quoteKey;
                // In the stored URL, the s1600 resource string is replaced by the slash string,
                // and the imgMax string is appended.
                activity.imageUrl =
                        activity.randomQuotesSnapshot.child(Integer.toString(activity.quoteQueue.get(0))).child(activity.getString(R.string.B)).getValue().toString()
                                .replace(activity.getString(R.string.s1600), activity.getString(R.string.forwardSlash)) + activity.getString(R.string.imgMax);
                activity.moveQuoteToBack();
                activity.loadQuoteImage();
            }
        }
    }

    @Override
    public final void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.controlsLayout.setVisibility(View.GONE);
        activity.showErrorState();
    }
}
