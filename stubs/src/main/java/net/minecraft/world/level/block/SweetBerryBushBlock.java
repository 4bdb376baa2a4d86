// Stand-in for Minecraft's SweetBerryBushBlock (no registry serves Minecraft): a sweet berry bush with an age property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SweetBerryBushBlock extends Block {
    public static final IntegerProperty f_57244_ = BlockStateProperties.AGE_3;

    public SweetBerryBushBlock() {
        super(f_57244_);
    }
}
