// Stand-in for Minecraft's Direction (no registry serves Minecraft): the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
