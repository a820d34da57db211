// Stand-in for the push SDK (com.tencent.android.tpush): a notification that arrived (see
// XGPushBaseReceiver); doNotify shows it in the status bar and reports it shown, written from
// this app's calls.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class XGNotifaction extends PushResult {
    private static final String CHANNEL = "tpush";
    private final Context context;

    XGNotifaction(Context context, Intent intent) {
        super(intent);
        this.context = context.getApplicationContext();
    }

    public String getTitle() {
        return extras.getString(XGPushBaseReceiver.EXTRA_TITLE);
    }

    public String getContent() {
        return extras.getString(XGPushBaseReceiver.EXTRA_CONTENT);
    }

    public String getCustomContent() {
        return extras.getString(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public void doNotify() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = (int) extras.getLong(XGPushBaseReceiver.EXTRA_MSG_ID);
        manager.notify(id, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getTitle())
                .setContentText(getContent())
                .setAutoCancel(true)
                .setContentIntent(action(2 * id, NotificationAction.clicked))
                .setDeleteIntent(action(2 * id + 1, NotificationAction.delete))
                .build());
        XGPushBaseReceiver.send(context, new Intent().putExtras(extras)
                .putExtra(XGPushBaseReceiver.EXTRA_EVENT, XGPushBaseReceiver.EVENT_SHOWED));
    }

    private PendingIntent action(int requestCode, NotificationAction action) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName()).putExtras(extras)
                .putExtra(XGPushBaseReceiver.EXTRA_EVENT, XGPushBaseReceiver.EVENT_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, (long) action.getType());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
