/*
 * A feature that may span several chunks: generate visits every chunk within getRadiusChunk of
 * the base chunk, each with a Random seeded from the world seed and that chunk's coordinates, and
 * lets doGeneration write into the base chunk's result.
 */
package net.minecraft.core.world.generate;

import java.util.Random;

import net.minecraft.core.world.World;
import net.minecraft.core.world.generate.chunk.ChunkGeneratorResult;

import org.jetbrains.annotations.NotNull;

public abstract class LargeFeature {
	public void generate(@NotNull World world, int baseChunkX, int baseChunkZ, @NotNull ChunkGeneratorResult result) {
		int radius = getRadiusChunk();
		Random random = new Random(world.getRandomSeed());
		long xMultiplier = random.nextLong() | 1L;
		long zMultiplier = random.nextLong() | 1L;

		for (int chunkX = baseChunkX - radius; chunkX <= baseChunkX + radius; chunkX++) {
			for (int chunkZ = baseChunkZ - radius; chunkZ <= baseChunkZ + radius; chunkZ++) {
				random.setSeed(chunkX * xMultiplier + chunkZ * zMultiplier ^ world.getRandomSeed());
				doGeneration(world, random, chunkX, chunkZ, baseChunkX, baseChunkZ, result);
			}
		}
	}

	protected abstract void doGeneration(@NotNull World world, @NotNull Random random, int chunkX, int chunkZ, int baseChunkX, int baseChunkZ, @NotNull ChunkGeneratorResult result);

	public abstract int getRadiusChunk();
}
