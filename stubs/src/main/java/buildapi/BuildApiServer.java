// Stand-in for the build API server: serves the three calls the mod makes on 127.0.0.1 from a data
// folder holding accounts/<uuid>.json ({"selectedBuildId": "…"}) and builds/<id>.json (a build).
package buildapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BuildApiServer {

    // Version 1.16 has no cherry blocks: the API sends these in their place.
    private static final Map<String, String> BLOCKS_1_16 = Map.of("cherry_leaves", "pink_wool", "cherry_log", "oak_log");

    private final HttpServer server;
    private final Path dataDir;
    // Selected builds set through setSelectedBuildId, by UUID; the data folder is left untouched.
    private final Map<String, String> selected = new ConcurrentHashMap<>();

    private BuildApiServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving at once; port 0 takes any free port. */
    public static BuildApiServer start(int port, Path dataDir) throws IOException {
        return new BuildApiServer(port, dataDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Arguments: port (0 = any), data folder. */
    public static void main(String[] args) throws IOException {
        BuildApiServer api = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("listening on " + api.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JsonObject answer = switch (call) {
            case "getSelectedBuildId" -> getSelectedBuildId(query.get("uuid"));
            case "setSelectedBuildId" -> setSelectedBuildId(query.get("uuid"), query.get("buildId"));
            case "getBuildData" -> getBuildData(query.get("id"), query.get("version"));
            default -> error("unknown-call");
        };
        int status = answer.has("error") ? 404 : 200;
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status
                + (answer.has("error") ? " " + answer.get("error").getAsString() : ""));
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject getSelectedBuildId(String uuid) throws IOException {
        JsonObject account = read("accounts", uuid);
        if (account == null) return error("getbuildid/no-account");
        String buildId = selected.get(uuid);
        if (buildId == null && account.has("selectedBuildId")) buildId = account.get("selectedBuildId").getAsString();
        if (buildId == null) return error("getbuildid/no-build-selected");
        JsonObject answer = new JsonObject();
        answer.addProperty("buildId", buildId);
        return answer;
    }

    private JsonObject setSelectedBuildId(String uuid, String buildId) throws IOException {
        if (read("accounts", uuid) == null) return error("setbuildid/no-account");
        if (read("builds", buildId) == null) return error("setbuildid/not-found");
        selected.put(uuid, buildId);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        return answer;
    }

    private JsonObject getBuildData(String id, String version) throws IOException {
        JsonObject build = read("builds", id);
        if (build == null) return error("getbuilddata/not-found");
        if ("1.16".equals(version)) {
            // Names only: the sample builds write cherry blocks by name. Leaves lose their data.
            var ids = build.getAsJsonArray("blockIds");
            var data = build.getAsJsonArray("blockData");
            for (int i = 0; i < ids.size(); i++) {
                JsonPrimitive blockId = ids.get(i).getAsJsonPrimitive();
                String replacement = blockId.isString() ? BLOCKS_1_16.get(blockId.getAsString()) : null;
                if (replacement == null) continue;
                ids.set(i, new JsonPrimitive(replacement));
                if (replacement.equals("pink_wool")) data.set(i, new JsonPrimitive(""));
            }
        }
        return build;
    }

    /** The JSON file dataDir/folder/name.json, or null when the name isn't a plain id or there is no such file. */
    private JsonObject read(String folder, String name) throws IOException {
        if (name == null || !name.matches("[A-Za-z0-9-]+")) return null;
        Path file = dataDir.resolve(folder).resolve(name + ".json");
        return Files.isRegularFile(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : null;
    }

    private static JsonObject error(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", code);
        return answer;
    }
}
