// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database; no registry here serves it and
// there is no network): a read-only database whose tree is a JSON file. The file is stubs/firebase-database.json
// (relative to the working directory) unless the system property firebase.database.file names another. It is read
// afresh for each query, so an edited file is what the next listener or get() sees.
package com.google.firebase.database;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseDatabase {

    /** The system property that points the database at another JSON file. */
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final String DEFAULT_FILE = "stubs/firebase-database.json";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, segments(new ArrayList<>(), path));
    }

    static List<String> segments(List<String> parent, String path) {
        List<String> result = new ArrayList<>(parent);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                result.add(key);
            }
        }
        return result;
    }

    /**
     * The node at the path as the data file holds it now; JSON null where nothing is stored. A missing file is an
     * empty database.
     */
    JsonElement read(List<String> path) throws IOException {
        File file = new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
        if (!file.exists()) {
            Log.w("FirebaseDatabase", "No database file " + file.getAbsolutePath() + "; the database is empty");
            return JsonNull.INSTANCE;
        }
        JsonElement node = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (String key : path) {
            node = node.isJsonObject() && node.getAsJsonObject().has(key) ? node.getAsJsonObject().get(key) : JsonNull.INSTANCE;
        }
        return node;
    }
}
