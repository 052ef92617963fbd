/*
 * Stand-in for the host game's singleton: the one instance with its settings and texture packs.
 */
package net.minecraft.client;

import net.minecraft.client.option.GameSettings;
import net.minecraft.client.render.texturepack.TexturePack;
import net.minecraft.client.render.texturepack.TexturePackList;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public GameSettings gameSettings = new GameSettings();
	public TexturePackList texturePackList = new TexturePackList(new TexturePack(null));

	public static Minecraft getMinecraft() {
		return INSTANCE;
	}
}
