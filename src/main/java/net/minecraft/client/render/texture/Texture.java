/*
 * Wraps one OpenGL 2D texture name: generate allocates it, bind makes it current, setupTexture
 * uploads a BufferedImage with filter and wrap settings, and delete frees it. An id of 0 means "no
 * texture", and the checks in generate, bind and delete all rest on that. generate must run before
 * setupTexture, because bind does nothing while the id is 0. When mipmaps are requested,
 * generateMipmaps rebuilds the pixels from the image and spreads opaque colours into transparent
 * texels. It then halves the image level by level and uploads each level through the same
 * ByteBuffer. The metadata hooks here return nothing, so setupTexture(BufferedImage) uses nearest
 * filtering, repeat wrapping and no mipmaps unless a subclass supplies metadata.
 */
package net.minecraft.client.render.texture;

import com.mojang.logging.LogUtils;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import net.minecraft.client.GLAllocation;
import net.minecraft.client.Minecraft;
import net.minecraft.client.option.enums.MipmapType;
import net.minecraft.client.render.texture.meta.TextureProperties;
import net.minecraft.core.util.helper.Buffer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL12.*;

public class Texture {
	private static final Logger LOGGER = LogUtils.getLogger();
	
	/**
	 * When true, each mipmap level is uploaded to level 0 in turn, so the texture ends up holding
	 * only the smallest level. In that case the max level and the mipmap filter are never set.
	 */
	public static boolean debugMipmap = false;
	
	/**
	 * This is always true, so generateMipmaps always fills transparent texels with a nearby opaque
	 * colour before it downsamples.
	 */
	protected static final boolean fixArtifacts = true;
	
	/**
	 * GL texture name; 0 means none has been generated yet, or it has been deleted.
	 */
	protected int id;

	/**
	 * Do stuff post-creation of the texture. (probably useless)
	 */
	public void init() {
	
	}

	/**
	 * A base texture carries no metadata: hasMeta is false, getMeta returns null and
	 * getOrDefaultMeta hands back the given default.
	 */
	public boolean hasMeta(String key) {
		return false;
	}

	@Nullable
	public <T> T getMeta(String key, Class<T> aClass) {
		return null;
	}

	public <T> T getOrDefaultMeta(String key, T metaDefault, Class<T> aClass) {
		return metaDefault;
	}

	/**
	 * Generates a GL texture id for this texture. only generates if {@link Texture#isGenerated()} returns {@code false}. <br>
	 * A successful generation will return {@code true}, any others will return {@code false}.
	 */
	public boolean generate() {
		if (isGenerated()) {
			return false;
		}

		// A return of 0 from GLAllocation is treated as failure and throws, so a normal return
		// always leaves a nonzero id.
		id = GLAllocation.generateTexture();

		if (!isGenerated()) {
			throw new RuntimeException("Texture not created!");
		}

		return true;
	}

	/**
	 * Deletes the GL texture id for this texture. only deletes if {@link Texture#isGenerated()} returns {@code true}. Sets the GL texture id to 0 if successful.<br>
	 * A successful deletion will return {@code true}, any others will return {@code false}.
	 */
	public boolean delete() {
		if (!isGenerated()) {
			return false;
		}

		GLAllocation.deleteTexture(id);
		// Resetting to 0 lets generate allocate a fresh id later, and makes bind a no-op until
		// then.
		id = 0;
		return true;
	}

	/**
	 * Binds the texture with GL_TEXTURE_2D if it is generated. Automatically calls {@link Texture#isGenerated()}.<br>
	 * returns whether it succeeded.
	 */
	public boolean bind() {
		if (!isGenerated()) {
			return false;
		}

		glBindTexture(GL_TEXTURE_2D, id);
		return true;
	}

	/**
	 * Unbinds whatever texture is bound with GL_TEXTURE_2D.
	 */
	public void unbind() {
		glBindTexture(GL_TEXTURE_2D, 0);
	}

	/**
	 * Checks if the texture is generated. this just checks if the texture has an id.
	 */
	public boolean isGenerated() {
		return id != 0;
	}

	/**
	 * Gets the width of the texture. only valid for GL_TEXTURE_2D at the base level.
	 */
	public int getWidth() {
		// Queries whatever texture is currently bound to GL_TEXTURE_2D, which is not necessarily
		// this one, so bind first; getHeight works the same way.
		return glGetTexLevelParameteri(GL_TEXTURE_2D, 0, GL_TEXTURE_WIDTH);
	}

