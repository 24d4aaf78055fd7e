/*
 * Stand-in for the "Once" Android library (jonathanfinerty.once), which is not served from Maven
 * Central. It keeps when each tag was last marked done, in SharedPreferences, and answers the
 * library's beenDone questions from that.
 */
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Once {
    public static final int THIS_APP_INSTALL = 0;
    public static final int THIS_APP_VERSION = 1;
    public static final int THIS_APP_SESSION = 2;

    private static final String SP_NAME = "once_tags";
    private static SharedPreferences sp;
    private static long lastUpdateTime;
    private static final Set<String> sessionTags = new HashSet<>();

    private Once() {
    }

    /**
     * Must run once, with any context of the app, before the other methods; starts a new session.
     */
    public static synchronized void initialise(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sessionTags.clear();
        try {
            lastUpdateTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            lastUpdateTime = 0;
        }
    }

    /**
     * Whether the tag was marked done in the scope: ever, since this version was installed, or in
     * this session.
     */
    public static synchronized boolean beenDone(int scope, String tag) {
        if (scope == THIS_APP_SESSION) {
            return sessionTags.contains(tag);
        }
        long last = lastDone(tag);
        if (last < 0) {
            return false;
        }
        return scope != THIS_APP_VERSION || last >= lastUpdateTime;
    }

    /**
     * Whether the tag was marked done within the last amount of the time unit.
     */
    public static boolean beenDone(TimeUnit timeUnit, long amount, String tag) {
        return beenDone(timeUnit.toMillis(amount), tag);
    }

    /**
     * Whether the tag was marked done within the last timeSpanInMillis.
     */
    public static synchronized boolean beenDone(long timeSpanInMillis, String tag) {
        long last = lastDone(tag);
        return last >= 0 && System.currentTimeMillis() - last <= timeSpanInMillis;
    }

    public static synchronized void markDone(String tag) {
        sp.edit().putLong(tag, System.currentTimeMillis()).apply();
        sessionTags.add(tag);
    }

    private static long lastDone(String tag) {
        return sp.getLong(tag, -1);
    }
}
