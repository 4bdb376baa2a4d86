// Stand-in for Minecraft's BuiltInRegistries (no registry serves Minecraft): blocks, items and entity types by id.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> f_256975_ = new DefaultedRegistry<>("minecraft:block", "minecraft:air");
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>("minecraft:item", "minecraft:air");
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = new DefaultedRegistry<>("minecraft:entity_type", "minecraft:pig");

    private static boolean bootstrapped;

    private BuiltInRegistries() {
    }

    /** Host helper (vanilla Bootstrap): loads the classes whose static init fills the registries, once. */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        for (String name : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType"}) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
