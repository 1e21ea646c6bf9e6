package com.fish.tudou;

import com.dradebex.beans.UserInfo;
import com.dradebex.net.ServerSetting;
import com.dradebex.utils.SPUtil;
import com.fish.tudou.standin.Accounts;
import com.fish.tudou.standin.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;

/** A test class of the app against its own in-process stand-in server, where the app's HTTP is sent. */
public abstract class ServerTest {

    protected static StandInServer server;
    private static int nextPhone;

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

    /** What a login leaves behind in the app: the user and its token. */
    protected static void storeLogin(Accounts.User user, String token) {
        SPUtil.putData(new Gson().fromJson(new Gson().toJson(user.info()), UserInfo.class));
        SPUtil.putString("token", token);
    }

    /** A user signed up on the server with this nick and a phone number of its own. */
    protected static Accounts.User user(String nick) {
        JsonObject fields = new JsonObject();
        fields.addProperty("nick", nick);
        return server.accounts().signUp("137" + String.format("%08d", ++nextPhone), fields);
    }
}
