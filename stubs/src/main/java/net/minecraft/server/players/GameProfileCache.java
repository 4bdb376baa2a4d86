// Stand-in for Minecraft's GameProfileCache (no registry serves Minecraft): known profiles, kept in usercache.json.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameProfileCache {
    /**
     * Only entries listing name before uuid are read, by pattern match; Minecraft's cache parses
     * the JSON with Gson, so key order does not matter there.
     */
    private static final Pattern ENTRY = Pattern.compile("\\{\"name\":\"([^\"]*)\",\"uuid\":\"([0-9a-fA-F-]+)\"");
    private final Path file;
    private final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        try {
            if (Files.isRegularFile(file)) {
                Matcher m = ENTRY.matcher(Files.readString(file));
                while (m.find()) profiles.put(UUID.fromString(m.group(2)), new GameProfile(UUID.fromString(m.group(2)), m.group(1)));
            }
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("Failed to read " + file + ": " + e);
        }
    }

    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }

    /** Host helper: remembers a profile and saves the cache file. */
    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
        StringBuilder json = new StringBuilder("[");
        for (GameProfile p : profiles.values()) {
            if (json.length() > 1) json.append(',');
            json.append("{\"name\":\"").append(p.getName()).append("\",\"uuid\":\"").append(p.getId())
                    .append("\",\"expiresOn\":\"2099-01-01 00:00:00 +0000\"}");
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, json.append(']').toString());
        } catch (IOException e) {
            System.err.println("Failed to save " + file + ": " + e);
        }
    }
}
