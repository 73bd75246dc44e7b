// Replacement for the Firebase Firestore client (com.google.firebase.firestore), whose server
// cannot be reached here: documents are read from the JSON file named by the system property
// "firestore.data" (see CollectionReference).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class DocumentReference {

    /** Collection and document ids from the root down to this document. */
    private final List<String> path;

    DocumentReference(List<String> path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        List<String> child = new ArrayList<>(path);
        child.add(collectionPath);
        return new CollectionReference(child);
    }
}
