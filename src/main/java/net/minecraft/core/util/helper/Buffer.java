/*
 * One shared direct buffer that images are written into, as R, G, B, A bytes row by row, for
 * upload to GL.
 */
package net.minecraft.core.util.helper;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

public class Buffer {
	public static ByteBuffer buffer = BufferUtils.createByteBuffer(16 * 16 * 4);

	/**
	 * Grows the buffer when the image needs more room, and leaves it flipped for the upload.
	 */
	public static void put(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		if (buffer.capacity() < width * height * 4) {
			buffer = BufferUtils.createByteBuffer(width * height * 4);
		}

		buffer.clear();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int color = image.getRGB(x, y);
				buffer.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >> 24));
			}
		}
		buffer.flip();
	}
}
