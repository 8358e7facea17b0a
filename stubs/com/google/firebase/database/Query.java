// Stand-in for the Firebase Realtime Database SDK's Query (com.google.firebase.database; not served here): the
// children of a node in key order, or in value order after orderByValue(), optionally only the last n. Listeners
// are called on the Android main thread, as the SDK calls them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final boolean byValue;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, boolean byValue, int limitToLast) {
        this.database = database;
        this.path = path;
        this.byValue = byValue;
        this.limitToLast = limitToLast;
    }

    public Query orderByValue() {
        return new Query(database, path, true, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, byValue, limit);
    }

    /**
     * Delivers onChildAdded for each child in the query's order, with the key of the child before it. The data file
     * does not change while the app runs, so no other event follows.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<DataSnapshot> children;
            try {
                children = children(database.read(path), byValue);
            } catch (IOException | RuntimeException e) {
                listener.onCancelled(new DatabaseError(e.toString()));
                return;
            }
            if (limitToLast > 0 && children.size() > limitToLast) {
                children = children.subList(children.size() - limitToLast, children.size());
            }
            String previous = null;
            for (DataSnapshot child : children) {
                listener.onChildAdded(child, previous);
                previous = child.getKey();
            }
        });
        return listener;
    }

    static List<DataSnapshot> children(JsonElement node, boolean byValue) {
        List<DataSnapshot> children = new ArrayList<>();
        if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        Comparator<DataSnapshot> byKey = Query::compareKeys;
        children.sort(byValue ? ((Comparator<DataSnapshot>) Query::compareValues).thenComparing(byKey) : byKey);
        return children;
    }

    /** Keys that are integers come first, in numeric order; the others follow in string order. */
    private static int compareKeys(DataSnapshot a, DataSnapshot b) {
        boolean aNumber = a.getKey().matches("0|-?[1-9]\\d{0,8}");
        boolean bNumber = b.getKey().matches("0|-?[1-9]\\d{0,8}");
        if (aNumber && bNumber) {
            return Integer.compare(Integer.parseInt(a.getKey()), Integer.parseInt(b.getKey()));
        }
        return aNumber != bNumber ? (aNumber ? -1 : 1) : a.getKey().compareTo(b.getKey());
    }

    /** Null, false, true, numbers, strings, then objects; equal values fall back to key order. */
    private static int compareValues(DataSnapshot a, DataSnapshot b) {
        int rank = rank(a.value());
        int result = Integer.compare(rank, rank(b.value()));
        if (result != 0) {
            return result;
        }
        if (rank == 3) {
            return Double.compare(a.value().getAsDouble(), b.value().getAsDouble());
        }
        return rank == 4 ? a.value().getAsString().compareTo(b.value().getAsString()) : 0;
    }

    private static int rank(JsonElement value) {
        if (value.isJsonNull()) {
            return 0;
        }
        if (!value.isJsonPrimitive()) {
            return 5;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        return primitive.isBoolean() ? (primitive.getAsBoolean() ? 2 : 1) : primitive.isNumber() ? 3 : 4;
    }
}
