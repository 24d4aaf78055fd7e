/*
 * Feeds RemoteMessages to MyFirebaseMessagingService and checks the one notification it posts. The
 * test follows the tap's PendingIntent to FcmPushClickService, starts that service with the saved
 * intent, and expects the URL to be opened as PluginFcmPushTest.assertOpened describes. It also
 * covers a message without notification title and body, whose text comes from its data fields.
 */
package com.jalnoren.plugin.fcmpush.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnoren.app.App;
import com.jalnoren.plugin.AiolosCalls;
import com.jalnoren.plugin.fcmpush.PluginFcmPushTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private static final String URL = "jalnoren://game/open?id=9";
    private AiolosCalls aiolos;

    @Before
    public void setUp() {
        aiolos = AiolosCalls.install();
    }

    @After
    public void tearDown() {
        aiolos.restore();
    }

    /**
     * Creates a new service and delivers the message synchronously. The assert demands exactly one
     * notification in the manager, so each test calls this only once.
     */
    private static Notification receive(RemoteMessage message) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        List<Notification> shown = shadowOf(App.get().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsUrl() {
        Map<String, String> data = new HashMap<>();
        data.put("open_url", URL);
        Notification notification = receive(new RemoteMessage(data, "New lesson", "Come and play"));

        // Notifications are posted on channel "0".
        assertEquals("0", notification.getChannelId());
        assertEquals("New lesson", shadowOf(notification).getContentTitle());
        assertEquals("Come and play", shadowOf(notification).getContentText());
        PendingIntent tap = notification.contentIntent;
        // Tapping starts a service, not an activity.
        assertTrue(shadowOf(tap).isService());
        Intent intent = shadowOf(tap).getSavedIntent();
        assertEquals(FcmPushClickService.class.getName(), intent.getComponent().getClassName());

        // Runs the click service with the intent saved in the PendingIntent (flags 0, start id 1);
        // its URL "id=9" must then be saved.
        Robolectric.buildService(FcmPushClickService.class, intent).create().startCommand(0, 1);
        PluginFcmPushTest.assertOpened(aiolos, "id=9");
    }

    @Test
    public void aDataOnlyPushTakesTitleAndBodyFromItsData() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Data title");
        data.put("body", "Data body");
        // With a null title and body, the notification takes its text from the "title" and "body"
        // data entries.
        Notification notification = receive(new RemoteMessage(data, null, null));

        assertEquals("Data title", shadowOf(notification).getContentTitle());
        assertEquals("Data body", shadowOf(notification).getContentText());
    }
}
