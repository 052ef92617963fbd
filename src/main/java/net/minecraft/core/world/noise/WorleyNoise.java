/*
 * Cellular noise: one feature point per unit grid cell, placed by a hash of the cell.
 */
package net.minecraft.core.world.noise;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector2f;

public class WorleyNoise {
	public static class Result {
		/**
		 * Hash of the cell whose point is nearest.
		 */
		public int index;
		/**
		 * Nearest over second-nearest distance: 0 at a point, 1 on a border between two cells.
		 */
		public float distance;
	}

	public static void getWorleyDistance2d(@NotNull Vector2f pos, @NotNull Result out) {
		int cellX = (int) Math.floor(pos.x);
		int cellY = (int) Math.floor(pos.y);
		float nearest = Float.MAX_VALUE;
		float second = Float.MAX_VALUE;

		for (int cx = cellX - 1; cx <= cellX + 1; cx++) {
			for (int cy = cellY - 1; cy <= cellY + 1; cy++) {
				int hash = hash(cx, cy);
				float dx = cx + (hash & 0xFFFF) / 65536.0f - pos.x;
				float dy = cy + (hash >>> 16) / 65536.0f - pos.y;
				float distance = (float) Math.sqrt(dx * dx + dy * dy);

				if (distance < nearest) {
					second = nearest;
					nearest = distance;
					out.index = hash;
				}
				else if (distance < second) {
					second = distance;
				}
			}
		}

		out.distance = nearest / second;
	}

	private static int hash(int x, int y) {
		int h = x * 0x27D4EB2D ^ y * 0x165667B1 ^ 0x9E3779B9;
		h ^= h >>> 15;
		h *= 0x85EBCA6B;
		h ^= h >>> 13;
		h *= 0xC2B2AE35;
		return h ^ h >>> 16;
	}
}