	/**
	 * Gets the height of the texture. only valid for GL_TEXTURE_2D at the base level
	 */
	public int getHeight() {
		return glGetTexLevelParameteri(GL_TEXTURE_2D, 0, GL_TEXTURE_HEIGHT);
	}

	/**
	 * @return the GL texture id.
	 */
	public int id() {
		return id;
	}

	public void setupTexture(BufferedImage image) {
		boolean blurTexture = false;
		boolean clampTexture = false;
		boolean mipmap = false;
		
		// Reads blur, clamp and mipmap from the "texture" TextureProperties entry; with no such
		// entry all three stay false.
		if (hasMeta("texture")) {
			TextureProperties properties = getMeta("texture", TextureProperties.class);
			blurTexture = properties.blur;
			clampTexture = properties.clamp;
			mipmap = properties.mipmap;
		}
		
		setupTexture(image, blurTexture, clampTexture, mipmap);
	}
	
	/**
	 * Fills the texture with image data and sets up some parameters.
	 *
	 * @param img The image that the texture will use.
	 * @param blurTexture Whether the texture should use linear mag/min filtering instead of nearest.
	 * @param clampTexture Whether the repeat mode should be {@code GL_CLAMP_TO_EDGE} instead of {@code GL_REPEAT}.
	 */
	public void setupTexture(BufferedImage img, boolean blurTexture, boolean clampTexture, boolean mipmap) {
		// Relies on the id already being generated; the filter, wrap and upload calls below all
		// act on whatever texture is bound.
		bind();
		if (blurTexture) {
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		}
		else {
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
		}

		if (clampTexture) {
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		}
		else {
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT);
		}

