/*
 * Packs many small images into one atlas texture and records where each one sits. Callers first
 * map id prefixes to folders with addDirectory, then create icons through getTexture or
 * initializeAll. preinit allocates the GL id and loads every icon's image on a thread pool.
 * Finally init lays the icons out, draws them, fills in their UVs and uploads the atlas.
 * textureMap is shared by all these steps. init must come after preinit, which waits on every load
 * task before it returns.
 */
package net.minecraft.client.render.texture.stitcher;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.client.Minecraft;
import net.minecraft.client.render.customatlas.CustomAtlasHandler;
import net.minecraft.client.render.texture.Texture;
import net.minecraft.client.render.texturepack.TexturePack;
import net.minecraft.client.render.texturepack.TexturePackList;
import net.minecraft.client.util.helper.Textures;
import net.minecraft.core.util.collection.NamespaceID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class AtlasStitcher extends Texture {
	private static final Logger LOGGER = LogUtils.getLogger();
	
	public static final String rootAssetPath = "/assets";
	
	@NotNull
	public Map<NamespaceID, IconCoordinate> textureMap = new Object2ObjectOpenHashMap<>();
	@NotNull
	public Map<String, String> idDirMap = new Object2ObjectOpenHashMap<>();
	@Nullable
	public final BufferedImage defaultTexture;
	
	public BufferedImage atlas;
	
	/**
	 * Atlas size in pixels and its reciprocals are set by init; IconCoordinate.discardImage reads
	 * them to turn pixel positions into UVs.
	 */
	private int atlasWidth;
	private int atlasHeight;
	private double invWidth;
	private double invHeight;

	private final boolean mipmap;
	private final boolean tickPaused;
	
	public AtlasStitcher(boolean tickWhenPaused, boolean mipmap, @Nullable BufferedImage defaultTexture) {
		tickPaused = tickWhenPaused;
		this.mipmap = mipmap;
		this.defaultTexture = defaultTexture;
	}

	@NotNull
	public AtlasStitcher addDirectory(@NotNull String id, @NotNull String path) {
		idDirMap.put(id, path);
		return this;
	}

	@NotNull
	protected IconCoordinate getTexture(@NotNull NamespaceID id) {
		IconCoordinate cached = textureMap.get(id);
		if (cached != null) {
			return cached;
		}
		IconCoordinate iconCoordinate = new IconCoordinate(this, id, getSourceImagePath(id));
		textureMap.put(id, iconCoordinate);
		return iconCoordinate;
	}

	@NotNull
	public String getSourceImagePath(@NotNull NamespaceID id) {
		String value = id.value();
		int slashIndex = value.indexOf("/");
		if (slashIndex != -1) {
			String dir = idDirMap.get(value.substring(0, slashIndex));
            return String.format("%s/%s/%s/%s.png", rootAssetPath, id.namespace(), dir, value.substring(slashIndex + 1));
		}
		throw new IllegalArgumentException("Id " + id + " does not specify an id!");
	}

	/**
	 * Registers an icon for every file each mapped folder yields; its id is the folder's key, a
	 * slash, and the file path with .png removed.
	 */
	public void initializeAll(@NotNull String namespace, boolean searchSubDirectories) throws IOException, URISyntaxException {
		for (Map.Entry<String, String> e : idDirMap.entrySet()) {
            String folder = String.format("%s/%s/%s/", rootAssetPath, namespace, e.getValue());
			String[] paths = TextureRegistry.getFilesAndSubFiles(folder, searchSubDirectories);

			for (String p : paths) {
				getTexture(new NamespaceID(namespace, e.getKey() + "/" + p.replace(".png", "")));
			}
		}
	}
	
	public void preinit() {
		// The GL id must exist before init uploads the atlas through setupTexture.
		generate();
		
		long startTime = System.nanoTime();
		Minecraft mc = Minecraft.getMinecraft();
		List<IconCoordinate> coordinateList = new ArrayList<>(textureMap.values());
		List<Future<?>> futures = new ArrayList<>();
		// Each icon loads in its own task; failures are logged by the get loop below and do not
		// stop the other tasks.
		ExecutorService service = Executors.newFixedThreadPool(32);

		for (IconCoordinate coordinate : coordinateList) {
			futures.add(service.submit(new SetupTexture(mc.texturePackList, coordinate, defaultTexture)));
		}

		// Blocking on every future guarantees all images have been set before this method returns.
		for (Future<?> f : futures) {
			try {
				f.get();
			}
			catch (InterruptedException | ExecutionException e) {
				LOGGER.error("", e);
			}
		}

		service.shutdown();
		LOGGER.debug("Took '{}' seconds to load images.", (System.nanoTime() - startTime) / 1e9);
	}

	@Override
	public void init() {
		int area = 0;
		int maxWidth = 0;

		List<IconCoordinate> coordinateList = new ArrayList<>(textureMap.values());
		for (IconCoordinate coordinate : coordinateList) {
			// Only icons whose image was just set take their size from it; the rest keep their
			// earlier dimensions.
			if (coordinate.needsDimensions()) {
				BufferedImage image = coordinate.getImageStorage();
				coordinate.setDimension(image.getWidth(), image.getHeight());
			}
			area += coordinate.getArea();

			if (coordinate.width > maxWidth) {
				maxWidth = coordinate.width;
			}
		}

		// The width is the next power of two strictly above the larger of the square root of the
		// total area and the widest icon. Example: area 1000 and widest 16 give ceil(31.6) = 32;
		// highestOneBit gives 32, shifted to 64.
		int targetWidth = Integer.highestOneBit(
				(int) Math.max(Math.ceil(Math.sqrt(area)), maxWidth)
		) << 1;

		// Sorting puts the tallest icons first, so the first icon in each row sets that row's
		// height.
		Collections.sort(coordinateList);

		int nextX = 0;
		int currentY = 0;
		// Requires at least one icon; get(0) throws on an empty map.
		int nextY = coordinateList.get(0).height;
		int maxRealWidth = 0;

		for (IconCoordinate coordinate : coordinateList) {
			// When an icon would pass the right edge, it starts a new row below the previous one,
			// and that row is as tall as this icon.
			if (nextX + coordinate.width > targetWidth) {
				nextX = 0;
				currentY = nextY;
				nextY += coordinate.height;
			}

			coordinate.setPosition(nextX, currentY);
			nextX += coordinate.width;

			if (nextX > maxRealWidth) {
				maxRealWidth = nextX;
			}
		}

		// The height is likewise the next power of two strictly above the packed height.
		BufferedImage generatedAtlas = new BufferedImage(targetWidth, Integer.highestOneBit(nextY) << 1, BufferedImage.TYPE_INT_ARGB);
		atlasWidth = generatedAtlas.getWidth();
		atlasHeight = generatedAtlas.getHeight();
		// These are set before drawing because discardImage reads them to compute each icon's UVs.
		invWidth = 1d / atlasWidth;
		invHeight = 1d / atlasHeight;

		Graphics2D atlas = generatedAtlas.createGraphics();
		// SRC copies source pixels, alpha included, rather than blending them over the empty
		// atlas.
		atlas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1f));
		for (IconCoordinate coordinate : coordinateList) {
			coordinate.drawToAtlas(atlas);
			// Drops each icon's image once it has been copied, after filling in its UVs.
			coordinate.discardImage();
		}

		atlas.dispose();
		// Uses nearest filtering and repeat wrapping, with mipmaps only if the constructor asked
		// for them.
		setupTexture(generatedAtlas, false, false, mipmap);
		this.atlas = generatedAtlas;
	}

	public int getAtlasWidth() {
		return atlasWidth;
	}

	public int getAtlasHeight() {
		return atlasHeight;
	}

	public double getInverseWidth() {
		return invWidth;
	}

	public double getInverseHeight() {
		return invHeight;
	}

	public boolean tickWhenPaused() {
		return tickPaused;
	}

	public boolean hasMipmaps() {
		return mipmap;
	}

	/**
	 * Loads one icon's image: a CustomAtlasHandler override first, otherwise the highest-priority
	 * pack that holds the file, with up to three reads plus its .mcmeta sidecar.
	 */
	public static class SetupTexture implements Callable<IconCoordinate> {
		@NotNull
		private final TexturePackList packList;
		@NotNull
		private final IconCoordinate coordinate;
		@Nullable
		private final BufferedImage defaultTexture;

		public SetupTexture(@NotNull TexturePackList packList, @NotNull IconCoordinate coordinate, @Nullable BufferedImage defaultTexture) {
			this.packList = packList;
			this.coordinate = coordinate;
			this.defaultTexture = defaultTexture;
		}

		@Override
		public IconCoordinate call() {
			// Clears metadata from an earlier load, so a reload without a sidecar ends up with
			// none.
			coordinate.resetMetadata();
			BufferedImage image = CustomAtlasHandler.getTextureOverride(packList, coordinate.sourceImagePath);
			if (image == null) {
				TexturePack pack = packList.getHighestPriorityTexturePackWithFile(coordinate.sourceImagePath);

				if (pack != null) {
					// Stops on the first non-null image; exceptions are logged and the read is
					// retried, three tries in all.
					for (int attempt = 0; attempt < 3; attempt++) {
						try {
							image = Textures.readImageUnhandled(pack.getResourceAsStream(coordinate.sourceImagePath));

							if (image != null) {
								break;
							}
						}
						catch (Exception e) {
							LOGGER.error("", e);
						}
					}

					// Metadata is read only when loading from a pack, never for overrides.
					String metaPath = coordinate.sourceImagePath + ".mcmeta";
					if (pack.hasFile(metaPath)) {
						try (InputStream stream = pack.getResourceAsStream(metaPath)) {
							coordinate.initMetadata(stream);
						}
						catch (Exception e) {
							LOGGER.error("Failed to initiate metadata for '{}'!", coordinate.namespaceId, e);
						}
					}
				}
			}

			// A missing image, or the missing-texture image itself, is replaced by defaultTexture
			// when one is set.
			if (image == null || image == Textures.missingTexture) {
				LOGGER.warn("{} could not be found!", coordinate.sourceImagePath);
				if (defaultTexture != null) {
					image = defaultTexture;
				}
				if (image == null) {
					image = Textures.missingTexture;
				}
			}

			coordinate.setImage(image);
			return coordinate;
		}
	}
}
