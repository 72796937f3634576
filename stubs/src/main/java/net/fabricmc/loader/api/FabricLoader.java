// Stand-in for Fabric Loader: the mods found through every `fabric.mod.json` on the class path,
// plus `minecraft` 26.2; the environment flags and config folder come from system properties.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Fabric Loader's FabricLoader is an interface; this class reads every mod file once, when it
 * loads.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();

    private FabricLoader() {
        mods.put("minecraft", container("26.2"));
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    read(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
    }

    /**
     * Throws, and so fails class loading, on a mod file without an entrypoints object or with
     * object-form entries, both of which Fabric Loader accepts.
     */
    private void read(JsonObject json) {
        String id = json.get("id").getAsString();
        mods.put(id, container(json.get("version").getAsString()));
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
            for (JsonElement value : entry.getValue().getAsJsonArray()) {
                entrypoints.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).add(value.getAsString());
            }
        }
    }

    private static ModContainer container(String version) {
        ModMetadata metadata = () -> () -> version;
        return () -> metadata;
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.configDir", "run/config"));
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** Stand-in only: the ids of every mod found (with `minecraft`). */
    public Set<String> getModIds() {
        return Collections.unmodifiableSet(mods.keySet());
    }

    /** Stand-in only: the class names of one entrypoint kind (`main`, `client`) over every mod, in class path order. */
    public List<String> getEntrypointClassNames(String key) {
        return entrypoints.getOrDefault(key, List.of());
    }
}
