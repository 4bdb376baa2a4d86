// Stand-in for Minecraft's CocoaBlock (no registry serves Minecraft): a cocoa pod with an age property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CocoaBlock extends Block {
    public static final IntegerProperty f_51736_ = BlockStateProperties.AGE_2;

    public CocoaBlock() {
        super(f_51736_);
    }
}
