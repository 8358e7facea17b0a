// Stand-in for the Realm Java SDK's io.realm.Realm (its native library cannot load on a desktop JVM): a small
// object store, one per configuration name. A store keeps the model objects themselves, so an object handed out by
// createObject or by a query is live: a setter called on it changes what later queries see. commitTransaction
// writes the whole store as JSON (Gson; dates as epoch milliseconds; @Ignore, static and transient fields left out)
// to "<name>.json" in the app's files directory, and the first getInstance after Realm.init reads it back, so the
// data outlives the process.
package io.realm;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.Ignore;

public class Realm {

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Ignore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, c) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, c) -> new Date(json.getAsLong()))
            .create();

    private static Context applicationContext;
    private static final Map<String, Realm> instances = new HashMap<>();

    private final File file;
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private boolean inTransaction;

    /**
     * Remembers the application context. Stores opened before are dropped, so the next getInstance reads each
     * store afresh from this context's files directory.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        instances.clear();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (applicationContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before Realm.getInstance");
        }
        Realm realm = instances.get(configuration.name);
        if (realm == null) {
            realm = new Realm(new File(applicationContext.getFilesDir(), configuration.name + ".json"));
            instances.put(configuration.name, realm);
        }
        return realm;
    }

    private Realm(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> table : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                Class<?> type = Class.forName(table.getKey());
                List<Object> rows = table(type);
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    rows.add(GSON.fromJson(row, type));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read the store " + file, e);
        }
    }

    private List<Object> table(Class<?> type) {
        return tables.computeIfAbsent(type, t -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>((List<E>) (List<?>) table(type));
    }

    public <E extends RealmObject> E createObject(Class<E> type) {
        if (!inTransaction) {
            throw new IllegalStateException("createObject is a write: call beginTransaction first");
        }
        try {
            E object = type.getDeclaredConstructor().newInstance();
            table(type).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
        }
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already open");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("commitTransaction without beginTransaction");
        }
        inTransaction = false;
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (Object row : table.getValue()) {
                rows.add(GSON.toJsonTree(row, table.getKey()));
            }
            root.add(table.getKey().getName(), rows);
        }
        try {
            Files.write(file.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the store " + file, e);
        }
    }
}
