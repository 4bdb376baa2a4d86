// Stand-in for Minecraft's NarratableEntry (not served by any registry): a marker, there is no narrator.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
