/*
 * Image reading, and the placeholder shown for a texture that cannot be loaded.
 */
package net.minecraft.client.util.helper;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Textures {
	/**
	 * 16x16 magenta and black checks of 8x8.
	 */
	public static final BufferedImage missingTexture = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

	static {
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				missingTexture.setRGB(x, y, (x < 8) == (y < 8) ? 0xFFFF00FF : 0xFF000000);
			}
		}
	}

	/**
	 * Null when the data is no image format ImageIO knows. Closes the stream, which callers open
	 * inline.
	 */
	public static BufferedImage readImageUnhandled(InputStream stream) throws IOException {
		try (stream) {
			return ImageIO.read(stream);
		}
	}
}
