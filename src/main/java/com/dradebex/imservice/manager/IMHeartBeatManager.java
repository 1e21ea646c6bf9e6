package com.dradebex.imservice.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradebex.imservice.service.SocketService;
import com.dradebex.utils.Logger;

/**
 * Keeps the message-server connection alive while logged in: binds SocketService, whose timer
 * sends the heartbeat, after login, and unbinds it (stopping the timer) on reset.
 */
public class IMHeartBeatManager extends IMManager {

    private static Logger logger = Logger.getLogger(IMHeartBeatManager.class);
    private static IMHeartBeatManager inst = new IMHeartBeatManager();

    public static IMHeartBeatManager instance() {
        return inst;
    }

    private boolean bound = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.d("heartbeat#SocketService connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.d("heartbeat#SocketService disconnected");
        }
    };

    @Override
    public void doOnStart() {
    }

    /** Starts the heartbeat once the user is logged in to the message server. */
    public void onloginNetSuccess() {
        if (!bound && ctx != null) {
            bound = ctx.bindService(new Intent(ctx, SocketService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void reset() {
        if (bound) {
            ctx.unbindService(connection);
            bound = false;
        }
    }
}
