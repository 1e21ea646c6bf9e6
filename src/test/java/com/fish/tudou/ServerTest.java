package com.fish.tudou;

import com.dradebex.net.ServerSetting;
import com.fish.tudou.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;

/** A test class of the app against its own in-process stand-in server, where the app's HTTP is sent. */
public abstract class ServerTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StandInServer(0).start();
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }
}
