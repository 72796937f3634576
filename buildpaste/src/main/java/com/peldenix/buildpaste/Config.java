package com.peldenix.buildpaste;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-wide preview settings, kept in buildpaste.json in the loader's config dir.
 */
public class Config {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static boolean previewAnimation = true;
    public static boolean previewHighlights = true;

    /** The file's shape; keys missing from the file keep these defaults. */
    private static class Values {
        boolean previewAnimation = true;
        boolean previewHighlights = true;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("buildpaste.json");
    }

    public static void load() {
        // A missing file keeps the defaults; a broken one is logged and keeps them too.
        if (!Files.exists(file())) return;
        try (Reader reader = Files.newBufferedReader(file())) {
            Values values = GSON.fromJson(reader, Values.class);
            if (values == null) return;
            previewAnimation = values.previewAnimation;
            previewHighlights = values.previewHighlights;
        } catch (Exception e) {
            Buildpaste.LOGGER.warn("Could not read {}, using the defaults", file(), e);
        }
    }

    public static void save() {
        Values values = new Values();
        values.previewAnimation = previewAnimation;
        values.previewHighlights = previewHighlights;
        try {
            Files.createDirectories(file().getParent());
            try (Writer writer = Files.newBufferedWriter(file())) {
                GSON.toJson(values, writer);
            }
        } catch (Exception e) {
            Buildpaste.LOGGER.warn("Could not write {}", file(), e);
        }
    }
}
