package com.taldatro.jachtseizoen;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.UncheckedIOException;
import java.net.URI;
import java.util.function.Supplier;

import gameserver.GameServer;

/** The game server stand-in for the tests, on the port of game.api.url that the build reserved. */
public final class TestServers {

    /** Starts it once for the whole run; a later call finds the port taken and uses the running one. */
    public static void startGameServer() {
        try {
            GameServer.start(URI.create(FlavourConstants.API_BASE_URL).getPort());
        } catch (UncheckedIOException alreadyRunning) {
            // started by an earlier test class
        }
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
