package com.dradebex.imservice.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dradebex.app.IMApplication;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.events.PriorityEvent;
import com.dradebex.utils.Logger;
import com.fish.tudou.R;

import de.greenrobot.event.EventBus;

/**
 * One status-bar notification per session for messages received while the app is in the
 * background; the chat screen cancels its session's notification when it shows the messages.
 */
public class IMNotificationManager extends IMManager {

    private static Logger logger = Logger.getLogger(IMNotificationManager.class);
    private static IMNotificationManager inst = new IMNotificationManager();

    public static IMNotificationManager instance() {
        return inst;
    }

    static final String CHANNEL_ID = "im_messages";

    @Override
    public void doOnStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    ctx.getString(R.string.im_channel_messages), NotificationManager.IMPORTANCE_DEFAULT);
            manager().createNotificationChannel(channel);
        }
    }

    public void onNormalLoginOk() {
        if (!EventBus.getDefault().isRegistered(inst)) {
            EventBus.getDefault().register(inst);
        }
    }

    @Override
    public void reset() {
        if (EventBus.getDefault().isRegistered(inst)) {
            EventBus.getDefault().unregister(inst);
        }
        if (ctx != null) {
            manager().cancelAll();
        }
    }

    public void onEvent(PriorityEvent event) {
        if (event.event != PriorityEvent.Event.MSG_RECEIVED_MESSAGE || !IMApplication.isAPPrunBackground()) {
            return;
        }
        MessageEntity msg = (MessageEntity) event.object;
        if (msg.isSend(IMLoginManager.instance().getLoginId())) {
            return;
        }
        Intent open = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(ctx, CHANNEL_ID) : new Notification.Builder(ctx);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(msg.getNick() == null || msg.getNick().isEmpty() ? ctx.getString(R.string.app_name) : msg.getNick())
                .setContentText(ctx.getString(R.string.im_new_message))
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(ctx, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        manager().notify(msg.getSessionKey(), 0, builder.build());
    }

    public void cancelSessionNotifications(String sessionKey) {
        manager().cancel(sessionKey, 0);
    }

    private NotificationManager manager() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
