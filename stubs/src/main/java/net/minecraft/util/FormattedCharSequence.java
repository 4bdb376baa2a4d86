// Stand-in for Minecraft's FormattedCharSequence (no registry serves Minecraft): one laid-out line of text.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Host helper: the plain text of the line (§ codes kept). */
    String text();
}
