/*
 * Holds one texture's metadata, read from its JSON .mcmeta sidecar; each top-level entry is
 * converted to the class a caller asks for.
 */
package net.minecraft.client.render.texture.meta;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

public class TextureMetaHandler {
	private static final Gson GSON = new Gson();

	private JsonObject root = new JsonObject();

	/**
	 * Throws when the stream does not hold a JSON object.
	 */
	public void loadFromStream(InputStream stream) {
		root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public void reset() {
		root = new JsonObject();
	}

	public boolean has(String key) {
		return root.has(key);
	}

	@Nullable
	public <T> T get(String key, Class<T> aClass) {
		return GSON.fromJson(root.get(key), aClass);
	}

	public <T> T getOrDefault(String key, T metaDefault, Class<T> aClass) {
		return has(key) ? get(key, aClass) : metaDefault;
	}
}
