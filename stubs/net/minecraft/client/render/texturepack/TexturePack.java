/*
 * Stand-in for the host game's texture pack: reads a pack folder on disk, or with no folder the
 * built-in assets on the classpath.
 */
package net.minecraft.client.render.texturepack;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public class TexturePack {
	@Nullable
	private final Path folder;

	public TexturePack(@Nullable Path folder) {
		this.folder = folder;
	}

	public boolean hasFile(String path) {
		return folder == null ? TexturePack.class.getResource(path) != null : Files.isRegularFile(folder.resolve(path.substring(1)));
	}

	public InputStream getResourceAsStream(String path) throws IOException {
		return folder == null ? TexturePack.class.getResourceAsStream(path) : Files.newInputStream(folder.resolve(path.substring(1)));
	}
}
