// Stand-in for Minecraft's NetherWartBlock (no registry serves Minecraft): a nether wart with an age property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends Block {
    public static final IntegerProperty f_54967_ = BlockStateProperties.AGE_3;

    public NetherWartBlock() {
        super(f_54967_);
    }
}
