/*
 * Tests a texture wrapper against a hidden OpenGL window opened once before all tests. The tests
 * cover handle lifetime, filter and wrap parameters, mipmap level sizes and mipmap downsampling.
 * The mipmap options sit on the shared game-settings singleton, so each test that cares sets them
 * through upload first. Pixel checks read the texture bound to GL_TEXTURE_2D back from the driver,
 * so the texture under test must still be bound when they run.
 */
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.option.GameSettings;
import net.minecraft.client.option.enums.MipmapType;
import net.minecraft.client.render.texture.Texture;
import net.minecraft.client.render.texture.meta.TextureProperties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL12.*;

class TextureTest {
	@BeforeAll
	static void openWindow() {
		Example.openHiddenWindow();
	}

	/**
	 * Writes the mipmap count and type into the shared settings before generate and setupTexture,
	 * so they are in place when the upload runs. These values stay set for any later test.
	 */
	private static Texture upload(Texture texture, BufferedImage image, int levels, MipmapType type) {
		GameSettings settings = Minecraft.getMinecraft().gameSettings;
		settings.mipmapLevels.value = levels;
		settings.mipmapType.value = type;
		texture.generate();
		texture.setupTexture(image, false, false, true);
		return texture;
	}

	private static int texel(int level, int index) {
		// The buffer is sized from the driver's reported size for this level, at four bytes per
		// texel: level 1 of a 2x2 image is 2x1, so 8 bytes.
		ByteBuffer pixels = BufferUtils.createByteBuffer(glGetTexLevelParameteri(GL_TEXTURE_2D, level, GL_TEXTURE_WIDTH) * glGetTexLevelParameteri(GL_TEXTURE_2D, level, GL_TEXTURE_HEIGHT) * 4);
		glGetTexImage(GL_TEXTURE_2D, level, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
		// Big-endian reading of RGBA bytes gives 0xRRGGBBAA, so the high byte is red and the low
		// byte is alpha.
		return pixels.order(ByteOrder.BIG_ENDIAN).getInt(index * 4);
	}

	@Test
	void textureUploadsBindsAndDeletes() {
		Texture texture = new Texture();
		assertTrue(texture.generate());
		// A second generate on a texture that already has a handle is expected to return false.
		assertFalse(texture.generate());
		texture.setupTexture(new BufferedImage(16, 8, BufferedImage.TYPE_INT_ARGB), true, true, false);
		assertTrue(texture.bind());
		assertEquals(16, texture.getWidth());
		assertEquals(8, texture.getHeight());
		assertEquals(GL_LINEAR, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER));
		assertEquals(GL_LINEAR, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER));
		assertEquals(GL_CLAMP_TO_EDGE, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S));
		assertEquals(GL_CLAMP_TO_EDGE, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T));
		// After delete the id drops to 0, and delete and bind on the cleared texture both report
		// false.
		assertTrue(texture.delete());
		assertEquals(0, texture.id());
		assertFalse(texture.delete());
		assertFalse(texture.bind());
	}

	@Test
	void mipmapsHalveLevelByLevel() {
		Texture texture = upload(new Texture(), new BufferedImage(16, 8, BufferedImage.TYPE_INT_ARGB), 2, MipmapType.SMOOTH);
		assertEquals(2, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAX_LEVEL));
		assertEquals(GL_NEAREST_MIPMAP_LINEAR, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER));
		for (int level = 0; level <= 2; level++) {
			// Two levels on 16x8 give 16x8, 8x4 and 4x2; each shift by level halves both sides.
			assertEquals(16 >> level, glGetTexLevelParameteri(GL_TEXTURE_2D, level, GL_TEXTURE_WIDTH));
			assertEquals(8 >> level, glGetTexLevelParameteri(GL_TEXTURE_2D, level, GL_TEXTURE_HEIGHT));
		}
		texture.delete();

		// The static flag is reset in finally so that a failed assertion cannot leave debug
		// mipmaps on for other tests.
		Texture.debugMipmap = true;
		try {
			texture = upload(new Texture(), new BufferedImage(16, 8, BufferedImage.TYPE_INT_ARGB), 2, MipmapType.SMOOTH);
			// With debug mipmaps the reported size is that of the last level (16>>2 by 8>>2), and
			// minification is expected to be plain GL_NEAREST.
			assertEquals(4, texture.getWidth());
			assertEquals(2, texture.getHeight());
			assertEquals(GL_NEAREST, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER));
			texture.delete();
		}
		finally {
			Texture.debugMipmap = false;
		}
	}

	@Test
	void smoothAndPlainDownsampling() {
		// Opaque red and blue on top, fully transparent texels below.
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xFFFF0000);
		image.setRGB(1, 0, 0xFF0000FF);

		Texture smooth = upload(new Texture(), image, 1, MipmapType.SMOOTH);
		// fixArtifacts gives the transparent texels red's RGB at alpha 0.
		assertEquals(0xFF000000, texel(0, 2));
		// Red and blue average to purple; blending with the transparent pair halves the alpha.
		assertEquals(0x7F007F3F, texel(1, 0));
		smooth.delete();

		Texture plain = upload(new Texture(), image, 1, MipmapType.PLAIN);
		// Plain downsampling is expected to keep opaque red, the top-left texel, with no averaging
		// or alpha loss.
		assertEquals(0xFF0000FF, texel(1, 0));
		plain.delete();
	}

	@Test
	void setupTextureReadsTheTextureMeta() {
		TextureProperties properties = new TextureProperties();
		properties.blur = true;
		properties.clamp = true;
		Texture withMeta = new Texture() {
			@Override
			public boolean hasMeta(String key) {
				return key.equals("texture");
			}

			@Override
			public <T> T getMeta(String key, Class<T> aClass) {
				return aClass.cast(properties);
			}
		};
		withMeta.generate();
		// The single-argument setupTexture takes its filter and wrap from that meta; the plain
		// texture below has none and gets GL_NEAREST and GL_REPEAT.
		withMeta.setupTexture(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
		assertEquals(GL_LINEAR, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER));
		assertEquals(GL_CLAMP_TO_EDGE, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S));
		withMeta.delete();

		Texture plain = new Texture();
		plain.generate();
		plain.setupTexture(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
		assertEquals(GL_NEAREST, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER));
		assertEquals(GL_REPEAT, glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S));
		plain.delete();
	}
}
