/*
 * Stand-in for the host game's mutable block position.
 */
package net.minecraft.core.world.pos;

public class TilePos {
	public int x, y, z;

	public TilePos set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
}
