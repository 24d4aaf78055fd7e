/*
 * Sends debug-only log lines to logcat and mirrors each printed line to one optional listener. The
 * static v/d/i/w/e methods log a single message under a tag, BBLog by default. The factory methods
 * return a Printer that prefixes its tags, may frame its lines with borders, and passes its tags
 * and the bare message to the listener. The debug check runs on every call.
 */
package com.ralbetec.jalnoren.base.proxy;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.jalnoren.base.BBHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Logging facade over android.util.Log. Prints only when BBHelper.isDebug(), because callers
 * such as BBHelper do not gate themselves.
 */
public class LogUtil {
    private static final String TAG = "BBLog";
    /**
     * Printed before and after a bordered Printer's messages. Border lines go to logcat only,
     * never to the listener.
     */
    private static final String BORDER = "════════════════════════════════════════";

    /**
     * One listener shared by all calls; setting a new one replaces the old, and null stops the
     * mirroring.
     */
    private static Listener listener;

    /**
     * Receives every line that is printed: the log tag, the line's own tags and the message.
     */
    public interface Listener {
        void onLog(int priority, String tag, List<String> tags, String msg);
    }

    public static void setListener(Listener logListener) {
        listener = logListener;
    }

    private static void publish(int priority, String tag, List<String> tags, String msg) {
        if (listener != null) {
            listener.onLog(priority, tag, tags, msg);
        }
    }

    private static boolean show() {
        return BBHelper.isDebug();
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (show()) {
            // String.valueOf turns a null message into the text "null".
            Log.v(tag, String.valueOf(msg));
            // Plain calls carry no Printer tags, so the listener gets null for tags.
            publish(Log.VERBOSE, tag, null, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (show()) {
            Log.d(tag, String.valueOf(msg));
            publish(Log.DEBUG, tag, null, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (show()) {
            Log.i(tag, String.valueOf(msg));
            publish(Log.INFO, tag, null, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (show()) {
            Log.w(tag, String.valueOf(msg));
            publish(Log.WARN, tag, null, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (show()) {
            Log.e(tag, String.valueOf(msg));
            publish(Log.ERROR, tag, null, String.valueOf(msg));
        }
    }

    public static void e(Throwable throwable) {
        e(TAG, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        if (show()) {
            // Logcat gets the message plus the stack trace, while the listener gets the
            // throwable's toString, which also names its class. A null throwable logs "null".
            Log.e(tag, throwable == null ? "null" : String.valueOf(throwable.getMessage()), throwable);
            publish(Log.ERROR, tag, null, throwable == null ? "null" : String.valueOf(throwable));
        }
    }

    public static void json(String tag, Map<String, String> map) {
        if (show()) {
            // A null map logs "{}"; otherwise JSONObject renders its entries as one JSON line.
            Log.d(tag, map == null ? "{}" : new JSONObject(map).toString());
            publish(Log.DEBUG, tag, null, map == null ? "{}" : new JSONObject(map).toString());
        }
    }

    public static Printer ad() {
        return new Printer("AD");
    }

    public static Printer ad_Splash() {
        return new Printer("AD", "Splash");
    }

    public static Printer sdk() {
        return new Printer("SDK");
    }

    public static Printer game() {
        return new Printer("Game");
    }

    public static Printer initialize() {
        return new Printer("Initialize");
    }

    public static Printer printBorder() {
        // A bordered Printer with no tags.
        return new Printer().border();
    }

    public static Printer addTags(String... tags) {
        return new Printer().addTags(tags);
    }

    /**
     * A log line with tags, printed as "[tag1][tag2] message", or framed by borders.
     */
    public static class Printer {
        /**
         * Kept in insertion order; prefix() turns the ones from ad_Splash() into "[AD][Splash]".
         */
        private final List<String> tags = new ArrayList<>();
        private boolean border;

        Printer(String... tags) {
            addTags(tags);
        }

        private Printer border() {
            border = true;
            return this;
        }

        /**
         * A null array and null or empty tags are skipped, so no empty "[]" enters the prefix.
         * Returns this for chaining. It may be called after lines are printed, which changes the
         * prefix of later lines.
         */
        public Printer addTags(String... tags) {
            if (tags != null) {
                for (String tag : tags) {
                    if (!TextUtils.isEmpty(tag)) {
                        this.tags.add(tag);
                    }
                }
            }
            return this;
        }

        private String prefix() {
            StringBuilder builder = new StringBuilder();
            for (String tag : tags) {
                builder.append('[').append(tag).append(']');
            }
            return builder.toString();
        }

        private void print(int priority, String tag, String... msgs) {
            if (!show()) {
                return;
            }
            // An empty tag, as from e("", msg), falls back to BBLog.
            String logTag = TextUtils.isEmpty(tag) ? TAG : tag;
            if (border) {
                Log.println(priority, logTag, BORDER);
            }
            for (String msg : msgs) {
                // For example, ad_Splash().log("done") prints "[AD][Splash] done" under BBLog, and
                // a bordered printer puts "║ " in front. With no tags, the line still starts with
                // the space. The listener gets the bare message and the tags list.
                Log.println(priority, logTag, (border ? "║ " : "") + prefix() + " " + msg);
                publish(priority, logTag, tags, msg);
            }
            if (border) {
                Log.println(priority, logTag, BORDER);
            }
        }

        public void log(String msg) {
            // log always uses the BBLog tag at DEBUG; only e and w take their own tag.
            print(Log.DEBUG, TAG, msg);
        }

        public void log(String key, String value) {
            // log("uid", null) prints "uid: null", since concatenation turns null into text.
            print(Log.DEBUG, TAG, key + ": " + value);
        }

        public void e(String tag, String... msgs) {
            print(Log.ERROR, tag, msgs);
        }

        public void w(String tag, String... msgs) {
            print(Log.WARN, tag, msgs);
        }
    }
}
