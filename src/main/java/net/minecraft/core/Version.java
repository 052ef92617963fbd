/*
 * Holds build-wide constants: version string, build time, asset pack format, release channel and
 * multiplayer protocol number.
 */
package net.minecraft.core;

public final class Version {
	public static final String VERSION = "2025-08-17";
    public static final long BUILD_TIME = 1755392213647L;
    public static final int ASSET_PACK_FORMAT = 4;
    public static final BuildChannel BUILD_CHANNEL = BuildChannel.NIGHTLY;
    public static final int MP_PROTOCOL_VERSION = 0x0000FF20;
}
