// Stand-in for Minecraft's MobEffects (no registry serves Minecraft): the effects BV Skills gives.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect(new ResourceLocation("minecraft:speed"));
    public static final MobEffect f_19600_ = new MobEffect(new ResourceLocation("minecraft:strength"));

    private MobEffects() {
    }
}
