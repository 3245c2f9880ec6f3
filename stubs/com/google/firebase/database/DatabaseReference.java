// Stand-in for Firebase Realtime Database: a location in the database. A single-value read answers, on the
// main thread (posted to its looper), the value found at that path of FirebaseDatabase.DATA_ASSET.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** The last part of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JsonNode node;
            try {
                node = database.root();
            } catch (IOException e) {
                listener.onCancelled(DatabaseError.fromException(e));
                return;
            }
            for (String segment : path) {
                node = node.path(segment);
            }
            listener.onDataChange(new DataSnapshot(getKey(), node));
        });
    }

    @Override
    public String toString() {
        return "DatabaseReference{/" + String.join("/", path) + "}";
    }
}
