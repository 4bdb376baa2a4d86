// Stand-in for Minecraft's MinecraftServer (no registry serves Minecraft): levels, players, rules, recipes, ops, task queue.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements Executor {
    public static final String OVERWORLD = "minecraft:overworld";

    private final Path gameDir;
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final RecipeManager recipeManager = new RecipeManager();
    private final GameProfileCache profileCache;
    private final Commands commands = new Commands();
    private final Set<UUID> ops = new HashSet<>();
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
        this.profileCache = new GameProfileCache(gameDir.resolve("usercache.json"));
        for (String dim : new String[] {OVERWORLD, "minecraft:the_nether", "minecraft:the_end"}) getLevel(dim);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public Path m_129843_(LevelResource resource) {
        return gameDir.resolve("world").resolve(resource.getId()).normalize();
    }

    public Commands m_129892_() {
        return commands;
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, null, 4, "Server");
    }

    /** Host helper: the overworld. */
    public ServerLevel overworld() {
        return getLevel(OVERWORLD);
    }

    /** Host helper: the level of a dimension id (created on first use). */
    public ServerLevel getLevel(String dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d));
    }

    /** Queues a task for the server thread (run by runQueued, as the game does between ticks). */
    @Override
    public void execute(Runnable task) {
        tell(task);
    }

    public void tell(Runnable task) {
        tasks.add(task);
    }

    /** Host helper: runs the queued tasks, including ones they queue; returns how many ran. */
    public int runQueued() {
        int ran = 0;
        for (Runnable task; (task = tasks.poll()) != null; ran++) task.run();
        return ran;
    }

    /** Host helper: the op list (op players get permission level 4). */
    public void setOp(UUID player, boolean op) {
        if (op) ops.add(player);
        else ops.remove(player);
    }

    public boolean isOp(UUID player) {
        return ops.contains(player);
    }
}
