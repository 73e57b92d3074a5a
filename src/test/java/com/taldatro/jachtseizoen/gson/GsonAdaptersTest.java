/*
 * Checks the app's Gson adapters on real answers from a game server run in-process and on
 * hand-written JSON. The tests rely on dates being read from epoch seconds, on 0/1 and true being
 * read as booleans, and on a single object or an empty string being accepted where a list is
 * declared. The last test reads a policy with plain Gson and requires the result to survive Java
 * serialisation.
 */
package com.taldatro.jachtseizoen.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;
import com.taldatro.jachtseizoen.api.model.GameTypeResponse;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.api.model.PolicyResponse;
import com.taldatro.jachtseizoen.api.model.Profile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import gameserver.GameServer;

/** The game server stand-in's JSON read with the Gson setup of APIManager.customGsonSetup. */
public class GsonAdaptersTest {

    private static HttpServer server;
    /**
     * Built for each test instance; the three adapters cover the date, the 0/1 flags and the list
     * fields read below.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(boolean.class, new IntToBooleanSerializer())
            .registerTypeAdapterFactory(new ArrayAdapterFactory())
            .create();

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system choose a free port; get() reads the chosen port back from the
        // server's address.
        server = GameServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    private static String get(String pathAndQuery, String token) throws IOException {
        // Plain HTTP to the loopback address, with path and query after a single slash.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + pathAndQuery).openConnection();
        // The token goes into the Authorization header as given, with no scheme prefix.
        if (token != null) connection.setRequestProperty("Authorization", token);
        // The stream is closed by try-with-resources. An HTTP error status makes getInputStream
        // throw IOException, which fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void readsFlagsDatesAndListsOfTheServer() throws IOException {
        LoginData login = gson.fromJson(get("userData/getOrCreateGigya?uid=u1&firstName=Anna", null), LoginData.class);
        assertTrue(login.isSuccess());
        Profile profile = login.getProfile();
        assertEquals("Anna", profile.getNickname());
        // creationTime comes in epoch seconds
        assertTrue(Math.abs(profile.getCreationTime().getTime() - System.currentTimeMillis()) < 5000);

        GameTypeResponse types = gson.fromJson(get("game/getGameTypes", null), GameTypeResponse.class);
        assertEquals(4, types.getGameTypes().size());
        assertEquals(3600, types.getGameTypes().get(0).getDuration());
        assertEquals(300, types.getGameTypes().get(0).getReleaseInterval());

        // a wrong token: success 0 and code "2", the expired login
        LoginData refused = gson.fromJson(get("userData/getUserProfile?userId=" + profile.getId(), "wrong"), LoginData.class);
        assertFalse(refused.isSuccess());
        assertEquals("2", refused.getCode());
    }

    @Test
    public void readsASingleObjectOrAnotherValueWhereAListBelongs() {
        // gameTypes here is a single object, not an array, and it must come back as a one-element
        // list.
        GameTypeResponse single = gson.fromJson("{\"success\":1,\"gameTypes\":{\"id\":2,\"name\":\"Normaal\"}}", GameTypeResponse.class);
        assertEquals(1, single.getGameTypes().size());
        assertEquals(2, single.getGameTypes().get(0).getId());

        // An empty string where the list belongs must give an empty list, not null, or isEmpty()
        // would throw.
        assertTrue(gson.fromJson("{\"success\":1,\"gameTypes\":\"\"}", GameTypeResponse.class).getGameTypes().isEmpty());
        // success written as JSON true rather than 1 must also read as true.
        assertTrue(gson.fromJson("{\"success\":true,\"gameTypes\":[]}", GameTypeResponse.class).isSuccess());
    }

    @Test
    public void keepsAReadPolicyAnswerSerializable() throws IOException {
        // Plain Gson, without the app's adapters; the leading "### " heading in the content must
        // become the title Cookies.
        PolicyResponse policy = new Gson().fromJson("{\"cookiePolicy\":{\"content\":\"### Cookies\\nTekst\"}}", PolicyResponse.class);
        // writeObject throws NotSerializableException if any reachable object cannot be
        // serialised, so reaching the assertion shows the whole parsed graph can be.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(policy);
        assertEquals("Cookies", policy.getPolicy().getTitle());
    }
}
