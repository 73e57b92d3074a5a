// Stand-in for the game's server (https://game-api.example/), which is not to be had. It answers
// the calls of com.taldatro.jachtseizoen.api.APIRequests from state it keeps in memory, plus the
// fixed data in game-data.json beside it. Plain and unhardened: for tests and local runs only.
package gameserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Answers {"success":1,...} on success and {"success":0,"code":"1","message":...} on a refused
 * call, both with HTTP 200; code "2" means the login expired (unknown user or wrong token). Dates
 * and nextReleaseTime are epoch seconds, booleans are 0/1.
 */
public class GameServer {

    /** A refused call; code "1" = refused, "2" = login expired. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class User {
        int id;
        String uid, token, name, nickname, deviceToken;
        long creationTime;
        Set<Integer> removedGames = new HashSet<>();
    }

    static class Member {
        int userId;
        double latitude, longitude, meters;
    }

    static class Game {
        int id, ownerId, gameTypeId, huntedId, winUserId;
        String name, password, winCode;
        long createTime, startTime, endTime, nextReleaseTime;
        boolean started, ended;
        Map<Integer, Member> players = new LinkedHashMap<>();
        List<double[]> released = new ArrayList<>(); // newest first
    }

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final JsonObject data;
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<Integer, Game> games = new LinkedHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    GameServer(JsonObject data) {
        this.data = data;
    }

    /** Starts a server with empty state on 127.0.0.1; port 0 picks a free port. */
    public static HttpServer start(int port) {
        try (InputStream in = GameServer.class.getResourceAsStream("/gameserver/game-data.json")) {
            if (in == null) throw new IllegalStateException("/gameserver/game-data.json not on the class path");
            GameServer gameServer = new GameServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", gameServer::handle);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Game server stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            out = route(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()), auth);
            if (out == null) {
                status = 404;
                out = failure("1", "Unknown path");
            }
        } catch (Fail f) {
            out = failure(f.code, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = failure("1", e.toString());
        }
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject route(String path, Map<String, String> q, String auth) {
        switch (path) {
            case "/userData/getOrCreateGigya": return ok("user", profile(getOrCreateUser(q)));
            case "/userData/getUserProfile": return ok("user", profile(auth(q, auth)));
            case "/game/getGameTypes": return ok("gameTypes", data.get("gameTypes"));
            case "/publicData/getVersions": return ok("data", data.get("versions"));
            case "/publicData/getPopup": return ok("data", data.get("popup"));
            case "/publicData/getVideo": return ok("data", data.get("video"));
            case "/news/getItems": return ok("data", data.get("newsItems"));
            case "/news/getActions": return ok("data", data.get("actions"));
            case "/notifications/deviceRegister":
                userByToken(auth).deviceToken = q.get("deviceToken");
                return ok(null, null);
            case "/game/getGameList": return ok("gameList", gameList(auth(q, auth)));
            default:
                if (!path.startsWith("/game/")) return null;
                return gameCall(path.substring("/game/".length()), q, auth(q, auth));
        }
    }

    /** Calls under /game/: those that read a game answer it under "game", the others only success. */
    private JsonObject gameCall(String call, Map<String, String> q, User user) {
        if (call.equals("createGame")) return ok("game", gameJson(createGame(user, num(q, "gameTypeId"), q.get("name")), user));
        if (call.equals("joinGame")) return ok("game", gameJson(joinGame(user, q.get("password")), user));
        Game game = games.get(num(q, "gameId"));
        if (game == null) throw new Fail("1", "Unknown game");
        tick(game);
        switch (call) {
            case "getLobby":
            case "getStatistics":
                return ok("game", gameJson(game, user));
            case "getGameStatus":
                reportLocation(game, user, q);
                return ok("game", gameJson(game, user));
            case "editGame":
                editGame(game, user, q);
                break;
            case "setHunted":
                requireOwner(game, user);
                if (!game.players.containsKey(num(q, "appUserId"))) throw new Fail("1", "Not a player of this game");
                game.huntedId = num(q, "appUserId");
                break;
            case "leaveGame":
                if (game.players.remove(user.id) == null) throw new Fail("1", "Not in this game");
                if (game.huntedId == user.id) game.huntedId = 0;
                break;
            case "startGame":
                startGame(game, user);
                break;
            case "endGame":
                requireOwner(game, user);
                if (!game.ended) end(game, 0);
                break;
            case "winGame":
                winGame(game, user, q.get("winCode"));
                break;
            case "removeHistory":
                user.removedGames.add(game.id);
                break;
            default:
                return null;
        }
        return ok(null, null);
    }

    // ---- users ----

    private User getOrCreateUser(Map<String, String> q) {
        String uid = q.get("uid");
        if (uid == null || uid.isEmpty()) throw new Fail("1", "Missing uid");
        User user = null;
        for (User u : users.values()) if (u.uid.equals(uid)) user = u;
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.uid = uid;
            user.token = UUID.randomUUID().toString();
            user.creationTime = now();
            users.put(user.id, user);
        }
        String first = q.getOrDefault("firstName", ""), last = q.getOrDefault("lastName", "");
        if (!first.isEmpty() || !last.isEmpty()) {
            user.nickname = first.isEmpty() ? last : first;
            user.name = (first + " " + last).trim();
        } else if (user.nickname == null) {
            user.nickname = user.name = "Speler " + user.id;
        }
        return user;
    }

    private User auth(Map<String, String> q, String token) {
        User user = null;
        try {
            user = users.get(Integer.parseInt(q.get("userId")));
        } catch (NumberFormatException ignored) {
        }
        if (user == null || !user.token.equals(token)) throw new Fail("2", "Login expired");
        return user;
    }

    private User userByToken(String token) {
        for (User u : users.values()) if (u.token.equals(token)) return u;
        throw new Fail("2", "Login expired");
    }

    private JsonObject profile(User user) {
        int games = 0, won = 0, hunted = 0, hunter = 0;
        long meters = 0, playTime = 0;
        for (Game g : this.games.values()) {
            Member m = g.players.get(user.id);
            if (m == null || !g.started || !g.ended) continue;
            games++;
            meters += (long) m.meters;
            playTime += g.endTime - g.startTime;
            if (g.winUserId == user.id) won++;
            if (g.huntedId == user.id) hunted++;
            else hunter++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("token", user.token);
        o.addProperty("name", user.name);
        o.addProperty("nickname", user.nickname);
        o.addProperty("numberOfGames", games);
        o.addProperty("numberOfMeters", meters);
        o.addProperty("numberWon", won);
        o.addProperty("numberHunted", hunted);
        o.addProperty("numberHunter", hunter);
        o.addProperty("playTime", playTime);
        o.addProperty("creationTime", user.creationTime);
        return o;
    }

    // ---- games ----

    private Game createGame(User user, int gameTypeId, String name) {
        gameType(gameTypeId);
        if (name == null || name.trim().isEmpty()) throw new Fail("1", "Missing name");
        Game game = new Game();
        game.id = games.size() + 1;
        game.ownerId = user.id;
        game.gameTypeId = gameTypeId;
        game.name = name;
        game.createTime = now();
        do {
            game.password = code(6);
        } while (findByPassword(game.password) != null);
        game.winCode = code(5);
        addMember(game, user);
        games.put(game.id, game);
        return game;
    }

    private Game joinGame(User user, String password) {
        Game game = password == null ? null : findByPassword(password.trim());
        if (game == null || game.started || game.ended) throw new Fail("1", "Unknown code");
        if (!game.players.containsKey(user.id)) addMember(game, user);
        return game;
    }

    private void editGame(Game game, User user, Map<String, String> q) {
        requireOwner(game, user);
        if (game.started) throw new Fail("1", "Game already started");
        String name = q.get("name");
        if (name != null && !name.trim().isEmpty()) game.name = name;
        if (q.containsKey("gameTypeId")) {
            gameType(num(q, "gameTypeId"));
            game.gameTypeId = num(q, "gameTypeId");
        }
        if (q.containsKey("kickedUsers") && !q.get("kickedUsers").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(q.get("kickedUsers")).getAsJsonArray()) {
                if (e.getAsInt() != game.ownerId) game.players.remove(e.getAsInt());
            }
        }
        if (q.containsKey("huntedId")) game.huntedId = num(q, "huntedId");
        if (!game.players.containsKey(game.huntedId)) game.huntedId = 0;
    }

    private void startGame(Game game, User user) {
        requireOwner(game, user);
        if (game.started) throw new Fail("1", "Game already started");
        if (game.players.size() < 2 || game.huntedId == 0) throw new Fail("1", "Need 2 players and a hunted player");
        game.started = true;
        game.startTime = now();
        game.nextReleaseTime = game.startTime + releaseInterval(game);
    }

    private void winGame(Game game, User user, String winCode) {
        if (!game.started || game.ended) throw new Fail("1", "Game is not running");
        if (!game.players.containsKey(user.id) || user.id == game.huntedId) throw new Fail("1", "Only a hunter can win");
        if (winCode == null || !winCode.trim().equalsIgnoreCase(game.winCode)) throw new Fail("1", "Wrong code");
        end(game, user.id);
    }

    private void reportLocation(Game game, User user, Map<String, String> q) {
        Member m = game.players.get(user.id);
        if (m == null || !q.containsKey("latitude") || !q.containsKey("longitude")) return;
        double lat = Double.parseDouble(q.get("latitude")), lng = Double.parseDouble(q.get("longitude"));
        if (lat == 0 && lng == 0) return; // no fix yet
        if (game.started && !game.ended && (m.latitude != 0 || m.longitude != 0)) {
            m.meters += distance(m.latitude, m.longitude, lat, lng);
        }
        m.latitude = lat;
        m.longitude = lng;
    }

    /** Releases the hunted's location at each interval and ends the game when its time is up. */
    private void tick(Game game) {
        if (!game.started || game.ended) return;
        long now = now(), endAt = game.startTime + gameType(game.gameTypeId).get("duration").getAsLong();
        while (game.nextReleaseTime <= now && game.nextReleaseTime <= endAt) {
            Member hunted = game.players.get(game.huntedId);
            if (hunted != null && (hunted.latitude != 0 || hunted.longitude != 0)) {
                game.released.add(0, new double[]{hunted.latitude, hunted.longitude});
            }
            game.nextReleaseTime += releaseInterval(game);
        }
        if (now >= endAt) end(game, game.huntedId); // the hunted got away
    }

    private void end(Game game, int winUserId) {
        game.ended = true;
        game.endTime = game.started ? now() : game.createTime;
        game.winUserId = winUserId;
    }

    private JsonObject gameList(User user) {
        JsonArray active = new JsonArray(), ended = new JsonArray();
        for (Game g : games.values()) {
            tick(g);
            if (!g.players.containsKey(user.id)) continue;
            if (!g.ended) active.add(gameJson(g, user));
            else if (!user.removedGames.contains(g.id)) ended.add(gameJson(g, user));
        }
        JsonObject o = new JsonObject();
        o.add("active", active);
        o.add("ended", ended);
        return o;
    }

    private JsonObject gameJson(Game g, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("gameName", g.name);
        o.addProperty("appUserId", g.ownerId);
        o.addProperty("huntedUserId", g.huntedId);
        o.addProperty("winUserId", g.winUserId);
        o.addProperty("gameTypeId", g.gameTypeId);
        o.addProperty("password", g.password);
        if (viewer.id == g.huntedId) o.addProperty("winCode", g.winCode);
        o.addProperty("duration", !g.started ? 0 : (g.ended ? g.endTime : now()) - g.startTime);
        o.addProperty("currentTime", now());
        o.addProperty("createTime", g.createTime);
        if (g.started) o.addProperty("startTime", g.startTime);
        o.addProperty("started", g.started ? 1 : 0);
        o.addProperty("ended", g.ended ? 1 : 0);
        o.addProperty("processed", g.ended ? 1 : 0);
        o.addProperty("nextReleaseTime", g.started && !g.ended ? g.nextReleaseTime : 0);
        JsonArray players = new JsonArray();
        for (Member m : g.players.values()) {
            JsonObject p = player(g, m, viewer);
            players.add(p);
            if (m.userId == g.huntedId) o.add("huntedUser", p);
            if (m.userId == g.winUserId) o.add("winUser", p);
        }
        o.add("players", players);
        JsonArray locations = new JsonArray();
        for (double[] l : g.released) {
            JsonObject loc = new JsonObject();
            loc.addProperty("latitude", l[0]);
            loc.addProperty("longitude", l[1]);
            locations.add(loc);
        }
        o.add("huntedLocations", locations);
        return o;
    }

    private JsonObject player(Game g, Member m, User viewer) {
        User user = users.get(m.userId);
        boolean hunted = m.userId == g.huntedId;
        double lat = m.latitude, lng = m.longitude;
        if (hunted && viewer.id != m.userId) { // others only see the released locations
            lat = g.released.isEmpty() ? 0 : g.released.get(0)[0];
            lng = g.released.isEmpty() ? 0 : g.released.get(0)[1];
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", m.userId);
        p.addProperty("hunted", hunted ? 1 : 0);
        p.addProperty("nickname", user.nickname);
        p.addProperty("distanceHunted", (int) m.meters);
        p.addProperty("distanceTravelled", (int) m.meters);
        p.addProperty("latitude", lat);
        p.addProperty("longitude", lng);
        return p;
    }

    // ---- helpers ----

    private void addMember(Game game, User user) {
        Member m = new Member();
        m.userId = user.id;
        game.players.put(user.id, m);
    }

    private void requireOwner(Game game, User user) {
        if (game.ownerId != user.id) throw new Fail("1", "Only the game's creator may do this");
    }

    private Game findByPassword(String password) {
        for (Game g : games.values()) if (g.password.equalsIgnoreCase(password)) return g;
        return null;
    }

    private JsonObject gameType(int id) {
        for (JsonElement e : data.getAsJsonArray("gameTypes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Fail("1", "Unknown game type");
    }

    private long releaseInterval(Game game) {
        long interval = gameType(game.gameTypeId).get("releaseInterval").getAsLong();
        return game.gameTypeId == 4 ? interval * 2 : interval; // the app counts type 4 double
    }

    private String code(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        return sb.toString();
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static int num(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            throw new Fail("1", "Missing or bad " + key);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        if (key != null) o.add(key, value);
        return o;
    }

    private static JsonObject failure(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return q;
    }
}
