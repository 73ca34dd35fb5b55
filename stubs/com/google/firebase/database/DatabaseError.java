// Stand-in for com.google.firebase.database.DatabaseError.
package com.google.firebase.database;

/**
 * Only a message, where the real class also has getCode, getDetails and toException.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
