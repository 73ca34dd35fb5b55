// Stand-in for com.google.firebase.database.DatabaseError (ProGuard name b).
package com.google.firebase.database;

public class b {
    private final String message;

    b(String message) {
        this.message = message;
    }

    // getMessage
    public String b() {
        return message;
    }
}
