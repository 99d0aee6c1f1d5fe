// Stand-in for Minecraft 1.20.1's net.minecraft.locale.Language: the en_us table of every assets/*/lang on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TABLE = new HashMap<>();

    static {
        try {
            // Only directory entries on the classpath are read, so assets inside jars are skipped,
            // unlike the game, which loads every pack's language files.
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                if (!"file".equals(url.getProtocol())) continue;
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(url.toURI()))) {
                    for (Path ns : namespaces) {
                        Path file = ns.resolve("lang/en_us.json");
                        if (Files.exists(file)) JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                                .entrySet().forEach(e -> TABLE.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the language files", e);
        }
    }

    /** The translation, or the key itself when there is none. */
    public static String get(String key) { return TABLE.getOrDefault(key, key); }

    public static void put(String key, String value) { TABLE.putIfAbsent(key, value); }
}
