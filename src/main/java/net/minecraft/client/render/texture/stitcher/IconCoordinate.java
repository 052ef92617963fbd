/*
 * Tracks one icon in an atlas: its source path, its image while loading, its size and pixel
 * position, and the texture coordinates derived from them. The atlas calls setImage, setDimension,
 * setPosition and drawToAtlas, then discardImage, which computes the UVs and frees the image. The
 * UV getters return 0 until that last step has run. Metadata lives in its own TextureMetaHandler
 * and is reset before each load.
 */
package net.minecraft.client.render.texture.stitcher;

import com.mojang.logging.LogUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import net.minecraft.client.render.texture.meta.TextureMetaHandler;
import net.minecraft.core.util.collection.NamespaceID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class IconCoordinate implements Comparable<IconCoordinate> {
	private static final Logger LOGGER = LogUtils.getLogger();
	
	public int iconX;
	public int iconY;
	public int  width;
	public int  height;

	private double uMin;
	private double uMax;
	private double vMin;
	private double vMax;
	private double uSize;
	private double vSize;
	/**
	 * Set by setImage and cleared by setDimension, so init reads the size again only after a fresh
	 * image has been set.
	 */
	private boolean pendingDimensions;

	@NotNull
	protected final String sourceImagePath;

	@NotNull
	protected final TextureMetaHandler metaHandler = new TextureMetaHandler();

	@NotNull
	public final NamespaceID namespaceId;
	@NotNull
	public final AtlasStitcher parentAtlas;
	
	private BufferedImage _imageStorage;
	
	public IconCoordinate(@NotNull AtlasStitcher stitcher, @NotNull NamespaceID namespaceId, @NotNull String sourceImagePath) {
		parentAtlas = stitcher;
		this.namespaceId = namespaceId;
		this.sourceImagePath = sourceImagePath;
	}

	protected void setImage(@NotNull BufferedImage image) {
		assert image != null : "setImage cannot take null!";
		pendingDimensions = true;
		_imageStorage = image;
	}

	public BufferedImage getImageStorage() {
		return _imageStorage;
	}

	protected void discardImage() {
		// Example: iconX 32 and width 16 on a 256-wide atlas give uMin 0.125, uMax 0.1875 and
		// uSize 0.0625; V is computed the same way from the height.
		uMin = iconX * parentAtlas.getInverseWidth();
		uMax = (iconX + this.width) * parentAtlas.getInverseWidth();

		vMin = iconY * parentAtlas.getInverseHeight();
		vMax = (iconY + this.height) * parentAtlas.getInverseHeight();
		uSize = this.width * parentAtlas.getInverseWidth();
		vSize = this.height * parentAtlas.getInverseHeight();

		_imageStorage = null;
	}

	public boolean needsDimensions() {
		return pendingDimensions;
	}

	public void setDimension(int width, int height) {
		this.width = width;
		this.height = height;
		pendingDimensions = false;
	}

	public void setPosition(int x, int y) {
		iconX = x;
		iconY = y;
	}

	public int getArea() {
		return this.width * this.height;
	}

	protected void drawToAtlas(Graphics2D atlas) {
		assert _imageStorage != null : "Image storage should not be null!! something went wrong with image '" + namespaceId + "' at '" + sourceImagePath + "'!";
		// If the set size differs from the image's size, only the image's top-left width-by-height
		// region is copied into a new ARGB image and drawn.
		if (this.width == _imageStorage.getWidth() && this.height == _imageStorage.getHeight()) {
			atlas.drawImage(_imageStorage, iconX, iconY, null);
		}
		else {
			int[] subImage = _imageStorage.getRGB(0, 0, this.width, this.height, null, 0, this.width);
			BufferedImage _img = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
			_img.setRGB(0, 0, this.width, this.height, subImage, 0, this.width);
			atlas.drawImage(_img, iconX, iconY, null);
		}
	}

	public double getIconUMin() {
		return this.uMin;
	}

	public double getIconUMax() {
		return this.uMax;
	}

	public double getIconVMin() {
		return this.vMin;
	}

	public double getIconVMax() {
		return this.vMax;
	}

	public double getSubIconU(double offset) {
		// The offset is a fraction of the icon: 0 gives uMin, 1 gives uMax and 0.5 gives the
		// middle.
		return this.uMin + this.uSize * offset;
	}

	public double getSubIconV(double offset) {
		return this.vMin + this.vSize * offset;
	}

	public double getIconUSize() {
		return this.uSize;
	}

	public double getIconVSize() {
		return this.vSize;
	}

	@Override
	public String toString() {
		return String.format("W:%d, H:%d, X:%d, Y:%d | ID:%s, Source:%s", this.width, this.height, this.iconX, this.iconY, this.namespaceId, this.sourceImagePath);
	}

	public String getImageSource() {
		return sourceImagePath;
	}

	@Override
	public int compareTo(@NotNull IconCoordinate o) {
		// Taller icons sort first; icons of equal height are ordered by id.
		int res = o.height - this.height;

		if (res != 0) {
			return res;
		}
		
		return this.namespaceId.compareTo(o.namespaceId);
	}
	
	protected void resetMetadata() {
		metaHandler.reset();
	}

	/**
	 * Load failures are logged rather than thrown, so one bad sidecar does not stop atlas loading.
	 */
	protected void initMetadata(InputStream stream) {
		try {
			metaHandler.loadFromStream(stream);
		}
		catch (Exception e) {
			LOGGER.error("Failed to load metadata for '{}'!", namespaceId, e);
		}
	}

	public boolean hasMeta(String key) {
		return metaHandler.has(key);
	}

	@Nullable
	public <T> T getMeta(String key, Class<T> aClass) {
		return metaHandler.get(key, aClass);
	}

	public <T> T getOrDefaultMeta(String key, T metaDefault, Class<T> aClass) {
		return metaHandler.getOrDefault(key, metaDefault, aClass);
	}
}
