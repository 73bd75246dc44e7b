// Replacement for the Firebase Firestore client (com.google.firebase.firestore), whose server
// cannot be reached here: a listener added to a collection, which stops being called once removed.
package com.google.firebase.firestore;

public interface ListenerRegistration {

    void remove();
}
