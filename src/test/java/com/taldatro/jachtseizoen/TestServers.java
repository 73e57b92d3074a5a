package com.taldatro.jachtseizoen;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.UncheckedIOException;
import java.net.URI;
import java.util.function.Supplier;

import consentserver.ConsentServer;
import gameserver.GameServer;

/**
 * The game server stand-in for the tests, on the port of game.api.url that the build reserved; the consent
 * servers' stand-in on a free port.
 */
public final class TestServers {

    /** Starts it once for the whole run; a later call finds the port taken and uses the running one. */
    public static void startGameServer() {
        try {
            GameServer.start(URI.create(FlavourConstants.API_BASE_URL).getPort());
        } catch (UncheckedIOException alreadyRunning) {
            // started by an earlier test class
        }
    }

    /** Starts the consent servers' stand-in and points consent.api.url at it. */
    public static HttpServer startConsentServer() {
        HttpServer server = ConsentServer.start(0);
        System.setProperty("consent.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** Runs the main looper, where Retrofit delivers, until the answer is there. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = value.get();
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            result = value.get();
        }
        assertNotNull(result);
        return result;
    }
}
