/*
 * Stand-in for the host game's world: a seed, a world type and one biome for every column.
 */
package net.minecraft.core.world;

import net.minecraft.core.world.biome.Biome;
import net.minecraft.core.world.pos.TilePos;
import net.minecraft.core.world.type.WorldType;

public class World {
	private final long seed;
	private final WorldType worldType;
	private final Biome biome;

	public World(long seed, WorldType worldType, Biome biome) {
		this.seed = seed;
		this.worldType = worldType;
		this.biome = biome;
	}

	public long getRandomSeed() {
		return seed;
	}

	public WorldType getWorldType() {
		return worldType;
	}

	public Biome getBlockBiome(TilePos pos) {
		return biome;
	}
}
