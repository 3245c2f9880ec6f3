// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry here
// serves: thrown when a value cannot be read as the type asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
