/*
 * Formats the message with the given arguments and appends it to the Crashlytics log, prefixed by
 * the tag and a comma.
 */
package jp.co.renrefen.caltavik.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * <pre>
 * firebaseのutility
 * </pre>
 *
 */

public class FirebaseUtil {

    public static void log(String tag, String message, Object... objects) {
        FirebaseCrashlytics.getInstance().log(tag + "," + String.format(message, objects));
    }

}
