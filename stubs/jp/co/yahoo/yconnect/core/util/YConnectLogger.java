// Stand-in for the YConnect SDK's (Yahoo! JAPAN ID sign-in) logger: the stand-in's own messages go to
// logcat once the app has set a level of DEBUG.
package jp.co.yahoo.yconnect.core.util;

import android.util.Log;

public class YConnectLogger {

    public static final int DEBUG = 1;

    private static final int SILENT = Integer.MAX_VALUE;

    private static int level = SILENT;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void debug(String tag, String message) {
        if (level <= DEBUG) {
            Log.d(tag, message);
        }
    }
}
