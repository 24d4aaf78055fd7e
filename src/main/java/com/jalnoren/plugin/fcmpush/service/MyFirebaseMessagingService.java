/*
 * Receives Firebase Cloud Messaging callbacks. Each received message becomes a title, body and
 * optional URL, shown through NotificationHelper. Each new registration token is recorded with
 * AiolosAnalytics under the same "fcm" key that PluginFcmPush uses.
 */
package com.jalnoren.plugin.fcmpush.service;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.plugin.fcmpush.notification.NotificationHelper;
import com.jalnoren.utils.BBLogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

/**
 * @Description: Firebase 推送消息收集
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        // Firebase calls this when pending messages were dropped on its side; only a log entry is
        // made.
        BBLogUtil.e("onDeletedMessages ");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //取出title   content  和  openUrl
        Map<String, String> map = remoteMessage.getData();//    是一个Map<String, String>，用于获取事件发送的数据。我们可以在此提取服务器发过来的自定义键值对。
        // A data-only message has no notification part: its title and body come from the data map.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : map.get("title");
        String content = notification != null ? notification.getBody() : map.get("body");
        String openUrl = "";
        if (!(map == null || map.isEmpty())) {
            // Null when the data has no "open_url" key; it then reaches the click intent as a null
            // extra, which FcmPushClickService treats like an empty one.
            openUrl = map.get("open_url");
            BBLogUtil.e("onMessageReceived map " + new Gson().toJson(map));

        }
        BBLogUtil.e("title:" + title + " body:" + content + " openUrl:" + openUrl);
        //展示通知
        NotificationHelper.getInstance().showNotification(title, content, openUrl);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        //AIOLOS事件上报
        if (!TextUtils.isEmpty(token)) {
            // The same key written here and in PluginFcmPush, so whichever runs last sets the
            // recorded token.
            AiolosAnalytics.get().setTofKey("fcm", token);
        }

        Log.e("PluginFcmPush", "onNewToken " + token);
    }
}
