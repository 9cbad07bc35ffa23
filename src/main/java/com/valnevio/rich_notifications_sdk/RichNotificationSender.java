/*
 * Posts notifications through the system NotificationManager and, on Oreo and later, first
 * registers the channel named by the SDK's string resources. The no-argument getInstance builds
 * one shared sender from the SDK's context, so ValnevioRichNotificationsSdk must have a context
 * before it is first called.
 */
package com.valnevio.rich_notifications_sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

class RichNotificationSender {

    private static RichNotificationSender instance;
    private final Context context;
    private final NotificationManager notificationManager;

    /**
     * Lazily creates the shared sender; the lock stops two threads that arrive at the same time
     * from both building one.
     */
    static RichNotificationSender getInstance() {
        if (instance == null) {
            synchronized (RichNotificationSender.class) {
                if (instance == null){
                    instance = new RichNotificationSender(
                            ValnevioRichNotificationsSdk.getContext(),
                            Utils.getNotificationManager(ValnevioRichNotificationsSdk.getContext())
                    );
                }
            }
        }
        return instance;
    }

    RichNotificationSender(Context context, NotificationManager notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
    }

    /**
     * Unlike the no-argument form, this returns a new sender on each call and does not touch the
     * shared instance.
     */
    public static RichNotificationSender getInstance(Context context, NotificationManager notificationManager) {
        return new RichNotificationSender(context, notificationManager);
    }

    void sendNotification(int id, Notification notification) {

        // Creating a channel that already exists is allowed, so this runs before each notify and
        // makes sure the channel exists on Oreo and later.
        if (Utils.isAtLeastOreo()) {
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.notification_channel_id),
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(id, notification);
    }
}
