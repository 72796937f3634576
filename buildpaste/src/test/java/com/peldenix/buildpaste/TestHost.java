package com.peldenix.buildpaste;

import buildapi.BuildApiServer;
import host.Host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Starts the build API stand-in on a loopback port, over a copy of its sample data, and the stand-in
 * host pointed at it, once per test JVM (surefire forks one per test class).
 */
public final class TestHost {

    /** The API stand-in's data folder for this JVM; tests may change it. */
    public static Path data;

    private TestHost() {
    }

    public static void start(boolean developerMode) {
        if (data != null) return;
        try {
            data = Files.createTempDirectory("buildapi");
            Path source = Path.of("../stubs/data");
            try (Stream<Path> files = Files.walk(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, data.resolve(source.relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
            BuildApiServer server = BuildApiServer.start(0, data);
            System.setProperty("buildpaste.api", "http://127.0.0.1:" + server.port() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("buildpaste.dev", String.valueOf(developerMode));
        Host.start();
    }

    /**
     * Holds a fresh placer (status "selected"), looks west at the ground, left clicks and returns what
     * the load printed (developer-mode chat included, which arrives a tick after the load).
     */
    public static String load() {
        return act("give air", "tick", "give buildpaste:build_placer", "tick", "look 90 60", "attack", "tick 3");
    }

    /** Makes the build the account's selected one in the API stand-in's data. */
    public static void selectOnAccount(String buildId) throws IOException {
        Files.writeString(data.resolve("accounts/" + Host.PLAYER_UUID + ".json"), "{\"selectedBuildId\": \"" + buildId + "\"}");
    }

    /** Performs the actions in order and returns all they printed. */
    public static String act(String... actions) {
        StringBuilder out = new StringBuilder();
        for (String action : actions) {
            out.append(Host.act(action));
        }
        return out.toString();
    }
}
