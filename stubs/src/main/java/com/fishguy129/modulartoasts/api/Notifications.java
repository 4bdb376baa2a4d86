// Stand-in for Modular Toasts' Notifications (no registry serves Modular Toasts): the custom toast builder.
package com.fishguy129.modulartoasts.api;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;

public final class Notifications {
    private Notifications() {
    }

    public static Builder customBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String title = "";
        private String message = "";
        private String value = "";
        private ItemStack icon;
        private int ticks;
        private int[] colors = new int[0];
        private SoundEvent sound;
        private boolean mergeable;
        private NotificationDisplay display;

        public Builder title(String title) { this.title = title; return this; }
        public Builder message(String message) { this.message = message; return this; }
        public Builder value(String value) { this.value = value; return this; }
        public Builder icon(ItemStack icon) { this.icon = icon; return this; }
        public Builder ticks(int ticks) { this.ticks = ticks; return this; }
        public Builder colors(int accent, int background, int title, int message, int border) {
            this.colors = new int[] {accent, background, title, message, border};
            return this;
        }
        public Builder sound(SoundEvent sound) { this.sound = sound; return this; }
        public Builder mergeable(boolean mergeable) { this.mergeable = mergeable; return this; }
        public Builder display(NotificationDisplay display) { this.display = display; return this; }

        public Notification build() {
            return new Notification(title, message, value, icon, ticks, colors, sound, mergeable, display);
        }
    }
}
