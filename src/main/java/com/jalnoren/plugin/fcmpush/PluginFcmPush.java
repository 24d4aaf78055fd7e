/*
 * Firebase push module for the app's module system. It reports its name and SDK version, and
 * fetches the Firebase instance ID token when the home page is created, recording it with
 * AiolosAnalytics. When the splash activity starts with an "open_url" extra, it waits for the game
 * to open and then passes that URL to PlatformSystem.openProtocol, found by reflection. The token
 * fetch and the URL hand-off share no state.
 */
package com.jalnoren.plugin.fcmpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.fcmpush.analytics.FcmEventTracker;
import com.jalnoren.plugins.interfaces.IFcmPush;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.lang.reflect.Method;
import java.util.Map;

public class PluginFcmPush extends AppModule<IFcmPush> implements IFcmPush {


    public PluginFcmPush(Context context) {
        super(context);
    }

    @Override
    public String desc() {
        return AppModuleName.FcmPush;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.FcmPush;
    }

    @Override
    public Map<String, String> getSdkVersions() {
        return FcmSdkHelper.getSdkVersionMap();
    }

    @Override
    public void onHomePageCreate() {
        super.onHomePageCreate();
        try {
            // The token arrives later on the listener; the catch covers only setting up the
            // request, not failures reported through the task.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                FcmSdkHelper.logMessage("失败:" + task.getException());
                                return;
                            }
                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            // Same "fcm" key that MyFirebaseMessagingService.onNewToken writes, so
                            // either path updates the recorded token.
                            AiolosAnalytics.get().setTofKey("fcm", token);
                            FcmSdkHelper.logMessage("成功 token:" + token);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * These are fields so the runnable can repost itself on the handler; each run reposts itself,
     * not a later push's runnable. Both are cleared once the URL has been handed off.
     */
    private Handler handler;
    private Runnable openUrlRunnable;
    /**
     * Counts one-second polls while waiting for the game to open; reset to 0 for each new URL.
     */
    private int retryCount;

    @Override
    public void startSplashAct(Intent intent) {
        if (intent == null) return;
        String openUrl = intent.getStringExtra("open_url");

        if (!TextUtils.isEmpty(openUrl)) {
            retryCount = 0;
            // Blanking the extra means a later call with this same intent finds it empty and does
            // not schedule the URL again.
            intent.putExtra("open_url", "");
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the runnable then runs on that thread too.
            handler = new Handler();
            openUrlRunnable = new Runnable() {
                @Override
                public void run() {
                    // The first run comes after one second. Runs that see retryCount 0 through 15
                    // repost, so the run at about 17 seconds sees 16 and gives up without opening
                    // the URL.
                    if (!App.get().isOpenGame) {
                        if (retryCount > 15) return;//最多延迟15s
                        handler.postDelayed(this, 1000);
                        retryCount++;
                        return;
                    }
                    try {
                        // The event is recorded before the reflective call, so it still counts if
                        // that call fails.
                        FcmEventTracker.trackFcmEvent();
                        Class<?> bbSystem = Class.forName("com.jalnoren.bbmodule.system.jni.PlatformSystem");
                        Method openProtocol = bbSystem.getMethod("openProtocol", String.class, String.class);
                        // Static method, hence the null receiver; the URL goes with the fixed
                        // second argument "4", as in FcmPushClickService.
                        openProtocol.invoke(null, openUrl, "4");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handler = null;
                    openUrlRunnable = null;

                }
            };
            handler.postDelayed(openUrlRunnable, 1000);
        }

    }

    @Override
    protected IFcmPush getModuleImpl() {
        // The module serves as its own IFcmPush implementation.
        return this;
    }

}
