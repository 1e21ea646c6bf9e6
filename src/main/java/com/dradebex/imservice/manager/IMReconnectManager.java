package com.dradebex.imservice.manager;

import android.os.Handler;
import android.os.Looper;

import com.dradebex.beans.UserInfo;
import com.dradebex.events.LoginEvent;
import com.dradebex.events.ReconnectEvent;
import com.dradebex.utils.Logger;
import com.dradebex.utils.SPUtil;

import de.greenrobot.event.EventBus;

/**
 * Logs in to the message server again after the connection of a logged-in user is lost, waiting
 * longer after each failed try (3 s, doubling, at most a minute).
 */
public class IMReconnectManager extends IMManager {

    private static Logger logger = Logger.getLogger(IMReconnectManager.class);
    private static IMReconnectManager inst = new IMReconnectManager();

    public static IMReconnectManager instance() {
        return inst;
    }

    private static final int FIRST_DELAY_MS = 3000;
    private static final int MAX_DELAY_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int delayMs = FIRST_DELAY_MS;
    private boolean reconnecting = false;

    private final Runnable relogin = new Runnable() {
        @Override
        public void run() {
            if (SPUtil.getData(UserInfo.class) == null) {
                reconnecting = false;
                return;
            }
            logger.d("reconnect#relogin, next wait %d ms", delayMs);
            IMLoginManager.instance().relogin();
        }
    };

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        handler.removeCallbacks(relogin);
        reconnecting = false;
        delayMs = FIRST_DELAY_MS;
    }

    /** The connection was lost while logged in. */
    public void onDisconnected() {
        reconnecting = true;
        schedule();
    }

    /** The outcome of a login: a reconnect ends on success and tries again later on failure. */
    public void onLoginEvent(LoginEvent event) {
        if (!reconnecting) {
            return;
        }
        if (event == LoginEvent.LOGIN_OK) {
            reset();
            EventBus.getDefault().post(ReconnectEvent.USER_RECONNECT_COMPLETE);
        } else if (event == LoginEvent.LOGIN_MSG_SERVER_ADDRS_FAILED || event == LoginEvent.LOGIN_AUTH_FAILED) {
            EventBus.getDefault().post(ReconnectEvent.USER_RECONNECT_FAILURE);
            delayMs = Math.min(delayMs * 2, MAX_DELAY_MS);
            schedule();
        }
    }

    private void schedule() {
        handler.removeCallbacks(relogin);
        handler.postDelayed(relogin, delayMs);
    }
}
