/*
 * The "texture" metadata entry: upload settings for one texture.
 */
package net.minecraft.client.render.texture.meta;

public class TextureProperties {
	public boolean blur;
	public boolean clamp;
	public boolean mipmap;
}
