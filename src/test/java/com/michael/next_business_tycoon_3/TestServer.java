package com.michael.next_business_tycoon_3;

import com.michael.next_business_tycoon_3.api.ApiClient;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import gameserver.GameServer;

/**
 * Starts the game server's stand-in once for the test run, on a free loopback port, and points
 * the app at it through ApiClient's host setting.
 */
public class TestServer {
    private static GameServer server;

    public static GameServer start() throws Exception {
        if (server == null)
            server = GameServer.start(0);
        ApiClient.HOST = "127.0.0.1";
        ApiClient.PORT = String.valueOf(server.port());
        new ApiClient();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (the HTTP answers arrive on other threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }
}
