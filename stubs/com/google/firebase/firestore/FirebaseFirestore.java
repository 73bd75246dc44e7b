// Replacement for the Firebase Firestore client (com.google.firebase.firestore), whose server
// cannot be reached here: documents are read from the JSON file named by the system property
// "firestore.data" (see CollectionReference).
package com.google.firebase.firestore;

import java.util.Collections;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(Collections.singletonList(collectionPath));
    }
}
