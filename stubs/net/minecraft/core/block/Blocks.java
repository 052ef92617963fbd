/*
 * Stand-in for the host game's block list: the blocks the ice floes read or write, and stone as a
 * solid block they must keep.
 */
package net.minecraft.core.block;

public class Blocks {
	public static final Block STONE = new Block(1);
	public static final Block PERMAICE = new Block(2);
	public static final Block BLOCK_SNOW = new Block(3);
	public static final Block FLUID_WATER_STILL = new Block(4);

	public record Block(int id) {
	}
}
