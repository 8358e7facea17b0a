// Stand-in for the Firebase Realtime Database SDK's DataSnapshot (com.google.firebase.database; not served here):
// a key and the JSON value under it. getValue maps the value onto the given class with Gson, by field name.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.List;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    JsonElement value() {
        return value;
    }

    public String getKey() {
        return key;
    }

    /** Null where nothing is stored. */
    public <T> T getValue(Class<T> valueType) {
        return value.isJsonNull() ? null : GSON.fromJson(value, valueType);
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.segments(List.of(), path);
        JsonElement node = value;
        for (String k : keys) {
            node = node.isJsonObject() && node.getAsJsonObject().has(k) ? node.getAsJsonObject().get(k) : JsonNull.INSTANCE;
        }
        return new DataSnapshot(keys.isEmpty() ? key : keys.get(keys.size() - 1), node);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        return Query.children(value, false);
    }
}
