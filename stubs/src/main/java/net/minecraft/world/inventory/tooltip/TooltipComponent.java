// Stand-in for Minecraft's TooltipComponent (not served by any registry): tooltip image data (none here).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
