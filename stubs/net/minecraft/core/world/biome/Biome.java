/*
 * Stand-in for the host game's biome.
 */
package net.minecraft.core.world.biome;

public class Biome {
}
