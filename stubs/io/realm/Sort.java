// Stand-in for Realm's io.realm.Sort (the Realm Java SDK, whose native library cannot load on a desktop
// JVM): the direction of RealmQuery.sort and RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
