/*
 * Adds one octave of gradient noise, sampled over a grid of points, into a caller-supplied array,
 * scaled by 1/valueScale. Points are visited with x outermost, then z, then y. Writes go
 * sequentially from index 0, so out needs at least xSize*ySize*zSize entries. Depending on the
 * LegacyNoiseType, a grid with a single row in Y or Z takes a 2D path that uses grad2 at one
 * corner. Every other grid takes the full 3D trilinear path, which caches corner work per Y cell.
 */
package net.minecraft.core.world.noise;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class ImprovedNoise extends BaseImprovedNoise {
    /**
     * Decides which single-row grids take the 2D path.
     */
    @NotNull
    private final LegacyNoiseType legacyNoiseType;

    public ImprovedNoise(@NotNull Random random, @NotNull LegacyNoiseType legacyNoiseType) {
        super(random);
        this.legacyNoiseType = legacyNoiseType;
    }

    /**
     * Defaults to NONE, where single-row Y and single-row Z grids both take the 2D path.
     */
    public ImprovedNoise(@NotNull Random random) {
        this(random, LegacyNoiseType.NONE);
    }

    @Override
    public void add(double @NotNull [] out, double x, double y, double z, int xSize, int ySize, int zSize, double xScale, double yScale, double zScale, double valueScale) {
        // Each sample is divided by valueScale; e.g. valueScale 4 adds a quarter of each sample.
        double scale = 1.0 / valueScale;
        int X, Y, Z, A, AA, AB, B, BA, BB;
        double xx, yy, zz, u, v, w;

        // With one Y sample, y and yo are never read and the lattice row comes from X alone.
        if (ySize == 1 && legacyNoiseType.handleEdgeCaseY) {
            int i = 0;

            for (int xi = 0; xi < xSize; ++xi) {
                xx = (x + xi) * xScale + xo;
                // Masking keeps X in 0..255, so the noise repeats every 256 lattice units; the
                // fraction left in xx is the position inside the cell.
                X = (int) Math.floor(xx) & 255;
                xx -= Math.floor(xx);
                u = fade(xx);

                for (int zi = 0; zi < zSize; ++zi) {
                    zz = (z + zi) * zScale + zo;
                    Z = (int) Math.floor(zz) & 255;
                    zz -= Math.floor(zz);
                    w = fade(zz);
                    A = p[X];
                    AA = p[A] + Z;
                    B = p[X + 1];
                    BA = p[B] + Z;
                    // Bilinear blend of the four x–z corners; the origin corner uses grad2 and the
                    // others grad with zero y offset.
                    double value = lerp(w, lerp(u, grad2(p[AA], xx, zz), grad(p[BA], xx - 1.0D, 0.0D, zz)), lerp(u, grad(p[AA + 1], xx, 0.0D, zz - 1.0D), grad(p[BA + 1], xx - 1.0D, 0.0D, zz - 1.0D)));
                    out[i++] += value * scale;
                }
            }
        } else if (zSize == 1 && legacyNoiseType.handleEdgeCaseZ) {
            // With one Z sample, z is ignored and y stands in for z in the 2D lattice lookup.
            int i = 0;

            for (int xi = 0; xi < xSize; ++xi) {
                xx = (x + xi) * xScale + xo;
                X = (int) Math.floor(xx) & 255;
                xx -= Math.floor(xx);
                u = fade(xx);

                for (int yi = 0; yi < ySize; ++yi) {
                    yy = (y + yi) * yScale + zo;
                    Y = (int) Math.floor(yy) & 255;
                    yy -= Math.floor(yy);
                    v = fade(yy);
                    A = p[X];
                    AA = p[A] + Y;
                    B = p[X + 1];
                    BA = p[B] + Y;
                    double value = lerp(v, lerp(u, grad2(p[AA], xx, yy), grad(p[BA], xx - 1.0D, 0.0D, yy)), lerp(u, grad(p[AA + 1], xx, 0.0D, yy - 1.0D), grad(p[BA + 1], xx - 1.0D, 0.0D, yy - 1.0D)));
                    out[i++] += value * scale;
                }
            }
        } else {
            // x-interpolated corner pairs for the current Y cell, reused across consecutive y
            // samples.
            double lerpedX = 0.0D, lerpedXNegY = 0.0D, lerpedXNegZ = 0.0D, lerpedXNegYNegZ = 0.0D;
            // lastY starts at -1, which no masked Y equals; yi == 0 also forces a refresh at each
            // new z column.
            int i = 0, lastY = -1;

            for (int xi = 0; xi < xSize; ++xi) {
                xx = (x + xi) * xScale + xo;
                X = (int) Math.floor(xx) & 255;
                xx -= Math.floor(xx);
                u = fade(xx);

                for (int zi = 0; zi < zSize; ++zi) {
                    zz = (z + zi) * zScale + zo;
                    Z = (int) Math.floor(zz) & 255;
                    zz -= Math.floor(zz);
                    w = fade(zz);

                    for (int yi = 0; yi < ySize; ++yi) {
                        yy = (y + yi) * yScale + yo;
                        Y = (int) Math.floor(yy) & 255;
                        yy -= Math.floor(yy);
                        v = fade(yy);
                        // The corner gradients only change when the integer Y cell changes
                        if (yi == 0 || Y != lastY) {
                            lastY = Y;
                            A = p[X] + Y;
                            AA = p[A] + Z;
                            AB = p[A + 1] + Z;
                            B = p[X + 1] + Y;
                            BA = p[B] + Z;
                            BB = p[B + 1] + Z;
                            // Each value interpolates two corners along x; the four together cover
                            // the cell's y and z edges.
                            lerpedX = lerp(u, grad(p[AA], xx, yy, zz), grad(p[BA], xx - 1.0D, yy, zz));
                            lerpedXNegY = lerp(u, grad(p[AB], xx, yy - 1.0D, zz), grad(p[BB], xx - 1.0D, yy - 1.0D, zz));
                            lerpedXNegZ = lerp(u, grad(p[AA + 1], xx, yy, zz - 1.0D), grad(p[BA + 1], xx - 1.0D, yy, zz - 1.0D));
                            lerpedXNegYNegZ = lerp(u, grad(p[AB + 1], xx, yy - 1.0D, zz - 1.0D), grad(p[BB + 1], xx - 1.0D, yy - 1.0D, zz - 1.0D));
                        }

                        // Interpolating along y and then z completes the trilinear blend.
                        double lerpedXY = lerp(v, lerpedX, lerpedXNegY);
                        double lerpedXYNegZ = lerp(v, lerpedXNegZ, lerpedXNegYNegZ);
                        double lerpedXYZ = lerp(w, lerpedXY, lerpedXYNegZ);
                        out[i++] += lerpedXYZ * scale;
                    }
                }
            }
        }
    }

}
