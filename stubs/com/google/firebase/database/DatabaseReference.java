// Stand-in for the Firebase Realtime Database SDK's DatabaseReference (com.google.firebase.database; not served
// here): a path in the database tree that FirebaseDatabase reads from its JSON file.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, false, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.segments(this.path, path));
    }

    /**
     * The node's current value; a path that holds nothing gives a snapshot whose getValue is null. Listeners added
     * to the task run on the main thread.
     */
    public Task<DataSnapshot> get() {
        try {
            return Tasks.forResult(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), database.read(path)));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
