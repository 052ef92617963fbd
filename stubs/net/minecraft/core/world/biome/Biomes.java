/*
 * Stand-in for the host game's biome list: the glacier and one other overworld biome.
 */
package net.minecraft.core.world.biome;

public class Biomes {
	public static final Biome OVERWORLD_GLACIER = new Biome();
	public static final Biome OVERWORLD_PLAINS = new Biome();
}
