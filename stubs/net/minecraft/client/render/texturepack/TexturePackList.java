/*
 * Stand-in for the host game's texture pack list: packs in priority order, the built-in one last.
 */
package net.minecraft.client.render.texturepack;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class TexturePackList {
	private final List<TexturePack> packs;

	public TexturePackList(TexturePack... packs) {
		this.packs = List.of(packs);
	}

	@Nullable
	public TexturePack getHighestPriorityTexturePackWithFile(String path) {
		return packs.stream().filter(pack -> pack.hasFile(path)).findFirst().orElse(null);
	}
}
