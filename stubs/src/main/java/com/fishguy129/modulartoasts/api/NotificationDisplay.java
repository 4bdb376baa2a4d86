// Stand-in for Modular Toasts' NotificationDisplay (no registry serves Modular Toasts): the console shows no toast
// position.
package com.fishguy129.modulartoasts.api;

public final class NotificationDisplay {
    public enum Anchor { TOP_CENTER }

    public NotificationDisplay(Anchor anchor, int x, int y, boolean stack) {
    }
}
