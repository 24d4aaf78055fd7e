package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.ralbetec.jalnoren.base.BBHelper;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (firebase-iid, not served): the token is made on the device
 * the first time it is asked for and kept in SharedPreferences, so it stays the same until the app
 * data is cleared. The task is already complete; its listeners run on the main thread.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY = "token";

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = BBHelper.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY, null);
        if (token == null) {
            // A UUID with dashes removed gives 32 hex digits; Firebase's own tokens come from its
            // servers and take a different form.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, token).apply();
        }
        final String result = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return result;
            }
        });
    }
}
