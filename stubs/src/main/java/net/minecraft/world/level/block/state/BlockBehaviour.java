// Stand-in for Minecraft's BlockBehaviour (no registry serves Minecraft): base of Block and of block states.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.Tags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        public Block m_60734_() {
            return owner;
        }

        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return Tags.contains(tag, owner);
        }

        /** Host helper (vanilla isAir). */
        public boolean isAir() {
            return owner == Blocks.AIR;
        }

        private IntegerProperty ageProperty() {
            for (Property<?> p : getValues().keySet()) {
                if (p.getName().equals("age") && p instanceof IntegerProperty ip) return ip;
            }
            return null;
        }

        /** Host helper: the value of the "age" property, or -1 when the block has none. */
        public int getAge() {
            IntegerProperty age = ageProperty();
            return age == null ? -1 : m_61143_(age);
        }

        /** Host helper: the largest "age" value (a crop is ripe there), or -1 when the block has none. */
        public int getMaxAge() {
            IntegerProperty age = ageProperty();
            return age == null ? -1 : age.getMax();
        }

        /** Host helper: this state with the "age" property set (IllegalArgumentException when absent or out of range). */
        public BlockState withAge(int value) {
            IntegerProperty age = ageProperty();
            if (age == null) throw new IllegalArgumentException(owner + " has no age property");
            return m_61124_(age, value);
        }
    }
}
