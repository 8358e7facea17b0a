// Stand-in for Realm's io.realm.annotations.Ignore (the Realm Java SDK, whose native library cannot load
// on a desktop JVM): a field marked with it is not stored; the stand-in Realm skips it when it saves.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
