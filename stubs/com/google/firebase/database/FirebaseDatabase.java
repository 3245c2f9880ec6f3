// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry here
// serves. There is no server: the database is the JSON file DATA_ASSET among the app's assets, read once
// (through the running Application); without that file the database is empty, so every location reads as
// no value. The data is read only; nothing is written or synced.
package com.google.firebase.database;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class FirebaseDatabase {
    /** The asset that holds the whole database, as one JSON object. */
    public static final String DATA_ASSET = "firebase_database.json";

    private static FirebaseDatabase instance;

    private JsonNode root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /** A location given as a slash-separated path, e.g. "addresses/main". */
    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The whole database; MissingNode when the app has no DATA_ASSET. Throws IOException for a bad file. */
    synchronized JsonNode root() throws IOException {
        if (root == null) {
            Context context = currentApplication();
            if (context == null) {
                return MissingNode.getInstance();
            }
            try (InputStream in = context.getAssets().open(DATA_ASSET)) {
                root = DataSnapshot.MAPPER.readTree(in);
            } catch (FileNotFoundException e) {
                root = MissingNode.getInstance();
            }
        }
        return root;
    }

    /** The running Application, as Firebase finds it at start-up; null before there is one. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
