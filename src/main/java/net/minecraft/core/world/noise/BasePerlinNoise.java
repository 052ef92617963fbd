/*
 * Sums several octaves of noise drawn from one seeded Random; octave i samples at 1/2^i of the
 * coordinates with 2^i times the amplitude, and get divides by the total amplitude.
 */
package net.minecraft.core.world.noise;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public abstract class BasePerlinNoise<T extends BaseImprovedNoise> {
	@NotNull
	protected final T[] octaves;

	public BasePerlinNoise(long seed, int numOctaves) {
		this(seed, numOctaves, 0);
	}

	/**
	 * The first preOctaves octaves only advance the Random and are thrown away.
	 */
	public BasePerlinNoise(long seed, int numOctaves, int preOctaves) {
		Random random = new Random(seed);
		newOctaves(random, preOctaves);
		octaves = newOctaves(random, numOctaves);
	}

	protected abstract T[] newOctaves(Random random, int numOctaves);

	/**
	 * About -1 to 1.
	 */
	public double get(double x, double z) {
		double[] out = new double[1];
		double scale = 1.0;
		double amplitude = 0.0;

		for (T octave : octaves) {
			octave.add(out, x * scale, 0.0, z * scale, 1, 1, 1, 1.0, 1.0, 1.0, scale);
			amplitude += 1.0 / scale;
			scale /= 2.0;
		}

		return out[0] / amplitude;
	}

	/**
	 * get mapped to about 0 to 1.
	 */
	public double getNormalized(double x, double z) {
		return get(x, z) / 2.0 + 0.5;
	}
}
