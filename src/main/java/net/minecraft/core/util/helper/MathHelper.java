/*
 * Small math helpers.
 */
package net.minecraft.core.util.helper;

public class MathHelper {
	/**
	 * The remainder of a / b in [0, b), also for negative a.
	 */
	public static double unsignedMod(double a, double b) {
		double mod = a % b;
		return mod < 0 ? mod + b : mod;
	}
}
