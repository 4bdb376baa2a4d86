// Stand-in for Minecraft's CropBlock (no registry serves Minecraft): a crop with an age property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty f_52244_ = BlockStateProperties.AGE_7;

    private final IntegerProperty age;

    public CropBlock() {
        this(f_52244_);
    }

    protected CropBlock(IntegerProperty age) {
        super(age);
        this.age = age;
    }

    public int m_7419_() {
        return age.getMax();
    }
}
