package jp.co.renrefen.caltavik.application;

import android.util.Log;

/**
 * The app as Robolectric starts it (Robolectric picks Test + the manifest's application class). Android's runtime
 * gives every process a default handler for uncaught exceptions; a plain JVM has none, and Crashlytics then ends the
 * JVM. This one logs them, as the device would before it ends the process.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> Log.e("TestMyApplication", "uncaught in " + thread, e));
        super.onCreate();
    }
}
