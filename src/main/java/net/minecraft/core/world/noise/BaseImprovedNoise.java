/*
 * One octave of gradient noise: random offsets and a permutation table drawn from a Random, with
 * the fade, lerp and gradient helpers that subclasses sample through in add.
 */
package net.minecraft.core.world.noise;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public abstract class BaseImprovedNoise {
	/**
	 * 0..255 shuffled, then repeated, so p[X + 1] and p[A + 1] stay in range.
	 */
	protected final int[] p = new int[512];
	protected final double xo, yo, zo;

	public BaseImprovedNoise(@NotNull Random random) {
		xo = random.nextDouble() * 256.0;
		yo = random.nextDouble() * 256.0;
		zo = random.nextDouble() * 256.0;

		for (int i = 0; i < 256; i++) {
			p[i] = i;
		}

		for (int i = 0; i < 256; i++) {
			int j = random.nextInt(256 - i) + i;
			int swap = p[i];
			p[i] = p[j];
			p[j] = swap;
			p[i + 256] = p[i];
		}
	}

	protected static double fade(double t) {
		return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
	}

	protected static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}

	/**
	 * Dot product of (x, y, z) with one of 12 edge gradients, picked by the low 4 bits of hash.
	 */
	protected static double grad(int hash, double x, double y, double z) {
		int h = hash & 15;
		double u = h < 8 ? x : y;
		double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
		return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
	}

	/**
	 * grad for a corner in the x–z plane, where y is 0.
	 */
	protected static double grad2(int hash, double x, double z) {
		return grad(hash, x, 0.0, z);
	}

	public abstract void add(double @NotNull [] out, double x, double y, double z, int xSize, int ySize, int zSize, double xScale, double yScale, double zScale, double valueScale);
}
