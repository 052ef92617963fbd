/*
 * Checks the large ice-floe feature on generated chunks. Glacier chunks are expected to get
 * snow-topped floes over permaice with water cracks, other biomes to keep their surface, and solid
 * blocks to survive. Output must depend only on the world seed, even when one feature instance
 * serves several worlds. Surfaces are compared as strings of block ids.
 */
import net.minecraft.core.block.Blocks;
import net.minecraft.core.world.World;
import net.minecraft.core.world.biome.Biomes;
import net.minecraft.core.world.generate.IceFloeLargeFeature;
import net.minecraft.core.world.generate.chunk.ChunkGeneratorResult;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WorldTest {
	/**
	 * Concatenates block ids, x outer and z inner, for the six layers from OCEAN_Y-4 to OCEAN_Y+1.
	 * That makes 16*16*6 = 1536 ids with no separators, so equal strings mean identical layers.
	 */
	private static String surface(ChunkGeneratorResult result) {
		StringBuilder map = new StringBuilder();
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				for (int y = Example.OCEAN_Y - 4; y <= Example.OCEAN_Y + 1; y++) {
					map.append(result.getBlock(x, y, z));
				}
			}
		}
		return map.toString();
	}

	@Test
	void glacierChunkGetsFloesWithCracks() {
		World world = new World(42, Example.WORLD_TYPE, Biomes.OVERWORLD_GLACIER);
		ChunkGeneratorResult result = Example.generateChunk(world, 0, 0);
		int floes = 0, cracks = 0;
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				// A snow top marks a floe column and a still-water top marks a crack; any other
				// top is counted as neither.
				int top = result.getBlock(x, Example.OCEAN_Y, z);
				if (top == Blocks.BLOCK_SNOW.id()) {
					floes++;
					for (int y = Example.OCEAN_Y - 3; y < Example.OCEAN_Y; y++) {
						assertEquals(Blocks.PERMAICE.id(), result.getBlock(x, y, z));
					}
					// Above a floe the block must stay 0, meaning nothing was set there.
					assertEquals(0, result.getBlock(x, Example.OCEAN_Y + 1, z));
				}
				else if (top == Blocks.FLUID_WATER_STILL.id()) {
					cracks++;
				}
			}
		}
		assertTrue(floes > 0 && cracks > 0, floes + " floes, " + cracks + " cracks");
		// A second world with the same seed must give the same surface, so generation is
		// deterministic.
		assertEquals(surface(result), surface(Example.generateChunk(new World(42, Example.WORLD_TYPE, Biomes.OVERWORLD_GLACIER), 0, 0)));
	}

	@Test
	void otherBiomesAreLeftUntouched() {
		ChunkGeneratorResult result = Example.generateChunk(new World(42, Example.WORLD_TYPE, Biomes.OVERWORLD_PLAINS), 0, 0);
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				// Outside the glacier every column at ocean level stays water except the stone at
				// (0,0).
				assertEquals(x == 0 && z == 0 ? Blocks.STONE.id() : Blocks.FLUID_WATER_STILL.id(), result.getBlock(x, Example.OCEAN_Y, z));
			}
		}
	}

	@Test
	void solidBlocksAreKept() {
		ChunkGeneratorResult result = new ChunkGeneratorResult(Example.CHUNK_HEIGHT);
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				result.setBlock(x, Example.OCEAN_Y, z, Blocks.STONE.id());
			}
		}
		// The feature runs straight on a chunk whose ocean-level layer is all stone: the stone
		// must remain, and ice may only appear in the layer below.
		new IceFloeLargeFeature().generate(new World(42, Example.WORLD_TYPE, Biomes.OVERWORLD_GLACIER), 0, 0, result);
		int ice = 0;
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				assertEquals(Blocks.STONE.id(), result.getBlock(x, Example.OCEAN_Y, z));
				ice += result.getBlock(x, Example.OCEAN_Y - 1, z) == Blocks.PERMAICE.id() ? 1 : 0;
			}
		}
		assertTrue(ice > 0);
	}

	@Test
	void anotherWorldRebuildsTheNoise() {
		IceFloeLargeFeature feature = new IceFloeLargeFeature();
		String first = null;
		// The same feature instance is reused across seeds; on the first pass first is null, so
		// only the second pass checks that seed 2 differs from seed 1.
		for (long seed : new long[] {1, 2}) {
			ChunkGeneratorResult result = new ChunkGeneratorResult(Example.CHUNK_HEIGHT);
			feature.generate(new World(seed, Example.WORLD_TYPE, Biomes.OVERWORLD_GLACIER), 3, 5, result);
			ChunkGeneratorResult fresh = new ChunkGeneratorResult(Example.CHUNK_HEIGHT);
			new IceFloeLargeFeature().generate(new World(seed, Example.WORLD_TYPE, Biomes.OVERWORLD_GLACIER), 3, 5, fresh);
			// Matching a fresh instance shows that noise cached by the reused instance is rebuilt
			// for the new world.
			assertEquals(surface(fresh), surface(result));
			assertNotEquals(first, surface(result));
			first = surface(result);
		}
	}
}
