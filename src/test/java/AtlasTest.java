/*
 * Checks the sample icons under /assets/example, loaded through Example.stitch with block and item
 * folders. The tests cover layout, sort order, a pack overriding built-in images, .mcmeta
 * metadata, fallback images for missing or unreadable files, and the id-to-path mapping. Each test
 * that stitches deletes its stitcher at the end.
 */
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.render.texture.meta.TextureProperties;
import net.minecraft.client.render.texture.stitcher.AtlasStitcher;
import net.minecraft.client.render.texture.stitcher.IconCoordinate;
import net.minecraft.client.render.texturepack.TexturePack;
import net.minecraft.client.render.texturepack.TexturePackList;
import net.minecraft.client.util.helper.Textures;
import net.minecraft.core.util.collection.NamespaceID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class AtlasTest {
	/**
	 * Map.of has no fixed iteration order, so no test here may depend on the order folders are
	 * added.
	 */
	static final Map<String, String> FOLDERS = Map.of("block", "textures/block", "item", "textures/item");

	/**
	 * Returns null for an id that was not stitched. The namespace is always example.
	 */
	private static IconCoordinate icon(AtlasStitcher stitcher, String value) {
		return stitcher.textureMap.get(new NamespaceID("example", value));
	}

	@Test
	void sampleAssetsAreStitched() throws Exception {
		AtlasStitcher stitcher = Example.stitch("example", FOLDERS, null, false);
		List<IconCoordinate> icons = List.copyOf(stitcher.textureMap.values());
		assertEquals(4, icons.size());
		int width = stitcher.getAtlasWidth(), height = stitcher.getAtlasHeight();
		// A bit count of one means the size is a power of two.
		assertEquals(1, Integer.bitCount(width));
		assertEquals(1, Integer.bitCount(height));
		for (IconCoordinate a : icons) {
			assertTrue(a.iconX >= 0 && a.iconY >= 0 && a.iconX + a.width <= width && a.iconY + a.height <= height);
			assertEquals((double) a.iconX / width, a.getIconUMin(), 1e-12);
			// V max is the icon's bottom edge over the atlas height. For example, y 16 with height
			// 16 in a 64-high atlas gives 0.5.
			assertEquals((double) (a.iconY + a.height) / height, a.getIconVMax(), 1e-12);
			for (IconCoordinate b : icons) {
				// Two rectangles overlap only when their x spans and y spans both overlap.
				boolean overlap = a.iconX < b.iconX + b.width && b.iconX < a.iconX + a.width && a.iconY < b.iconY + b.height && b.iconY < a.iconY + a.height;
				assertTrue(a == b || !overlap, a + " overlaps " + b);
			}
		}
		IconCoordinate stone = icon(stitcher, "block/stone");
		BufferedImage source = ImageIO.read(AtlasTest.class.getResource("/assets/example/textures/block/stone.png"));
		// The same pixel at the icon's offset shows the image is copied unscaled.
		assertEquals(source.getRGB(3, 5), stitcher.atlas.getRGB(stone.iconX + 3, stone.iconY + 5));
		assertTrue(stitcher.bind());
		assertEquals(width, stitcher.getWidth());
		assertEquals(height, stitcher.getHeight());
		stitcher.delete();
	}

	@Test
	void iconsSortTallestFirstThenById() throws Exception {
		AtlasStitcher stitcher = Example.stitch("example", FOLDERS, null, false);
		IconCoordinate tall = icon(stitcher, "block/tall_grass");
		// The 32-high tall grass is placed first at 0,0. Among the rest, block/stone sorts before
		// item/apple by id, so it sits further left.
		assertEquals(32, tall.height);
		assertEquals(0, tall.iconX);
		assertEquals(0, tall.iconY);
		assertTrue(icon(stitcher, "block/stone").iconX < icon(stitcher, "item/apple").iconX);
		stitcher.delete();
	}

	@Test
	void packOverridesBuiltInImage(@TempDir Path pack) throws Exception {
		BufferedImage green = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		green.setRGB(3, 5, 0xFF00FF00);
		// The pack mirrors the classpath layout assets/<namespace>/<folder>/<name>.png.
		Path stonePath = pack.resolve("assets/example/textures/block/stone.png");
		Files.createDirectories(stonePath.getParent());
		ImageIO.write(green, "png", stonePath.toFile());
		AtlasStitcher stitcher = Example.stitch("example", FOLDERS, pack, false);
		IconCoordinate stone = icon(stitcher, "block/stone");
		assertEquals(0xFF00FF00, stitcher.atlas.getRGB(stone.iconX + 3, stone.iconY + 5));
		// The pack has no tall grass, so that icon still comes from the built-in assets.
		assertEquals(32, icon(stitcher, "block/tall_grass").height);
		stitcher.delete();
	}

	@Test
	void mcmetaSidecarReachesGetMeta() throws Exception {
		AtlasStitcher stitcher = Example.stitch("example", FOLDERS, null, false);
		TextureProperties properties = icon(stitcher, "block/leaves/oak").getMeta("texture", TextureProperties.class);
		assertTrue(properties.blur && properties.clamp && !properties.mipmap);
		assertFalse(icon(stitcher, "block/stone").hasMeta("texture"));
		stitcher.delete();
	}

	@Test
	void missingImagesFallBack(@TempDir Path pack) throws Exception {
		AtlasStitcher stitcher = new AtlasStitcher(false, false, null).addDirectory("block", "textures/block");
		TexturePackList builtIn = new TexturePackList(new TexturePack(null));
		NamespaceID none = new NamespaceID("example", "block/none");
		// block/none has an image in neither the built-in assets nor the pack.
		IconCoordinate icon = new IconCoordinate(stitcher, none, stitcher.getSourceImagePath(none));
		// With no fallback the missing texture is used. With a fallback, that exact image is used.
		assertSame(Textures.missingTexture, new AtlasStitcher.SetupTexture(builtIn, icon, null).call().getImageStorage());
		BufferedImage fallback = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		assertSame(fallback, new AtlasStitcher.SetupTexture(builtIn, icon, fallback).call().getImageStorage());

		Path broken = pack.resolve("assets/example/textures/block/none.png");
		Files.createDirectories(broken.getParent());
		// A file that exists but is not a PNG also ends in the missing texture.
		Files.writeString(broken, "not a png");
		assertSame(Textures.missingTexture, new AtlasStitcher.SetupTexture(new TexturePackList(new TexturePack(pack)), icon, null).call().getImageStorage());
	}

	@Test
	void idWithoutFolderIsRefused() {
		AtlasStitcher stitcher = new AtlasStitcher(false, false, null).addDirectory("block", "textures/block");
		// The key block maps the value block/stone to textures/block under /assets/example. A
		// value without a mapped folder prefix is refused.
		assertEquals("/assets/example/textures/block/stone.png", stitcher.getSourceImagePath(new NamespaceID("example", "block/stone")));
		assertThrows(IllegalArgumentException.class, () -> stitcher.getSourceImagePath(new NamespaceID("example", "stone")));
	}
}
