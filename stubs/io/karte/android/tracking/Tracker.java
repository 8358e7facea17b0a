// Stand-in for the KARTE tracking SDK's io.karte.android.tracking.Tracker (not served by any registry here): a
// plain stand-in that records each event, screen view and user the app reports in the log and sends nothing.
package io.karte.android.tracking;

import android.util.Log;

public class Tracker {

    private static final String TAG = "Karte";

    private Tracker() {
    }

    public static void track(String name, TrackCompletion completion) {
        Log.i(TAG, "track " + name);
        if (completion != null) {
            completion.onComplete(true);
        }
    }

    public static void view(String viewName, String title) {
        Log.i(TAG, "view " + viewName + " (" + title + ")");
    }

    public static void identify(String userId) {
        Log.i(TAG, "identify " + userId);
    }
}
