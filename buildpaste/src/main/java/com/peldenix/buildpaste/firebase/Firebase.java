package com.peldenix.buildpaste.firebase;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldenix.buildpaste.debug.DebugLog;
import com.peldenix.buildpaste.player.PlayerDataManager;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;

/**
 * Client of the build API. Calls block, so they run off the game threads. Every error is thrown as
 * an exception whose message is the error code: the API's own (e.g. "getbuildid/no-account") or
 * "http/unreachable" (no answer) and "http/bad-response" (an answer that isn't what was asked).
 */
public class Firebase {

    // Set with -Dbuildpaste.api=http://127.0.0.1:<port>/ to use another server, e.g. the stand-in.
    public static String apiEndpoint = System.getProperty("buildpaste.api", "https://buildpaste.example/api/");

    // Sent as the version parameter of getBuildData, so the API converts builds for this game version.
    public static final String MINECRAFT_VERSION = "26.2";

    /**
     * Developer override of the version parameter (devtest step 6); null sends MINECRAFT_VERSION.
     */
    public static volatile String devVersionOverride = null;

    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * Builds by id. A build is fetched once and then served from here until devForgetCachedBuild.
     */
    private static final Map<String, BuildDataStore> BUILD_CACHE = new ConcurrentHashMap<>();

    /**
     * Takes the id as it goes into the URL; getBuildData encodes it first.
     */
    public static String getBuildDataPath(String id) {
        String version = devVersionOverride != null ? devVersionOverride : MINECRAFT_VERSION;
        return "getBuildData?id=" + id + "&version=" + encode(version);
    }

    /**
     * Also records the id as the player's selected build.
     */
    public static String getSelectedBuildingID(Player player) throws Exception {
        String buildId = get("getSelectedBuildId", "getSelectedBuildId?uuid=" + encode(player.getStringUUID()),
                json -> json.get("buildId").getAsString());
        PlayerDataManager.getOrCreatePlayerData(player).setSelectedBuildId(buildId);
        return buildId;
    }

    /**
     * Returns 1 on success and 0 on any error; it never throws.
     */
    public static int setSelectedBuildingID(String uuid, String id) {
        try {
            return get("setSelectedBuildId", "setSelectedBuildId?uuid=" + encode(uuid) + "&buildId=" + encode(id),
                    json -> json.get("result").getAsInt());
        } catch (Exception exception) {
            DebugLog.warn(DebugLog.Category.HTTP, "setSelectedBuildId failed: " + exception.getMessage());
            return 0;
        }
    }

    public static BuildDataStore getBuildData(String id) throws Exception {
        BuildDataStore build = BUILD_CACHE.get(id);
        if (build != null) return build;
        build = get("getBuildData", getBuildDataPath(encode(id)), BuildDataStore::new);
        BUILD_CACHE.put(id, build);
        return build;
    }

    /**
     * Null when the build was never fetched (or was forgotten), and for a null id.
     */
    public static BuildDataStore getLocallyStoredBuildData(String id) {
        return id == null ? null : BUILD_CACHE.get(id);
    }

    public static void devForgetCachedBuild(String id) {
        BUILD_CACHE.remove(id);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Sends one GET request and reads the answer with read. An answer with an "error" field throws
     * that code. A request that got no answer is logged with httpFailure, any answer with http.
     */
    private static <T> T get(String name, String path, Function<JsonObject, T> read) throws Exception {
        long start = System.currentTimeMillis();
        HttpResponse<String> response;
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(apiEndpoint + path))
                    .timeout(Duration.ofSeconds(30)).GET().build();
            response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException exception) {
            if (exception instanceof InterruptedException) Thread.currentThread().interrupt();
            DebugLog.httpFailure(name, System.currentTimeMillis() - start, exception);
            throw new Exception("http/unreachable", exception);
        }
        DebugLog.http(name, response.statusCode(), System.currentTimeMillis() - start);

        try {
            JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
            if (json.has("error")) {
                throw new Exception(json.get("error").getAsString());
            }
            if (response.statusCode() != 200) {
                throw new Exception("http/bad-response");
            }
            return read.apply(json);
        } catch (RuntimeException exception) {
            // Not JSON, or a field missing or of the wrong type.
            throw new Exception("http/bad-response", exception);
        }
    }
}
