// Stand-in for NetStatusBus (com.sunchen.netbus.NetStatusBus), which no registry serves: keeps
// the registered subscribers. The library calls a subscriber's @NetSubscribe methods when the
// network changes; the app has none, so a change has no one to tell.
package com.sunchen.netbus;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class NetStatusBus {

    private static final NetStatusBus INSTANCE = new NetStatusBus();

    private final List<Object> subscribers = new ArrayList<>();
    private Application application;

    public static NetStatusBus getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
