package com.michael.next_business_tycoon_3;

import com.michael.next_business_tycoon_3.api.ApiClient;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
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

    /**
     * Points the app at a server that answers every operation with this status and body, and keeps
     * each operation's form (by its query) in forms.
     */
    public static HttpServer answering(int status, String body, Map<String, String> forms) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8")) {
                forms.put(exchange.getRequestURI().getQuery(), scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        ApiClient.PORT = String.valueOf(server.getAddress().getPort());
        new ApiClient();
        return server;
    }
}