		int w = img.getWidth();
		int h = img.getHeight();
		// Buffer.put fills the shared Buffer.buffer, which is uploaded as level 0 and then passed
		// to generateMipmaps to be reused.
		Buffer.put(img);
		glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, w, h, 0, GL_RGBA, GL_UNSIGNED_BYTE, Buffer.buffer);

		if (mipmap) {
			Minecraft mc = Minecraft.getMinecraft();
			// The level count and the choice of smooth or plain downsampling come from the game
			// settings, not from the caller.
			generateMipmaps(Buffer.buffer, img, mc.gameSettings.mipmapLevels.value, mc.gameSettings.mipmapType.value == MipmapType.SMOOTH);
		}
	}

	protected void generateMipmaps(ByteBuffer buffer, BufferedImage image, int levels, boolean smooth) {
		LOGGER.info("Generating Mipmaps...");
		int width = image.getWidth();
		int height = image.getHeight();

		// Pixels are stored as ARGB ints in row-major order, at index width*y + x.
		int[] data = new int[width * height];
		int[] newData = null;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				data[width * y + x] = image.getRGB(x, y);
			}
		}

		// For each tile size from 2^levels down to 2, find the first texel with nonzero alpha in
		// each tile, scanning column by column. Its RGB, with alpha 0, is copied into every fully
		// transparent texel of that tile. Example: with levels 2 and a 16x16 image, the pass first
		// covers sixteen 4x4 tiles, then sixty-four 2x2 tiles. Texels beyond the last whole tile
		// on either axis are left as they are.
		if (fixArtifacts) {
			for (int level = levels; level > 0; level--) {
				int lod = (int) Math.pow(2, level);
				int tilesX = width / lod;
				int tilesY = height / lod;

				for (int x = 0; x < tilesX; x++) {
					for (int y = 0; y < tilesY; y++) {
						Integer nonTransparentColor = null;

						for (int i = 0; i < lod; i++) {
							boolean foundColor = false;
							for (int j = 0; j < lod; j++) {
								int x0 = x * lod + i;
								int y0 = y * lod + j;
								int color = data[width * y0 + x0];

								if ((color >> 24 & 0xFF) > 0) {
									nonTransparentColor = color;
									foundColor = true;
									break;
								}
							}

							if (foundColor) {
								break;
							}
						}

						if (nonTransparentColor != null) {
							// Dropping the top byte keeps the filled texels fully transparent;
							// only their colour changes, which later averaging then picks up.
							nonTransparentColor = nonTransparentColor & 0xFFFFFF;

							for (int i = 0; i < lod; i++) {
								for (int j = 0; j < lod; j++) {
									int x0 = x * lod + i;
									int y0 = y * lod + j;
									int color = data[width * y0 + x0];

									if ((color >> 24 & 0xFF) == 0) {
										data[width * y0 + x0] = nonTransparentColor;
									}
								}
							}
						}
					}
				}
			}
		}

		int previousWidth = width;
		int newWidth = width;
		int newHeight = height;

		// Level 0 re-uploads the full image, with any filled texels. Each later level reads from
		// the previous one at twice its size, using previousWidth as the row stride. Sizes halve
		// by integer division, so a 16x8 image with 4 levels goes 16x8, 8x4, 4x2, 2x1, 1x0, and
		// the last level has no texels.
		for (int level = 0; level <= levels; level++) {
			newData = new int[newWidth * newHeight];
			for (int y = 0; y < newHeight; y++) {
				for (int x = 0; x < newWidth; x++) {
					int color;
					if (level == 0) {
						color = data[width * y + x];
					}
					else {
						int x1 = x << 1;
						int y1 = y << 1;
						// Smooth mode blends the whole 2x2 block with alpha weighting; otherwise
						// only the block's top-left texel is kept.
						if (smooth) {
							int color0 = data[previousWidth * (y1 + 0) + (x1 + 0)];
							int color1 = data[previousWidth * (y1 + 0) + (x1 + 1)];
							int color2 = data[previousWidth * (y1 + 1) + (x1 + 0)];
							int color3 = data[previousWidth * (y1 + 1) + (x1 + 1)];

							color = blendColor(blendColor(color0, color1), blendColor(color2, color3));
						}
						else {
							color = data[previousWidth * y1 + x1];
						}
					}
					newData[y * newWidth + x] = color;
				}
			}

			// Rewinds the shared buffer to its start so that each level overwrites it from
			// position 0.
			buffer.position(0).limit(buffer.capacity());
			for (int i = 0; i < newData.length; i++) {
				int color = newData[i];
				// Converts the ARGB int into the R, G, B, A byte order that GL_RGBA with
				// GL_UNSIGNED_BYTE expects.
				buffer.put((byte) ((color >> 16) & 0xFF));
				buffer.put((byte) ((color >> 8) & 0xFF));
				buffer.put((byte) ((color >> 0) & 0xFF));
				buffer.put((byte) ((color >> 24) & 0xFF));
			}
			// Sets the limit to the bytes just written; flip then moves the position back to 0 for
			// the upload.
			buffer.limit(buffer.position()).flip();

			glTexImage2D(GL_TEXTURE_2D, debugMipmap ? 0 : level, GL_RGBA, newWidth, newHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, buffer);

			if (!debugMipmap) {
				// Raised on every pass, so after the loop the max level equals levels; the min
				// filter switches to a mipmapped mode.
				glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAX_LEVEL, level);
				glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST_MIPMAP_LINEAR);
			}

			data = newData;
			previousWidth = newWidth;
			newWidth /= 2;
			newHeight /= 2;
		}
	}

	/**
	 * Averages two ARGB colours, weighting RGB by alpha. If one colour is transparent, it takes
	 * the other's colour and alphaAvg is halved. Example: alphas 200 and 0 give (200+0)/2 = 100,
	 * halved to 50, with the RGB of the opaque side.
	 */
	protected int blendColor(int color0, int color1) {
		int alpha0 = (color0 >> 24) & 0xFF;
		int alpha1 = (color1 >> 24) & 0xFF;
		int alphaAvg = (alpha0 + alpha1) / 2;

		// When both are transparent, weights of 1 each give a plain RGB average with alpha 0 and
		// avoid a division by zero below.
		if (alpha0 == 0 && alpha1 == 0) {
			alpha0 = 1;
			alpha1 = 1;
		}
		else {
			if (alpha0 == 0) {
				color0 = color1;
				alphaAvg /= 2;
			}
			if (alpha1 == 0) {
				color1 = color0;
				alphaAvg /= 2;
			}
		}

		int r0 = ((color0 >> 16) & 0xFF) * alpha0;
		int g0 = ((color0 >> 8) & 0xFF) * alpha0;
		int b0 = ((color0 >> 0) & 0xFF) * alpha0;

		int r1 = ((color1 >> 16) & 0xFF) * alpha1;
		int g1 = ((color1 >> 8) & 0xFF) * alpha1;
		int b1 = ((color1 >> 0) & 0xFF) * alpha1;

		int rAvg = (r0 + r1) / (alpha0 + alpha1);
		int gAvg = (g0 + g1) / (alpha0 + alpha1);
		int bAvg = (b0 + b1) / (alpha0 + alpha1);

		return alphaAvg << 24 | rAvg << 16 | gAvg << 8 | bAvg;
	}
}
