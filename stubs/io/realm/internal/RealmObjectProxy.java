// Stand-in for Realm's io.realm.internal.RealmObjectProxy (the Realm Java SDK, whose native library cannot
// load on a desktop JVM). Realm's code generator makes proxy subclasses that implement it; the stand-in
// store keeps the plain objects themselves, so no class implements it here.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
