// Stand-in for Firebase Realtime Database: why a read failed (here: the data file could not be read).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError("An unknown error occurred: " + e);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
