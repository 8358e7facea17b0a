/*
 * Counts the start, resume, pause and stop callbacks of all the app's activities and tells a
 * LifecycleObserver when the app appears to come to the foreground or go to the background. The
 * counters only ever increase, and each decision compares them in pairs; the observer must be
 * non-null.
 */
package jp.co.renrefen.caltavik.handler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private int resumed;
    private int paused;
    private int started;
    private int stopped;

    private LifecycleObserver observer;

    public MyLifecycleHandler(LifecycleObserver observer) {
        this.observer = observer;
    }
    // startを生成順にカウントアップ
    // stopを破棄順にカウントアップ
    // 比較の結果破棄されるときのみイベント実行
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
        if (resumed > paused || started > stopped) {
            // resumed is above paused right after any resume, so onForeground fires on every
            // activity resume, including moves between the app's own activities; the observer must
            // tolerate repeats.
            observer.onForeground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;
        // A pausing activity is still started, so started normally exceeds stopped here and the
        // background event comes from onActivityStopped.
        if (resumed <= paused && started <= stopped) {
            Log.d("HANDLER", "toBACK");
            observer.onBackground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;
        // Example: moving from A to B leaves started 2 and stopped 1 once A stops, so nothing
        // fires; pressing home then stops B, both reach 2, and onBackground fires.
        if (started <= stopped) {
            observer.onBackground();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * ライフサイクルを伝達するインターフェース
     */
    public interface LifecycleObserver {
        void onForeground();
        void onBackground();
    }

}
