/*
 * Checks that starting the application sets the rich notifications SDK's context to the
 * Application, and that RichNotificationSender then makes the channel named in the SDK's resources
 * available and posts a notification under the id it is given.
 */
package com.valnevio.rich_notifications_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RichNotificationsTest {
    /** Each test's Application initializes WorkManager again; the process-wide instance goes. */
    @After
    public void resetWorkManager() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    @Test
    public void appStartInitializesTheSdkAndTheSenderPostsOnItsChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application initializes the SDK on its own thread.
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for at most 5 s, so a context that never arrives fails the assertSame
        // below instead of hanging the test.
        while (ValnevioRichNotificationsSdk.getContext() != app && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertSame(app, ValnevioRichNotificationsSdk.getContext());

        Notification notification = new Notification.Builder(app, "browser_notifications")
                .setContentTitle("News").build();
        RichNotificationSender.getInstance().sendNotification(7, notification);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is looked up by the notification_channel_id string resource and must exist
        // once the notification has been sent.
        NotificationChannel channel = manager.getNotificationChannel(app.getString(R.string.notification_channel_id));
        assertNotNull(channel);
        assertEquals(app.getString(R.string.notification_channel_name), channel.getName().toString());
        // The very Notification object passed in is the one posted under id 7.
        assertSame(notification, shadowOf(manager).getNotification(7));
    }
}
