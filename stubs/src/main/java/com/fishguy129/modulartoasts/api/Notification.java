// Stand-in for Modular Toasts' Notification (no registry serves Modular Toasts): the built toast's text.
package com.fishguy129.modulartoasts.api;

public final class Notification {
    public final String title;
    public final String message;
    public final String value;

    Notification(String title, String message, String value) {
        this.title = title;
        this.message = message;
        this.value = value;
    }
}
