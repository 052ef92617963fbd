/*
 * The release channel a build belongs to, as Version.BUILD_CHANNEL names it.
 */
package net.minecraft.core;

public enum BuildChannel {
	NIGHTLY
}
