// Stand-in for Minecraft's Level (no registry serves Minecraft): block states by position, entities, a random source.
package net.minecraft.world.level;

import host.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements LevelAccessor {
    public final RandomSource f_46441_ = RandomSource.create();
    private final String dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private RecipeManager recipeManager;

    public Level(String dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    /** Host helper: the dimension id, e.g. minecraft:overworld. */
    public String dimension() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return clientSide;
    }

    public MinecraftServer m_7654_() {
        // Always null here, even for a server-side level, unlike Minecraft's ServerLevel, which
        // returns its server.
        return null;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.m_49966_();
    }

    /**
     * The flags are ignored (no neighbour updates or syncing) and the result is always true,
     * unlike Minecraft, which returns false when the block did not change.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos.m_7949_(), state);
        }
        return true;
    }

    /** Host helper: sets the position to air; true when a block was there. */
    public boolean removeBlock(BlockPos pos) {
        return blocks.remove(pos) != null;
    }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        if (entity instanceof ItemEntity item) {
            Log.out(String.format(Locale.ROOT, "[drop] %s at %.1f %.1f %.1f", item.getItem(),
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        }
        return true;
    }

    /** Host helper: the entities added to this level. */
    public List<Entity> getEntities() {
        return entities;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public RecipeManager m_7465_() {
        if (recipeManager == null) recipeManager = new RecipeManager();
        return recipeManager;
    }

    @Override
    public String toString() {
        return (clientSide ? "ClientLevel" : "ServerLevel") + "[" + dimension + "]";
    }
}
