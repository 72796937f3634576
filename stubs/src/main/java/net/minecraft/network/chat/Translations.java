// Stand-in for Minecraft 26.2: the English translations, merged from every
// `assets/<mod id>/lang/en_us.json` on the class path (the mods the loader finds, and `minecraft`).
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import net.fabricmc.loader.api.FabricLoader;

final class Translations {
    private static Map<String, String> table;

    private Translations() {
    }

    /** The English text of a key; a missing key reads as the key itself. */
    static synchronized String get(String key) {
        if (table == null) {
            table = load();
        }
        return table.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Map<String, String> all = new HashMap<>();
        Set<String> ids = new TreeSet<>(FabricLoader.getInstance().getModIds());
        ids.add("minecraft");
        ClassLoader loader = Translations.class.getClassLoader();
        for (String id : ids) {
            try {
                for (URL url : Collections.list(loader.getResources("assets/" + id + "/lang/en_us.json"))) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                        json.entrySet().forEach(e -> all.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the translations of " + id, e);
            }
        }
        return all;
    }
}
