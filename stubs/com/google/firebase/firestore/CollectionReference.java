// Replacement for the Firebase Firestore client (com.google.firebase.firestore), whose server
// cannot be reached here: documents are read from the JSON file named by the system property
// "firestore.data", laid out as
//   {"collections": {<collection>: {<docId>: <document>}}}
// where a document is {"fields": {...}, "collections": {<sub>: {<docId>: <document>}}} and
// either member may be left out. A listener gets one snapshot holding every document of its
// collection as ADDED changes, in file order, on the main thread, unless it is removed first; when
// the property is unset or the file can't be read or parsed it gets onEvent(null, exception)
// instead.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionReference {

    /** Collection and document ids from the root down to this collection. */
    private final List<String> path;

    CollectionReference(List<String> path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        List<String> child = new ArrayList<>(path);
        child.add(documentPath);
        return new DocumentReference(child);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(MetadataChanges.INCLUDE, listener);
    }

    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, final EventListener<QuerySnapshot> listener) {
        QuerySnapshot snapshot = null;
        FirebaseFirestoreException error = null;
        try {
            snapshot = readSnapshot();
        } catch (IOException | JSONException e) {
            error = new FirebaseFirestoreException("Could not read firestore data: " + e.getMessage(), e);
        }
        final QuerySnapshot value = snapshot;
        final FirebaseFirestoreException exception = error;
        final boolean[] removed = {false};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!removed[0]) {
                    listener.onEvent(value, exception);
                }
            }
        });
        return new ListenerRegistration() {
            @Override
            public void remove() {
                removed[0] = true;
            }
        };
    }

    private QuerySnapshot readSnapshot() throws IOException, JSONException {
        String file = System.getProperty("firestore.data");
        if (file == null) {
            throw new IOException("system property firestore.data is not set");
        }
        // Even steps of the path name a collection, odd steps a document in it.
        JSONObject node = new JSONObject(readFile(file));
        for (int i = 0; i < path.size() && node != null; i++) {
            if (i % 2 == 0) {
                node = node.optJSONObject("collections");
            }
            node = node == null ? null : node.optJSONObject(path.get(i));
        }
        // A collection missing from the file is empty, as on the server.
        List<DocumentChange> changes = new ArrayList<>();
        if (node != null) {
            Iterator<String> ids = node.keys();
            while (ids.hasNext()) {
                JSONObject fields = node.getJSONObject(ids.next()).optJSONObject("fields");
                Map<String, Object> data = fields == null ? new LinkedHashMap<String, Object>() : toMap(fields);
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, new QueryDocumentSnapshot(data)));
            }
        }
        return new QuerySnapshot(changes);
    }

    private static String readFile(String file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** JSON values as Firestore hands them out: whole numbers as Long, others as Double. */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
