/*
 * Checks that BetaPerlinNoise and PerlinNoise follow their seed and stay in range, and that
 * preOctaves changes the output. It infers which add path each LegacyNoiseType takes by comparing
 * outputs from identical seeds. It also checks unsignedMod on negative and positive input, and
 * that Worley cell indexes change only near borders.
 */
import java.util.Random;

import net.minecraft.core.util.helper.MathHelper;
import net.minecraft.core.world.noise.BetaPerlinNoise;
import net.minecraft.core.world.noise.ImprovedNoise;
import net.minecraft.core.world.noise.LegacyNoiseType;
import net.minecraft.core.world.noise.PerlinNoise;
import net.minecraft.core.world.noise.WorleyNoise;

import org.joml.Vector2f;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NoiseTest {
	@Test
	void perlinNoiseFollowsTheSeedAndStaysInRange() {
		BetaPerlinNoise noise = new BetaPerlinNoise(42, 4);
		BetaPerlinNoise same = new BetaPerlinNoise(42, 4);
		BetaPerlinNoise other = new BetaPerlinNoise(43, 4);
		PerlinNoise perlin = new PerlinNoise(42, 4);
		boolean differs = false;
		for (int i = 0; i < 100; i++) {
			double x = i * 0.37, z = i * 0.71;
			assertEquals(noise.get(x, z), same.get(x, z));
			differs |= noise.get(x, z) != other.get(x, z);
			assertTrue(Math.abs(noise.get(x, z)) <= 1.0);
			double normalized = perlin.getNormalized(x, z);
			assertTrue(normalized >= 0.0 && normalized <= 1.0);
		}
		assertTrue(differs);
	}

	@Test
	void preOctavesAdvanceTheRandom() {
		// Two pre-octaves advance the Random before the kept octaves are drawn, so the same seed
		// yields different values.
		assertNotEquals(new BetaPerlinNoise(42, 4, 0).get(0.3, 0.6), new BetaPerlinNoise(42, 4, 2).get(0.3, 0.6));
	}

	private static double[] add(LegacyNoiseType type, int xSize, int ySize, int zSize) {
		double[] out = new double[xSize * ySize * zSize];
		// Each call uses a fresh Random(7), so only the type differs between the outputs compared.
		new ImprovedNoise(new Random(7), type).add(out, 0.5, 0.5, 0.5, xSize, ySize, zSize, 0.3, 0.3, 0.3, 1.0);
		return out;
	}

	@Test
	void eachTypeChoosesItsAddPath() {
		// One Y row: NONE and BETA take the 2D path, ALPHA the 3D one.
		assertArrayEquals(add(LegacyNoiseType.NONE, 4, 1, 4), add(LegacyNoiseType.BETA, 4, 1, 4));
		assertFalse(java.util.Arrays.equals(add(LegacyNoiseType.NONE, 4, 1, 4), add(LegacyNoiseType.ALPHA, 4, 1, 4)));
		// One Z row: only NONE takes the 2D path.
		assertArrayEquals(add(LegacyNoiseType.ALPHA, 4, 4, 1), add(LegacyNoiseType.BETA, 4, 4, 1));
		assertFalse(java.util.Arrays.equals(add(LegacyNoiseType.NONE, 4, 4, 1), add(LegacyNoiseType.ALPHA, 4, 4, 1)));
		// Full grids take the 3D path for every type, and it adds into out.
		assertArrayEquals(add(LegacyNoiseType.NONE, 3, 3, 3), add(LegacyNoiseType.ALPHA, 3, 3, 3));
		double[] twice = add(LegacyNoiseType.NONE, 3, 3, 3);
		// The same seed gives the same noise, so a second add onto the first output must give
		// exactly twice each value, up to rounding.
		new ImprovedNoise(new Random(7)).add(twice, 0.5, 0.5, 0.5, 3, 3, 3, 0.3, 0.3, 0.3, 1.0);
		double[] once = add(LegacyNoiseType.NONE, 3, 3, 3);
		for (int i = 0; i < once.length; i++) {
			assertEquals(2 * once[i], twice[i], 1e-12);
		}
	}

	@Test
	void unsignedModIsNeverNegative() {
		// -1 % 15 is -1, so 15 is added to give 14.
		assertEquals(14.0, MathHelper.unsignedMod(-1, 15.0));
		// -30 % 15 is -0.0, which is not below 0 and is returned as is. The zero delta lets -0.0
		// equal 0.0, which the delta-less assertEquals would reject.
		assertEquals(0.0, MathHelper.unsignedMod(-30, 15.0), 0.0);
		assertEquals(1.0, MathHelper.unsignedMod(16, 15.0));
	}

	@Test
	void worleyIndexChangesOnlyOnBorders() {
		WorleyNoise.Result result = new WorleyNoise.Result();
		int changes = 0;
		int lastIndex = 0;
		float lastDistance = 0;
		for (int i = 0; i <= 10000; i++) {
			// 10001 samples along x from 0 to 10 at y 0.37, crossing about ten cells.
			WorleyNoise.getWorleyDistance2d(new Vector2f(i * 0.001f, 0.37f), result);
			// nearest is never above second, so the ratio stays within 0 to 1.
			assertTrue(result.distance >= 0 && result.distance <= 1);
			if (i > 0 && result.index != lastIndex) {
				changes++;
				// Where the nearest cell changes, both neighbouring samples must lie almost on a
				// border, with a ratio above 0.98.
				assertTrue(result.distance > 0.98f && lastDistance > 0.98f);
			}
			lastIndex = result.index;
			lastDistance = result.distance;
		}
		assertTrue(changes > 3);
	}
}
