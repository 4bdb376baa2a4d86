// Stand-in for Modular Toasts' NotificationDisplay (no registry serves Modular Toasts).
package com.fishguy129.modulartoasts.api;

public final class NotificationDisplay {
    public enum Anchor { TOP_CENTER }

    public final Anchor anchor;
    public final int x;
    public final int y;
    public final boolean stack;

    public NotificationDisplay(Anchor anchor, int x, int y, boolean stack) {
        this.anchor = anchor;
        this.x = x;
        this.y = y;
        this.stack = stack;
    }
}
