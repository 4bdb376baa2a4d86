// Stand-in for Minecraft's StemGrownBlock (no registry serves Minecraft): pumpkin and melon, grown by a stem.
package net.minecraft.world.level.block;

public class StemGrownBlock extends Block {
    public StemGrownBlock() {
        super();
    }
}
