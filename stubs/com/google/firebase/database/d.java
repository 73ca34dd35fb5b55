// Stand-in for com.google.firebase.database.DatabaseReference (ProGuard name d): a path in the
// stand-in database; value events reach the listeners on the main thread until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d {
    private final e database;
    private final String path;

    d(e database, String path) {
        this.database = database;
        this.path = path;
    }

    // child: a path of one or more keys ("a/b/c")
    public d a(String childPath) {
        StringBuilder full = new StringBuilder(path);
        for (String part : childPath.split("/")) {
            if (!part.isEmpty()) {
                full.append(full.length() == 0 ? "" : "/").append(part);
            }
        }
        return new d(database, full.toString());
    }

    // addValueEventListener
    public i a(final i listener) {
        synchronized (database.listeners) {
            List<i> list = database.listeners.get(path);
            if (list == null) {
                list = new ArrayList<>();
                database.listeners.put(path, list);
            }
            list.add(listener);
        }
        final String error = e.readError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (database.listeners) {
                    List<i> list = database.listeners.get(path);
                    if (list == null || !list.contains(listener)) {
                        return;
                    }
                }
                if (error != null) {
                    listener.a(new b(error));
                } else {
                    listener.a(new a(null, database.root).a(path));
                }
            }
        });
        return listener;
    }

    // removeEventListener
    public void b(i listener) {
        synchronized (database.listeners) {
            List<i> list = database.listeners.get(path);
            if (list != null) {
                list.removeAll(Collections.singleton(listener));
            }
        }
    }
}
