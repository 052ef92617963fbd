/*
 * How mipmap levels are downsampled: SMOOTH blends each 2x2 block, PLAIN keeps its top-left texel.
 */
package net.minecraft.client.option.enums;

public enum MipmapType {
	SMOOTH,
	PLAIN
}
