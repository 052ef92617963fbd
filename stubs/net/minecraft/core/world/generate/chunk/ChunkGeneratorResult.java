/*
 * Stand-in for the host game's chunk generator result: block ids of one 16 x height x 16 chunk,
 * 0 where nothing was set.
 */
package net.minecraft.core.world.generate.chunk;

public class ChunkGeneratorResult {
	private final int height;
	private final int[] blocks;

	public ChunkGeneratorResult(int height) {
		this.height = height;
		blocks = new int[16 * height * 16];
	}

	public int getBlock(int x, int y, int z) {
		return blocks[(x * 16 + z) * height + y];
	}

	public void setBlock(int x, int y, int z, int id) {
		blocks[(x * 16 + z) * height + y] = id;
	}
}
