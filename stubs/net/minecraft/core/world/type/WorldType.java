/*
 * Stand-in for the host game's world type: its lowest Y and its ocean level above that.
 */
package net.minecraft.core.world.type;

public class WorldType {
	private final int minY;
	private final int oceanY;

	public WorldType(int minY, int oceanY) {
		this.minY = minY;
		this.oceanY = oceanY;
	}

	public int getMinY() {
		return minY;
	}

	public int getOceanY() {
		return oceanY;
	}
}
