// Stand-in for com.google.firebase.database.FirebaseDatabase: a read-only tree
// loaded from database.json (next to this class on the class path), with value listeners.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    // When set, reads deliver a DatabaseError with this message to onCancelled instead of data
    // (for tests; set it back to null after).
    public static volatile String readError;

    private static FirebaseDatabase instance;

    final JSONObject root;
    // listeners added and not yet removed, by path
    final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    private FirebaseDatabase(JSONObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(load());
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    // nothing to do: the tree is on this machine already
    public void setPersistenceEnabled(boolean enabled) {
    }

    private static JSONObject load() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("database.json")) {
            if (in == null) {
                throw new IllegalStateException("database.json is not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException | JSONException ex) {
            throw new IllegalStateException("database.json can't be read", ex);
        }
    }
}
