/*
 * Finds texture files on the classpath.
 */
package net.minecraft.client.render.texture.stitcher;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

public class TextureRegistry {
	/**
	 * The .png files under a classpath folder such as /assets/ns/textures/block/, as paths relative
	 * to it with / between folders; none when the folder does not exist.
	 */
	public static String[] getFilesAndSubFiles(String folder, boolean searchSubDirectories) throws IOException, URISyntaxException {
		URL url = TextureRegistry.class.getResource(folder);
		if (url == null) {
			return new String[0];
		}

		URI uri = url.toURI();
		// Classes packed in a jar are read through a zip file system, opened for this call only.
		try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null) {
			Path root = jar != null ? jar.getPath(folder) : Path.of(uri);
			try (Stream<Path> files = Files.walk(root, searchSubDirectories ? Integer.MAX_VALUE : 1)) {
				return files.filter(path -> Files.isRegularFile(path) && path.toString().endsWith(".png"))
						.map(path -> root.relativize(path).toString().replace('\\', '/'))
						.toArray(String[]::new);
			}
		}
	}
}
