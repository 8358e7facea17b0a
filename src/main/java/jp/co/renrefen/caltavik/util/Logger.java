/*
 * The five-argument overloads format text with args, send the result to FirebaseUtil.log when the
 * flag is true, and then pass the formatted string to the matching three-argument overload. The
 * three-argument overloads have empty bodies, so a call such as Logger.i(TAG, "login") produces no
 * output, and only the Crashlytics log receives anything.
 */
package jp.co.renrefen.caltavik.util;

public class Logger {
    /**
     * Meant to be passed as the first argument of the five-argument overloads.
     */
    public static final boolean SEND_FIREBASE = true;
    
    public static void v(@SuppressWarnings("SameParameterValue") boolean send_fierbase, final String tag, final String text, final Object... args) {
        if(send_fierbase) {
            FirebaseUtil.log(tag, String.format(text, args));
        }
        v(tag, String.format(text, args));
    }

    public static void d(@SuppressWarnings("SameParameterValue") boolean send_fierbase, final String tag, final String text, final Object... args) {
        if(send_fierbase) {
            FirebaseUtil.log(tag, String.format(text, args));
        }
        d(tag, String.format(text, args));
    }

    public static void i(@SuppressWarnings("SameParameterValue") boolean send_fierbase, final String tag, final String text, final Object... args) {
        if(send_fierbase) {
            FirebaseUtil.log(tag, String.format(text, args));
        }
        i(tag, String.format(text, args));
    }

    public static void w(@SuppressWarnings("SameParameterValue") boolean send_fierbase, final String tag, final String text, final Object... args) {
        if(send_fierbase) {
            FirebaseUtil.log(tag, String.format(text, args));
        }
        w(tag, String.format(text, args));
    }

    public static void e(@SuppressWarnings("SameParameterValue") boolean send_fierbase, final String tag, final String text, final Object... args) {
        if(send_fierbase) {
            FirebaseUtil.log(tag, String.format(text, args));
        }
        e(tag, String.format(text, args));
    }
    
    /**
     * This overload and the four below it do nothing, whatever they are passed.
     */
    public static void d(final String tag, final String text, final Object... args) {
    }

    public static void e(final String tag, final String text, final Object... args) {
    }

    public static void i(final String tag, final String text, final Object... args) {
    }

    public static void v(final String tag, final String text, final Object... args) {
    }

    public static void w(final String tag, final String text, final Object... args) {
    }

}
