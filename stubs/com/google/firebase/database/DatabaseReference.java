// Stand-in for com.google.firebase.database.DatabaseReference: a path in the
// stand-in database; value events reach the listeners on the main thread until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    // child: a path of one or more keys ("a/b/c")
    public DatabaseReference child(String childPath) {
        StringBuilder full = new StringBuilder(path);
        // Keys are not checked here, while Firebase rejects paths that contain '.', '#', '$', '['
        // or ']'.
        for (String part : childPath.split("/")) {
            if (!part.isEmpty()) {
                full.append(full.length() == 0 ? "" : "/").append(part);
            }
        }
        return new DatabaseReference(database, full.toString());
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        synchronized (database.listeners) {
            List<ValueEventListener> list = database.listeners.get(path);
            if (list == null) {
                list = new ArrayList<>();
                database.listeners.put(path, list);
            }
            list.add(listener);
        }
        final String error = FirebaseDatabase.readError;
        // The listener is called once only, since the tree never changes, and readError is taken
        // when the listener is added, not when the call runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (database.listeners) {
                    List<ValueEventListener> list = database.listeners.get(path);
                    if (list == null || !list.contains(listener)) {
                        return;
                    }
                }
                if (error != null) {
                    listener.onCancelled(new DatabaseError(error));
                } else {
                    listener.onDataChange(new DataSnapshot(null, database.root).child(path));
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (database.listeners) {
            List<ValueEventListener> list = database.listeners.get(path);
            if (list != null) {
                list.removeAll(Collections.singleton(listener));
            }
        }
    }
}
