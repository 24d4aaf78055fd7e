/*
 * Builds and posts a system notification for each incoming push; tapping it starts
 * FcmPushClickService with the push's URL. A single lazily created instance, reached through a
 * static holder class, caches the NotificationManager. The first showNotification call fetches the
 * manager and, on Android 8.0 and later, registers the one channel every notification uses. Errors
 * while posting are printed and swallowed, so a bad push does not reach the messaging service.
 */
package com.jalnoren.plugin.fcmpush.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.jalnoren.app.App;
import com.jalnoren.plugin.fcmpush.R;
import com.jalnoren.plugin.fcmpush.service.FcmPushClickService;
import com.jalnoren.utils.BBLogUtil;

/**
 * * @desc 通知栏封装
 */
public class NotificationHelper {

    private String channelId = "0";
    private String channelName = "新消息通知";
    private NotificationManager notificationManager;
    /**
     * FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent that already has the same
     * request code; FLAG_IMMUTABLE makes it unchangeable by the receiver, and apps targeting
     * Android 12 or later must state mutability.
     */
    private int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    public static NotificationHelper getInstance() {
        return NotificationHelper.InstanceHolder.INSTANCE;
    }

    private void ensureChannel() {
        // The cached manager doubles as the "already set up" marker, so channel creation is
        // attempted at most once per instance.
        if (notificationManager != null) return;

        notificationManager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0 需要创建频道
            NotificationChannel mChannel = createChannel();
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    // 创建 Android 8.0 以上的 channel
    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createChannel() {
        // Channel id "0" must match the id the builder uses in showNotification. Android keeps a
        // channel's user-visible settings once it exists, so later changes here may not apply
        // where the channel was already created.
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.enableLights(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        mChannel.enableVibration(true);
        mChannel.setBypassDnd(false);
        return mChannel;
    }

    private static class InstanceHolder {
        /**
         * The JVM initializes this holder class once, on the first getInstance call, which gives
         * lazy creation without explicit locking.
         */
        private static final NotificationHelper INSTANCE = new NotificationHelper();
    }

    private NotificationHelper() {
    }

    public void showNotification(String title, String content, String openUrl) {
        try {
            ensureChannel();
            final NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0 需要创建频道
                builder = new NotificationCompat.Builder(App.get(), channelId);
            } else {
                // Before 8.0 there are no channels, so priority is set on the notification itself.
                builder = new NotificationCompat.Builder(App.get());
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            // Narrowing the millisecond clock to int keeps its low 32 bits, so the value may be
            // negative. It serves as both request code and notification id, so each push gets its
            // own PendingIntent and its own notification unless two arrive in the same
            // millisecond.
            int createID = (int) System.currentTimeMillis();
            Intent intent = new Intent(App.get(), FcmPushClickService.class);
            intent.putExtra("openUrl", openUrl);

            BBLogUtil.e("createID " + createID);
            PendingIntent pendingIntent = PendingIntent.getService(
                    App.get(), createID, intent, pendingIntentFlags);

            // Auto-cancel removes the notification when it is tapped; DEFAULT_ALL requests the
            // default sound, vibration and lights.
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis());

            builder.setSmallIcon(R.mipmap.fcm_push_icon);


            notificationManager.notify(createID, builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }




}
