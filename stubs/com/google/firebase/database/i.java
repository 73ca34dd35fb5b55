// Stand-in for com.google.firebase.database.ValueEventListener (ProGuard name i).
package com.google.firebase.database;

public interface i {
    // onDataChange
    void a(a dataSnapshot);

    // onCancelled
    void a(b databaseError);
}
