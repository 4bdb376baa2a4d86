// Stand-in for Minecraft's SoundEvents (no registry serves Minecraft): the sounds BV Skills names.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11871_ = new SoundEvent(new ResourceLocation("minecraft:entity.experience_orb.pickup"));
    public static final SoundEvent f_12275_ = new SoundEvent(new ResourceLocation("minecraft:entity.player.levelup"));

    private SoundEvents() {
    }
}
