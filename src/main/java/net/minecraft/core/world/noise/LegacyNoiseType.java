/*
 * Flags for ImprovedNoise.add choosing 2D paths for single-row grids: Y and Z (NONE), neither
 * (ALPHA), or only Y (BETA).
 */
package net.minecraft.core.world.noise;

public enum LegacyNoiseType {
    NONE(true, true),
    ALPHA(false, false),
    BETA(true, false);

    public final boolean handleEdgeCaseY, handleEdgeCaseZ;

    LegacyNoiseType(final boolean handleEdgeCaseY, final boolean handleEdgeCaseZ) {
        this.handleEdgeCaseY = handleEdgeCaseY;
        this.handleEdgeCaseZ = handleEdgeCaseZ;
    }
}
