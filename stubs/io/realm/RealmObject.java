// Stand-in for Realm's io.realm.RealmObject (the Realm Java SDK, whose native library cannot load on a
// desktop JVM): the base class of the objects a Realm store keeps. It holds nothing itself.
package io.realm;

public abstract class RealmObject {
}
