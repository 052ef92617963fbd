/*
 * Perlin noise whose octaves are ImprovedNoise in BETA mode, which takes the 2D path for
 * single-row Y grids but not Z.
 */
package net.minecraft.core.world.noise;

import java.util.Random;

public class BetaPerlinNoise extends BasePerlinNoise<ImprovedNoise> {
	public BetaPerlinNoise(long seed, int numOctaves) {
		super(seed, numOctaves);
	}

	public BetaPerlinNoise(long seed, int numOctaves, int preOctaves) {
		super(seed, numOctaves, preOctaves);
	}

	@Override
	protected ImprovedNoise[] newOctaves(Random random, int numOctaves) {
		ImprovedNoise[] improvedNoise = new ImprovedNoise[numOctaves];

		// Octaves draw from one Random in turn, so their order fixes the output for a seed.
		for (int j = 0; j < numOctaves; j++) {
			improvedNoise[j] = new ImprovedNoise(random, LegacyNoiseType.BETA);
		}

		return improvedNoise;
	}
}
