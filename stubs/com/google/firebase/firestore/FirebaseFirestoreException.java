// Replacement for the Firebase Firestore client (com.google.firebase.firestore), whose server
// cannot be reached here: documents are read from the JSON file named by the system property
// "firestore.data" (see CollectionReference).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    FirebaseFirestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
