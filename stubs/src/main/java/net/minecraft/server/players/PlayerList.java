// Stand-in for Minecraft's PlayerList (no registry serves Minecraft): online players and their saved data.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    /** Host helper: the online player with this name (any case), or null. */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.m_7755_().getString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** Host helper: puts the player online and remembers its profile. */
    public void add(ServerPlayer player) {
        players.add(player);
        server.m_129927_().add(new GameProfile(player.m_20148_(), player.m_7755_().getString()));
    }

    /** Host helper: takes the player offline. */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    private Path file(ServerPlayer player) {
        return server.m_129843_(LevelResource.f_78176_).resolve(player.m_20148_() + ".dat");
    }

    /** Host helper: writes world/playerdata/<uuid>.dat (gzip NBT). */
    public void save(ServerPlayer player) {
        Path file = file(player);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), out);
            }
        } catch (IOException e) {
            System.err.println("Failed to save player data for " + player.m_7755_().getString() + ": " + e);
        }
    }

    /** Host helper: reads the player's saved data into it; returns the data, or null when there is none. */
    public CompoundTag load(ServerPlayer player) {
        Path file = file(player);
        if (!Files.isRegularFile(file)) return null;
        try (InputStream in = Files.newInputStream(file)) {
            CompoundTag tag = NbtIo.m_128939_(in);
            player.load(tag);
            return tag;
        } catch (IOException e) {
            System.err.println("Failed to load player data for " + player.m_7755_().getString() + ": " + e);
            return null;
        }
    }
}
