/*
 * Binds with BIND_AUTO_CREATE, so binding also creates the service, and keeps the service handed
 * back until disconnect or until the system drops the connection; getIMService() is null before
 * and after.
 */
package com.dradebex.imservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradebex.imservice.service.IMService;
import com.dradebex.utils.Logger;

/**
 * Binds a screen to IMService: connect in onCreate, disconnect in onDestroy; onIMServiceConnected
 * runs once getIMService() has the service.
 */
public abstract class IMServiceConnector {

    private static Logger logger = Logger.getLogger(IMServiceConnector.class);

    private IMService imService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            imService = ((IMService.IMServiceBinder) service).getService();
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            imService = null;
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public IMService getIMService() {
        return imService;
    }

    public boolean connect(Context ctx) {
        // False when binding fails; onIMServiceConnected then never runs.
        return ctx.bindService(new Intent(ctx, IMService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context ctx) {
        try {
            ctx.unbindService(connection);
        } catch (IllegalArgumentException e) {
            logger.w("im#not bound: %s", e);
        }
        // Android does not call onServiceDisconnected for an unbind, so subclasses are not told
        // here.
        imService = null;
    }

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();
}
