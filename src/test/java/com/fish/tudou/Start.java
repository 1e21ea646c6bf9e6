package com.fish.tudou;

import com.dradebex.net.ServerSetting;
import com.fish.tudou.standin.StandInServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.IOException;

/**
 * The start command: the stand-in server on localhost, then the app under Robolectric (its host
 * here) from IMApplication and the launcher, with the setting pointed at the server.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer(port).start();
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("stand-in server on " + server.baseUrl());
        Result result = new JUnitCore().run(FirstScreen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
