// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database is not served by
// the registry). The app only takes the instance and never uses it.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    /**
     * No FirebaseApp is needed here, unlike Firebase, whose getInstance throws when the default
     * app is not initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }
}
