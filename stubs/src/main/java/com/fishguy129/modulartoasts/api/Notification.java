// Stand-in for Modular Toasts' Notification (no registry serves Modular Toasts): the built toast's fields.
package com.fishguy129.modulartoasts.api;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;

public final class Notification {
    public final String title;
    public final String message;
    public final String value;
    public final ItemStack icon;
    public final int ticks;
    public final int[] colors;
    public final SoundEvent sound;
    public final boolean mergeable;
    public final NotificationDisplay display;

    Notification(String title, String message, String value, ItemStack icon, int ticks, int[] colors,
                 SoundEvent sound, boolean mergeable, NotificationDisplay display) {
        this.title = title;
        this.message = message;
        this.value = value;
        this.icon = icon;
        this.ticks = ticks;
        this.colors = colors;
        this.sound = sound;
        this.mergeable = mergeable;
        this.display = display;
    }
}
