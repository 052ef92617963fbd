/*
 * Perlin noise whose octaves are ImprovedNoise of the default NONE type.
 */
package net.minecraft.core.world.noise;

import java.util.Random;

public class PerlinNoise extends BasePerlinNoise<ImprovedNoise> {
	public PerlinNoise(long seed, int numOctaves) {
		super(seed, numOctaves);
	}

	@Override
	protected ImprovedNoise[] newOctaves(Random random, int numOctaves) {
		ImprovedNoise[] improvedNoise = new ImprovedNoise[numOctaves];

		for (int j = 0; j < numOctaves; j++) {
			improvedNoise[j] = new ImprovedNoise(random);
		}

		return improvedNoise;
	}
}
