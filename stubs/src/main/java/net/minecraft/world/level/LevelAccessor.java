// Stand-in for Minecraft's LevelAccessor (no registry serves Minecraft): what Forge's block events hand out.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
