// Stand-in for the consent servers, which are not to be had: the settings, lists, location and usage
// hosts of com.selmemex.mobilesdk.ConsentSdk, and the policy server of the app's ConsentActivity.
// All are served on one port, each host under its own path prefix; it serves the app's own
// configuration and vendor lists (src/main/assets, which the build copies beside it) and the cookie
// policy beside it. Plain and unhardened: for tests and local runs only.
package consentserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Paths (the SDK's base URLs are the setting consent.api.url plus the prefix):
 * <ul>
 * <li>GET /settings/apps/{appId}/gdpr-mobile-selmemex.json: the app's configuration, for the appId
 * that the configuration file names;</li>
 * <li>GET /lists/vendor-list.json and /lists/purposes-{lang}.json: the vendor list and its
 * translations;</li>
 * <li>GET /: the country, {"country":...,"region":""}, from the system property consent.country
 * (default "NL"); the SDK asks the location host's root;</li>
 * <li>POST /usage/ingest/{stream}/records: keeps the posted record and answers
 * {"SequenceNumber":...,"ShardId":...}; GET on the same path lists the records kept. The streams
 * are tcf-mobile-audit-logs-stream-prod and tcf-mobile-daily-active-users-prod;</li>
 * <li>GET /policy/: the cookie policy, {"cookiePolicy":{"content":markdown}}.</li>
 * </ul>
 */
public class ConsentServer {

    private static final String CONFIGURATION = "gdpr-mobile-selmemex.json";
    /** The app's asset that is served as the configuration. */
    private static final String CONFIGURATION_FILE = "selmemex_config.json";

    private final String appId;
    /** Posted records by stream name, oldest first. */
    private final Map<String, List<JsonElement>> streams = new HashMap<>();
    private long sequenceNumber;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    ConsentServer() {
        appId = JsonParser.parseString(text(CONFIGURATION_FILE)).getAsJsonObject().get("appId").getAsString();
        streams.put("tcf-mobile-audit-logs-stream-prod", new ArrayList<>());
        streams.put("tcf-mobile-daily-active-users-prod", new ArrayList<>());
    }

    /** Starts a server with no records on 127.0.0.1; port 0 picks a free port. */
    public static HttpServer start(int port) {
        try {
            ConsentServer consentServer = new ConsentServer();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", consentServer::handle);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("Consent servers' stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String out;
        try {
            out = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange.getRequestBody());
            if (out == null) {
                status = 404;
                out = message("Not found");
            }
        } catch (JsonParseException e) {
            status = 400;
            out = message("Body is not JSON");
        } catch (RuntimeException e) {
            status = 500;
            out = message(e.toString());
        }
        byte[] body = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The answer's JSON, or null for an unknown path. */
    private String route(String method, String path, InputStream body) {
        boolean get = method.equals("GET");
        if (get && path.equals("/")) {
            JsonObject location = new JsonObject();
            location.addProperty("country", System.getProperty("consent.country", "NL"));
            location.addProperty("region", "");
            return gson.toJson(location);
        }
        if (get && path.equals("/policy/")) {
            JsonObject policy = new JsonObject(), cookiePolicy = new JsonObject();
            cookiePolicy.addProperty("content", text("cookie-policy.md"));
            policy.add("cookiePolicy", cookiePolicy);
            return gson.toJson(policy);
        }
        if (get && path.equals("/settings/apps/" + appId + "/" + CONFIGURATION)) return text(CONFIGURATION_FILE);
        if (get && path.startsWith("/lists/")) {
            String name = path.substring("/lists/".length());
            return name.equals("vendor-list.json") || name.matches("purposes-[a-z]{2}\\.json") ? text(name) : null;
        }
        if (path.startsWith("/usage/ingest/") && path.endsWith("/records")) {
            List<JsonElement> records = streams.get(path.substring("/usage/ingest/".length(), path.length() - "/records".length()));
            if (records == null) return null;
            if (get) return gson.toJson(records);
            if (!method.equals("POST")) return null;
            JsonElement record = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8));
            if (!record.isJsonObject()) throw new JsonParseException("not an object");
            records.add(record);
            JsonObject answer = new JsonObject();
            answer.addProperty("SequenceNumber", String.valueOf(++sequenceNumber));
            answer.addProperty("ShardId", "shardId-000000000000");
            return gson.toJson(answer);
        }
        return null;
    }

    /** A data file beside this class, or null when there is none. */
    private static String text(String name) {
        try (InputStream in = ConsentServer.class.getResourceAsStream("/consentserver/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return gson.toJson(o);
    }
}
