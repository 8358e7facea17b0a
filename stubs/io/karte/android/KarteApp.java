// Stand-in for the KARTE tracking SDK's io.karte.android.KarteApp (not served by any registry here): a plain
// stand-in that sends nothing; it notes in the log that the app set the tracker up.
package io.karte.android;

import android.app.Application;
import android.util.Log;

public class KarteApp {

    private KarteApp() {
    }

    public static void setup(Application application) {
        Log.i("Karte", "setup " + application.getPackageName());
    }
}
