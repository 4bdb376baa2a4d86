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

        public Builder title(String title) { this.title = title; return this; }
        public Builder message(String message) { this.message = message; return this; }
        public Builder value(String value) { this.value = value; return this; }

        // The console shows a toast's text only: its look, sound and place are not kept.
        public Builder icon(ItemStack icon) { return this; }
        public Builder ticks(int ticks) { return this; }
        public Builder colors(int accent, int background, int title, int message, int border) { return this; }
        public Builder sound(SoundEvent sound) { return this; }
        public Builder mergeable(boolean mergeable) { return this; }
        public Builder display(NotificationDisplay display) { return this; }

        public Notification build() {
            return new Notification(title, message, value);
        }
    }
}
