/*
 * Stand-in for the host game's custom atlas handler: the packs here give no overrides.
 */
package net.minecraft.client.render.customatlas;

import java.awt.image.BufferedImage;

import net.minecraft.client.render.texturepack.TexturePackList;

public class CustomAtlasHandler {
	public static BufferedImage getTextureOverride(TexturePackList packList, String path) {
		return null;
	}
}
