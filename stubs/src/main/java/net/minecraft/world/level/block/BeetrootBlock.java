// Stand-in for Minecraft's BeetrootBlock (no registry serves Minecraft): a crop aged 0..3, like vanilla.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BeetrootBlock extends CropBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public BeetrootBlock() {
        super(AGE);
    }
}
