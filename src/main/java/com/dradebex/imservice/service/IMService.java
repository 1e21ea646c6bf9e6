/*
 * Keeps the service in the foreground and drives the managers from login status. Each start shows
 * a low-importance notification and calls relogin when a user and token from the HTTP login are
 * stored but the message server is not logged in. LoginEvent posts, sticky ones included, arrive
 * off the main thread: LOGIN_OK starts the managers, LOGIN_OUT resets them and clears the sticky
 * event, and any other status goes to the reconnect manager. Screens that bind it reach the same
 * process-wide managers through the binder.
 */
package com.dradebex.imservice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.dradebex.app.AppManage;
import com.dradebex.beans.UserInfo;
import com.dradebex.db.DBInterface;
import com.dradebex.events.LoginEvent;
import com.dradebex.imservice.manager.IMAudioCallManager;
import com.dradebex.imservice.manager.IMEmojiManager;
import com.dradebex.imservice.manager.IMHeartBeatManager;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMMessageManager;
import com.dradebex.imservice.manager.IMNotificationManager;
import com.dradebex.imservice.manager.IMReconnectManager;
import com.dradebex.imservice.manager.IMSocketManager;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.imservice.manager.IMUnreadMsgManager;
import com.dradebex.sp.ConfigurationSp;
import com.dradebex.utils.Logger;
import com.dradebex.utils.SPUtil;
import com.fish.tudou.R;

import de.greenrobot.event.EventBus;

/**
 * The IM service: runs in the foreground while the app lives, logs the stored user in to the
 * message server, starts the managers' work on login and resets them on logout, and hands the
 * managers to the screens that bind it (IMServiceConnector).
 */
public class IMService extends Service {

    private static Logger logger = Logger.getLogger(IMService.class);

    /** The application context, set by IMApplication before the managers start. */
    public static Context ctx;

    private static final int FOREGROUND_ID = 1;
    private static final String CHANNEL_ID = "im_service";

    private final IMServiceBinder binder = new IMServiceBinder();

    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.i("IMService onCreate");
        // Sticky registration hands over the last LoginEvent already posted, so a login that
        // finished before the service was created still starts the managers.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(FOREGROUND_ID, foregroundNotification());
        // A user whose HTTP login stored the user and token goes on to the message server.
        LoginEvent status = IMLoginManager.instance().getLoginStatus();
        // Skipped when the status is already LOGIN_OK, so a second start does not log in again;
        // with no stored user or an empty token the service just keeps running.
        if (SPUtil.getData(UserInfo.class) != null && !TextUtils.isEmpty(SPUtil.getString("token"))
                && status != LoginEvent.LOGIN_OK) {
            IMLoginManager.instance().relogin();
        }
        // START_STICKY lets the system recreate the service after killing it and call this again
        // with a null intent, which the method never reads.
        return START_STICKY;
    }

    private Notification foregroundNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.im_service_running))
                .build();
    }

    /**
     * EventBus calls this off the main thread, so starting and resetting the managers stays off
     * the UI thread.
     */
    public void onEventBackgroundThread(LoginEvent event) {
        switch (event) {
            case LOGIN_OK:
                onNormalLoginOk();
                break;
            case LOGIN_OUT:
                // Taken before onLogout, which resets the login manager.
                boolean kicked = IMLoginManager.instance().isKickout();
                onLogout();
                // Without this, the sticky LOGIN_OUT would be handed to the next sticky
                // registration and reset the managers again.
                EventBus.getDefault().removeStickyEvent(LoginEvent.class);
                if (kicked) {
                    toLoginScreen();
                }
                break;
            default:
                // Any status other than LOGIN_OK and LOGIN_OUT reaches only the reconnect manager;
                // no other manager sees it.
                IMReconnectManager.instance().onLoginEvent(event);
        }
    }

    /** Logged in to the message server (the database is open): each manager starts its work. */
    private void onNormalLoginOk() {
        IMUnreadMsgManager.instance().onNormalLoginOk();
        IMNotificationManager.instance().onNormalLoginOk();
        IMSessionManager.instance().onNormalLoginOk();
        IMMessageManager.instance().onLoginSuccess();
        IMEmojiManager.instance().onNormalLoginOk();
        IMAudioCallManager.instance().onNormalLoginOk();
        IMHeartBeatManager.instance().onloginNetSuccess();
        // The reconnect manager gets LOGIN_OK here, because the switch forwards only the other
        // statuses to it.
        IMReconnectManager.instance().onLoginEvent(LoginEvent.LOGIN_OK);
    }

    /** Logged out (the logout request is queued before this): every manager drops the user. */
    private void onLogout() {
        IMReconnectManager.instance().reset();
        IMHeartBeatManager.instance().reset();
        IMMessageManager.instance().reset();
        IMSessionManager.instance().reset();
        IMUnreadMsgManager.instance().reset();
        IMNotificationManager.instance().reset();
        IMEmojiManager.instance().reset();
        IMAudioCallManager.instance().reset();
        IMLoginManager.instance().reset();
        IMSocketManager.instance().reset();
    }

    /** Kicked out by a login elsewhere: every screen closes and the login screen opens. */
    private void toLoginScreen() {
        AppManage.getInstance().finishAllActivity();
        // The launcher entry of this package, or null when there is none, and then no screen opens
        // after all were finished.
        Intent login = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (login != null) {
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
            // starts it in a fresh task with nothing under it.
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same local binder, which IMServiceConnector casts to
        // IMServiceBinder; that cast works only for a binding in this process.
        return binder;
    }

    @Override
    public void onDestroy() {
        // Pairs with the sticky registration in onCreate, so a destroyed service no longer gets
        // login events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * These getters return process-wide singletons, not state of this service; only getConfigSp
     * passes the service as its context.
     */
    public IMLoginManager getLoginManager() {
        return IMLoginManager.instance();
    }

    public IMMessageManager getMessageManager() {
        return IMMessageManager.instance();
    }

    public IMSessionManager getSessionManager() {
        return IMSessionManager.instance();
    }

    public IMUnreadMsgManager getUnReadMsgManager() {
        return IMUnreadMsgManager.instance();
    }

    public IMNotificationManager getNotificationManager() {
        return IMNotificationManager.instance();
    }

    public IMAudioCallManager getAudiocallMgr() {
        return IMAudioCallManager.instance();
    }

    public ConfigurationSp getConfigSp() {
        return ConfigurationSp.instance(this);
    }

    public DBInterface getDbInterface() {
        return DBInterface.instance();
    }
}
