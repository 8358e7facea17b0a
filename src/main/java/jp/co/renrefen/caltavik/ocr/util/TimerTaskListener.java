/*
 * Callback that TimerTaskManager invokes each time its timer fires.
 */
package jp.co.renrefen.caltavik.ocr.util;

public interface TimerTaskListener {
    void run();
}
