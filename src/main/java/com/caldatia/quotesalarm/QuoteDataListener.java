package com.caldatia.quotesalarm;

/**
 * On success it stores the snapshot in quoteTextSnapshot and continues through
 * showFetchedQuoteText.
 */
final class QuoteDataListener implements com.google.firebase.database.ValueEventListener {
    final MaiA activity;
    final Runnable callback;

    QuoteDataListener(MaiA mainActivity, Runnable mRunnable) {
        activity = mainActivity;
        callback = mRunnable;
    }

    @Override
    public final void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        activity.quoteTextSnapshot = dataSnapshot;
        activity.showFetchedQuoteText(callback, activity.quoteTextPath);
    }

    @Override
    public final void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        // On failure quoteText is emptied and the callback runs directly, so the caller still
        // proceeds without showFetchedQuoteText.
        activity.quoteText = "";
        callback.run();
    }
}
