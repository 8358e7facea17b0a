/*
 * Offers static log-style methods whose bodies are empty, so every call, such as Logger.i in
 * onCreate, has no effect.
 */
package com.vincent.filepicker;

public class Logger {

    public static void v(String tag, String msg, Object... args) {
    }

    public static void d(String tag, String msg, Object... args) {
    }

    public static void i(String tag, String msg, Object... args) {
    }


    public static void e(String tag, String msg, Object... args) {
    }

    public static void w(String tag, String msg, Object... args) {
    }

}
