/*
 * Runs a TimerTaskListener from a ScheduledThreadPoolExecutor, either once after a delay or
 * repeatedly at a fixed rate. The Handler is built in the constructor, so it binds to that
 * thread's Looper. Both startTimer methods post each firing to that thread, while
 * startTimerWithIntentService calls the listener on a pool thread. Only one executor is held at a
 * time, and isTimer reports whether one is held.
 */
package jp.co.renrefen.caltavik.ocr.util;

import android.os.Handler;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.renrefen.caltavik.util.Logger;

public class TimerTaskManager {
    private static final String TAG = TimerTaskManager.class.getSimpleName();

    private Handler mHandler;
    private TimerTaskListener mListener = null;
    private final int POOL_SIZE = 5;//タスク最大数
    private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor = null;//タイマーインスタンス

    // コンストラクタ
    public TimerTaskManager(TimerTaskListener listener) {
        Logger.i(TAG, "TimerTaskManager");
        // new Handler() needs a Looper on the constructing thread and throws otherwise, so build
        // this object on a thread that has one.
        mHandler = new Handler();
        mListener = listener;
        mScheduledThreadPoolExecutor = null;
    }

    /**
     * 遅延後に一度だけタイマー起動
     *
     * @param interval 遅延時間(ms)
     */
    public void startTimer(long interval) {
        Logger.i(TAG, "startTimer delay = " + interval);
        // Each start shuts down any previous executor and makes a new one; killTimer and
        // changePeriod act only on the latest one.
        killTimer();
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(POOL_SIZE);
        if (mScheduledThreadPoolExecutor != null) {
            mScheduledThreadPoolExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.run();
                            }
                        }
                    });
                }
            }, interval, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 遅延実行してから、最初一定間隔で実行
     *
     * @param delay    遅延時間(ms)
     * @param interval 間隔(ms)
     */
    public void startTimer(long delay, long interval) {
        Logger.i(TAG, "startTimer delay = %s period = %s", delay, interval);
        killTimer();
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(POOL_SIZE);
        if (mScheduledThreadPoolExecutor != null) {
            mScheduledThreadPoolExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.run();
                            }
                        }
                    });
                }
            }, delay, interval, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 遅延実行してから、最初一定間隔で実行
     * (IntentService内である場合はハンドラー処理をしたくないので、
     * IntentService内ではこの関数をコールする)
     *
     * @param delay    遅延時間(ms)
     * @param interval 間隔(ms)
     */
    public void startTimerWithIntentService(long delay, long interval) {
        killTimer();
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(POOL_SIZE);
        if (mScheduledThreadPoolExecutor != null) {
            mScheduledThreadPoolExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // An exception thrown here runs on a pool thread and cancels all later runs of
                    // this fixed-rate task, because ScheduledThreadPoolExecutor suppresses further
                    // executions after a failure.
                    if (mListener != null) {
                        mListener.run();
                    }
                }
            }, delay, interval, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * タイマー周期の用変更
     *
     * @param interval 変更時間(ms)
     */
    public void changePeriod(long interval) {
        if (mScheduledThreadPoolExecutor != null) {
            // The new schedule waits one full interval before its first run; for example,
            // changePeriod(500) fires after 500 ms and then every 500 ms. It always uses the
            // Handler-posting variant, even if the old timer was started with
            // startTimerWithIntentService.
            mScheduledThreadPoolExecutor.shutdown();
            startTimer(interval, interval);
        }
    }

    /**
     * タイマーを破棄
     */
    public void killTimer() {
        if (mScheduledThreadPoolExecutor != null) {
            // With the executor's default policies, shutdown cancels pending periodic runs but
            // still runs a pending one-shot delay. killTimer_now cancels both and interrupts a
            // running task. Runnables already posted to the Handler still run either way.
            mScheduledThreadPoolExecutor.shutdown();
            mScheduledThreadPoolExecutor = null;
        }
    }

    /**
     * タイマーを即 破棄
     */
    public void killTimer_now() {
        if (mScheduledThreadPoolExecutor != null) {
            mScheduledThreadPoolExecutor.shutdownNow();
            mScheduledThreadPoolExecutor = null;
        }
    }

    /**
     * 現在タイマーが設定されているかどうか
     *
     * @return 設定有り：true 設定無し：false
     */
    public boolean isTimer() {
        // Stays true after a one-shot timer has fired, because nothing clears the field until a
        // kill method runs.
        return (mScheduledThreadPoolExecutor != null);
    }
}
