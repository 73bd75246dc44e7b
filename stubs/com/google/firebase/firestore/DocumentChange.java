// Replacement for the Firebase Firestore client (com.google.firebase.firestore), whose server
// cannot be reached here: documents are read from the JSON file named by the system property
// "firestore.data" (see CollectionReference).
package com.google.firebase.firestore;

public class DocumentChange {

    /**
     * The file is read once, so its documents only ever arrive ADDED.
     */
    public enum Type {
        ADDED, REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
