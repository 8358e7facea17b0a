// Stand-in for Realm's io.realm.RealmConfiguration (the Realm Java SDK, whose native library cannot load on
// a desktop JVM): names a store; Realm.getInstance opens one store per name.
package io.realm;

public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
