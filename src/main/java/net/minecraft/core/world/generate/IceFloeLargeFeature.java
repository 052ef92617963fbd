/*
 * Lays ice floes on the sea surface of glacier-biome columns during chunk generation. For each of
 * the chunk's 16x16 columns it reads the biome at ocean level. It then splits the surface into
 * Worley cells, whose grid is stretched by a slow Perlin scale, and uses a second Perlin field to
 * vary the width of the cracks between cells. Floe columns get three layers of permaice capped by
 * one of snow, written only where still water or id 0 sits. Both noise generators are cached and
 * rebuilt per world.
 */
package net.minecraft.core.world.generate;

import java.util.Random;

import net.minecraft.core.block.Blocks;
import net.minecraft.core.util.helper.MathHelper;
import net.minecraft.core.world.World;
import net.minecraft.core.world.biome.Biome;
import net.minecraft.core.world.biome.Biomes;
import net.minecraft.core.world.generate.chunk.ChunkGeneratorResult;
import net.minecraft.core.world.noise.PerlinNoise;
import net.minecraft.core.world.noise.WorleyNoise;
import net.minecraft.core.world.pos.TilePos;
import net.minecraft.core.world.type.WorldType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector2f;

public class IceFloeLargeFeature extends LargeFeature {
	@Nullable
	private PerlinNoise perlinNoise = null;
	@Nullable
	private PerlinNoise scalePerlinNoise = null;
	@Nullable
	private World lastWorld = null;

	@Override
	protected void doGeneration(@NotNull World world, @NotNull Random random, int chunkX, int chunkZ, int baseChunkX, int baseChunkZ, @NotNull ChunkGeneratorResult result) {
		// Rebuilt whenever a different world is passed, so floes follow that world's seed; both
		// generators share the seed but differ in octave count.
		if (perlinNoise == null || scalePerlinNoise == null || lastWorld != world) {
			perlinNoise = new PerlinNoise(world.getRandomSeed(), 4);
			scalePerlinNoise = new PerlinNoise(world.getRandomSeed(), 2);
			lastWorld = world;
		}

		@NotNull WorldType worldType = world.getWorldType();
		int oceanY = worldType.getMinY() + worldType.getOceanY();
		@NotNull TilePos tilePos = new TilePos();
		@NotNull Vector2f vec = new Vector2f();
		WorleyNoise.@NotNull Result worley = new WorleyNoise.Result();

		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				tilePos.set(16 * baseChunkX + x, oceanY, 16 * baseChunkZ + z);
				@NotNull Biome biome = world.getBlockBiome(tilePos);

				if (biome == Biomes.OVERWORLD_GLACIER) {
					float worleyScaleScale = 50;
					// Sampled with world coordinates divided by 50, so the cell stretch drifts
					// slowly and floe sizes vary across the glacier.
					float worleyScale = 0.875f + (float) scalePerlinNoise.getNormalized((baseChunkX * 16 + x) / worleyScaleScale, (baseChunkZ * 16 + z) / worleyScaleScale) * 0.25f;
					// Worley input is in chunk units, so cells are about a chunk wide before
					// scaling; e.g. baseChunkX 2, x 8, scale 1 gives 2.5.
					vec.x = (baseChunkX + x / 16.0f) * worleyScale;
					vec.y = (baseChunkZ + z / 16.0f) * worleyScale;
					WorleyNoise.getWorleyDistance2d(vec, worley);
					float lineScale = 10f;
					float lineWidth = (float) (perlinNoise.get((baseChunkX * 16 + x) / lineScale, (baseChunkZ * 16 + z) / lineScale) / 2.0 + 0.5);

					// A column becomes floe unless its cell index is a multiple of 15 or its
					// Worley distance exceeds 0.9 plus 0.05 times lineWidth.
					if (MathHelper.unsignedMod(worley.index, 15.0) != 0.0 && !(worley.distance > 0.9f + lineWidth * 0.05f)) {
						// Three layers directly below oceanY, then one snow layer at oceanY
						// itself.
						for (int y = oceanY - 3; y < oceanY; y++) {
							trySetBlock(result, x, y, z, Blocks.PERMAICE.id());
						}

						for (int y = oceanY; y < oceanY + 1; y++) {
							trySetBlock(result, x, y, z, Blocks.BLOCK_SNOW.id());
						}
					}
				}
			}
		}
	}

	/**
	 * Only still water or id 0 is replaced, so any solid block already generated in the column is
	 * kept.
	 */
	private void trySetBlock(@NotNull ChunkGeneratorResult result, int x, int y, int z, int id) {
		int current = result.getBlock(x, y, z);
		if (current == Blocks.FLUID_WATER_STILL.id() || current == 0) {
			result.setBlock(x, y, z, id);
		}
	}

	/**
	 * Returns 0; every write goes to the chunk named by baseChunkX and baseChunkZ.
	 */
	@Override
	public int getRadiusChunk() {
		return 0;
	}
}
