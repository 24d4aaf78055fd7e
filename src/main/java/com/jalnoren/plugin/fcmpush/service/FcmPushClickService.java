/*
 * Started by a push notification's PendingIntent. It records the FCM event and opens the
 * notification's URL through PlatformSystem.openProtocol, found by reflection.
 */
package com.jalnoren.plugin.fcmpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalnoren.plugin.fcmpush.analytics.FcmEventTracker;
import com.jalnoren.utils.BBLogUtil;

import java.lang.reflect.Method;

/**
 * @Description: 通知栏点击 service
 */
public class FcmPushClickService extends Service {

    /**
     * Records the FCM event, then opens the URL from the tapped notification, if it has one.
     */
    private void handleOpenUrl(Intent intent){
        String openUrl = intent.getStringExtra("openUrl");
        try {
            FcmEventTracker.trackFcmEvent();
            // The event is recorded even for a push without a URL; returning here also skips the
            // log line at the end.
            if (TextUtils.isEmpty(openUrl)) return;
            Class<?> bbSystem = Class.forName("com.jalnoren.bbmodule.system.jni.PlatformSystem");
            Method openProtocol = bbSystem.getMethod("openProtocol", String.class, String.class);
            openProtocol.invoke(null,openUrl,"4");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BBLogUtil.e("FcmPushClickService:"+openUrl);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent, handleOpenUrl throws at getStringExtra and the exception is caught
        // here.
        try {
            handleOpenUrl(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The base implementation's return value decides whether the system restarts the service
        // after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }
}
