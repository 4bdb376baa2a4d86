// Stand-in for Modular Toasts' ModularToastsAPI (no registry serves Modular Toasts): a toast is printed.
package com.fishguy129.modulartoasts.api;

import host.Log;
import net.minecraft.server.level.ServerPlayer;

public final class ModularToastsAPI {
    private ModularToastsAPI() {
    }

    public static void notify(ServerPlayer player, Notification toast) {
        Log.out("[toast] " + player.m_7755_().getString() + ": " + toast.title + " | " + toast.message + " | " + toast.value);
    }
}
