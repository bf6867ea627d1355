package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseError. The in-process stand-in has no failing reads. */
public class DatabaseError {
    private final String message;

    /**
     * Only a message is held; Firebase's DatabaseError also has a code and details.
     */
    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
