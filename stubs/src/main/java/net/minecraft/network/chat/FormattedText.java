// Stand-in for Minecraft's FormattedText (no registry serves Minecraft): text that can be laid out.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
