// Stand-in for the Firebase Realtime Database SDK's DatabaseError (com.google.firebase.database; not served
// here): why a listener was cancelled, here a data file that could not be read.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
