// Stand-in for the KARTE tracking SDK's io.karte.android.core.usersync.UserSync (not served by any registry
// here): the SDK shares its visitor id with the pages of a WebView; the stand-in has none to share and notes the
// call in the log.
package io.karte.android.core.usersync;

import android.util.Log;
import android.webkit.WebView;

public class UserSync {

    private UserSync() {
    }

    public static void setUserSyncScript(WebView webView) {
        Log.i("Karte", "user sync for " + webView.getUrl());
    }
}
