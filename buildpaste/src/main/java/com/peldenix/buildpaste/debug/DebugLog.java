/*
 * Logs categorised messages through an SLF4J logger named "buildpaste", and in developer mode also
 * shows errors and HTTP results in chat to every online player. setServer stores the server used
 * for the chat copy. Until a server is set, or after it is set to null, the chat copy is skipped
 * while console logging still happens. error and http build a coloured Component and pass it to
 * sendToChatInDeveloperMode, which queues delivery on the server thread.
 */
package com.peldenix.buildpaste.debug;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Categorised logging; in developer mode errors and HTTP results are also sent to chat.
 */
public class DebugLog {

    public enum Category {
        CHAT_ERROR,
        HTTP,
        PASTE,
        UPLOAD,
        LIFECYCLE,
        TASK
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("buildpaste");

    // True outside of a production jar and via -Dbuildpaste.dev=true.
    public static final boolean DEVELOPER_MODE = FabricLoader.getInstance().isDevelopmentEnvironment()
            || Boolean.getBoolean("buildpaste.dev");

    private static MinecraftServer server = null;

    public static void setServer(MinecraftServer currentServer) {
        server = currentServer;
    }

    public static void info(Category category, String message) {
        LOGGER.info("[{}] {}", category, message);
    }

    public static void warn(Category category, String message) {
        LOGGER.warn("[{}] {}", category, message);
    }

    public static void error(Category category, String message) {
        error(category, message, null);
    }

    /**
     * The throwable is the argument after both placeholders, so SLF4J logs it as the exception
     * with its stack trace rather than filling a placeholder.
     */
    public static void error(Category category, String message, Throwable throwable) {
        if (throwable != null) {
            LOGGER.error("[{}] {}", category, message, throwable);
        } else {
            LOGGER.error("[{}] {}", category, message);
        }

        // Chat shows only the throwable's toString() in brackets, for example "[HTTP] upload
        // failed after 120ms (java.io.IOException: timeout)", not its stack trace.
        sendToChatInDeveloperMode(Component.literal("[" + category + "] " + message
                + (throwable != null ? " (" + throwable + ")" : ""))
                .withStyle(ChatFormatting.RED));
    }

    /**
     * Successful requests are logged at info level and shown in aqua; failures go through
     * httpFailure and appear in red.
     */
    public static void http(String requestName, int responseCode, long elapsedMs) {
        LOGGER.info("[{}] {} -> {} ({}ms)", Category.HTTP, requestName, responseCode, elapsedMs);

        sendToChatInDeveloperMode(Component.literal("[HTTP] " + requestName + " -> " + responseCode
                + " (" + elapsedMs + "ms)")
                .withStyle(ChatFormatting.AQUA));
    }

    /**
     * Failures reuse error() under the HTTP category, so they also reach chat in developer mode.
     */
    public static void httpFailure(String requestName, long elapsedMs, Throwable throwable) {
        error(Category.HTTP, requestName + " failed after " + elapsedMs + "ms", throwable);
    }

    private static void sendToChatInDeveloperMode(Component message) {
        if (!DEVELOPER_MODE) return;

        // The field is read once into a local, so the null check and the queued lambda use the
        // same server even if setServer runs in between.
        MinecraftServer currentServer = server;
        if (currentServer == null) return;

        // Messages are sent on the server thread, since callers may run on other threads.
        currentServer.execute(() -> {
            // Every online player gets the message, not only the player whose action caused it.
            for (ServerPlayer player : currentServer.getPlayerList().getPlayers()) {
                player.sendSystemMessage(message);
            }
        });
    }
}
