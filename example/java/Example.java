/*
 * The start. The game that normally loads this mod is not rebuilt, so this class does the host's
 * part: it reads a command and its arguments from the command line and runs the mod's own classes.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.option.GameSettings;
import net.minecraft.client.option.enums.MipmapType;
import net.minecraft.client.render.texture.Texture;
import net.minecraft.client.render.texture.meta.TextureProperties;
import net.minecraft.client.render.texture.stitcher.AtlasStitcher;
import net.minecraft.client.render.texture.stitcher.IconCoordinate;
import net.minecraft.client.render.texturepack.TexturePack;
import net.minecraft.client.render.texturepack.TexturePackList;
import net.minecraft.core.Version;
import net.minecraft.core.block.Blocks;
import net.minecraft.core.util.collection.NamespaceID;
import net.minecraft.core.world.World;
import net.minecraft.core.world.biome.Biome;
import net.minecraft.core.world.biome.Biomes;
import net.minecraft.core.world.generate.IceFloeLargeFeature;
import net.minecraft.core.world.generate.chunk.ChunkGeneratorResult;
import net.minecraft.core.world.noise.BetaPerlinNoise;
import net.minecraft.core.world.noise.ImprovedNoise;
import net.minecraft.core.world.noise.LegacyNoiseType;
import net.minecraft.core.world.type.WorldType;

import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL12.*;

public class Example {
	/**
	 * Printed by main whenever run returns false; arguments in square brackets are optional, and
	 * the atlas flags may be mixed in any order with the key=folder pairs.
	 */
	static final String USAGE = "usage: version | noise <seed> <octaves> [preOctaves] | world <seed> <chunkX> <chunkZ> [glacier|other]"
			+ " | texture <png file> [blur] [clamp] [mipmap <levels> smooth|plain] [debug]"
			+ " | atlas <namespace> <key>=<folder>... [--pack <dir>] [--mipmap] [--out <file.png>] [--id <namespace:value>]...";
	static final WorldType WORLD_TYPE = new WorldType(0, 64);
	/**
	 * The ocean row as an absolute y. generateChunk fills water up to it, and world prints the
	 * slice at it.
	 */
	static final int OCEAN_Y = WORLD_TYPE.getMinY() + WORLD_TYPE.getOceanY();
	/**
	 * Passed to ChunkGeneratorResult, and used as the bound of the y loop that counts blocks, so
	 * both cover the same column height.
	 */
	static final int CHUNK_HEIGHT = 128;

	/**
	 * GLFW window handle, where 0 means none is open yet. texture and stitch share it through
	 * openHiddenWindow, so one process opens at most one window.
	 */
	private static long window;

	public static void main(String[] args) throws Exception {
		if (!run(args)) {
			System.err.println(USAGE);
			System.exit(1);
		}
	}

	/**
	 * Runs one command; false when the command or its arguments are wrong.
	 */
	static boolean run(String[] args) throws Exception {
		// NumberFormatException and the exception from MipmapType.valueOf are both
		// IllegalArgumentExceptions, so a bad number or an unknown mipmap type also returns false.
		// Any other exception, such as an IOException, passes out of main.
		try {
			// arg throws when no command is given, so the default branch can read args[0] without
			// a length check.
			switch (arg(args, 0)) {
				case "version" -> version();
				// The length is checked before reading args[3], so preOctaves defaults to 0 when
				// it is left out.
				case "noise" -> noise(Long.parseLong(arg(args, 1)), Integer.parseInt(arg(args, 2)), args.length > 3 ? Integer.parseInt(args[3]) : 0);
				case "world" -> world(Long.parseLong(arg(args, 1)), Integer.parseInt(arg(args, 2)), Integer.parseInt(arg(args, 3)), args.length > 4 ? args[4] : "glacier");
				case "texture" -> texture(args);
				case "atlas" -> atlas(args);
				default -> throw new IllegalArgumentException("unknown command " + args[0]);
			}
			return true;
		}
		catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			return false;
		}
	}

	/**
	 * Turns a missing positional argument into an IllegalArgumentException, so run prints a
	 * message and the usage instead of failing with an index error.
	 */
	private static String arg(String[] args, int index) {
		if (index >= args.length) {
			throw new IllegalArgumentException("missing argument");
		}
		return args[index];
	}

	static void version() {
		System.out.println("VERSION             " + Version.VERSION);
		// BUILD_TIME is treated as epoch milliseconds and printed both raw and as an ISO instant.
		System.out.println("BUILD_TIME          " + Version.BUILD_TIME + " (" + Instant.ofEpochMilli(Version.BUILD_TIME) + ")");
		System.out.println("ASSET_PACK_FORMAT   " + Version.ASSET_PACK_FORMAT);
		System.out.println("BUILD_CHANNEL       " + Version.BUILD_CHANNEL);
		// Printed as eight upper-case hex digits with leading zeros, for example 0x0000001F.
		System.out.printf("MP_PROTOCOL_VERSION 0x%08X%n", Version.MP_PROTOCOL_VERSION);
	}

	static void noise(long seed, int octaves, int preOctaves) {
		if (octaves < 1 || preOctaves < 0) {
			throw new IllegalArgumentException("octaves must be at least 1 and preOctaves not negative");
		}
		BetaPerlinNoise perlin = new BetaPerlinNoise(seed, octaves, preOctaves);
		System.out.println("BetaPerlinNoise get(x, z), x and z 0 to 1.5 in steps of 0.5:");
		// A 4 by 4 grid whose x and z take the values 0, 0.5, 1.0 and 1.5.
		for (int z = 0; z < 4; z++) {
			for (int x = 0; x < 4; x++) {
				System.out.printf("%8.4f", perlin.get(x * 0.5, z * 0.5));
			}
			System.out.println();
		}

		// The three shapes are a single y row, a single z row and a full grid, the same cases
		// NoiseTest compares across the noise types.
		int[][] sizes = {{4, 1, 4}, {4, 4, 1}, {2, 2, 2}};
		for (LegacyNoiseType type : LegacyNoiseType.values()) {
			// Each type gets a fresh Random from the same seed, so every type starts with the same
			// offsets and permutation, and the rows differ only by the path the type takes.
			ImprovedNoise noise = new ImprovedNoise(new Random(seed), type);
			for (int[] size : sizes) {
				// add adds into out, so a new zero-filled array holds exactly one pass.
				double[] out = new double[size[0] * size[1] * size[2]];
				noise.add(out, 0, 0, 0, size[0], size[1], size[2], 0.25, 0.25, 0.25, 1.0);
				System.out.printf("ImprovedNoise %-5s %dx%dx%d:", type, size[0], size[1], size[2]);
				for (double value : out) {
					System.out.printf(" %.3f", value);
				}
				System.out.println();
			}
		}
	}

	/**
	 * One chunk as the host's generator hands it to the ice floes: still water at ocean level and
	 * the three rows under it, one stone at ocean level in column 0, 0.
	 */
	static ChunkGeneratorResult generateChunk(World world, int chunkX, int chunkZ) {
		ChunkGeneratorResult result = new ChunkGeneratorResult(CHUNK_HEIGHT);
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				// Fills the four rows from OCEAN_Y - 3 up to OCEAN_Y inclusive.
				for (int y = OCEAN_Y - 3; y <= OCEAN_Y; y++) {
					result.setBlock(x, y, z, Blocks.FLUID_WATER_STILL.id());
				}
			}
		}
		result.setBlock(0, OCEAN_Y, 0, Blocks.STONE.id());
		// The ice-floe feature writes into this same result, so world prints and counts the blocks
		// after the feature has changed them.
		new IceFloeLargeFeature().generate(world, chunkX, chunkZ, result);
		return result;
	}

	static void world(long seed, int chunkX, int chunkZ, String biomeName) {
		// Any biome other than glacier is stood for by plains.
		Biome biome = switch (biomeName) {
			case "glacier" -> Biomes.OVERWORLD_GLACIER;
			case "other" -> Biomes.OVERWORLD_PLAINS;
			default -> throw new IllegalArgumentException("unknown biome " + biomeName);
		};
		ChunkGeneratorResult result = generateChunk(new World(seed, WORLD_TYPE, biome), chunkX, chunkZ);
		System.out.println("chunk " + chunkX + ", " + chunkZ + " at ocean level (* snow, ~ water, # stone, . air), x across, z down:");
		// Indexed by block id, like the character string below. Every id in the chunk must
		// therefore be 0 to 4, or the index goes out of range.
		int[] counts = new int[5];
		for (int z = 0; z < 16; z++) {
			StringBuilder row = new StringBuilder();
			for (int x = 0; x < 16; x++) {
				// Only the ocean-level row is printed, while the inner loop counts every y of the
				// column.
				row.append(".#=*~".charAt(result.getBlock(x, OCEAN_Y, z)));
				for (int y = 0; y < CHUNK_HEIGHT; y++) {
					counts[result.getBlock(x, y, z)]++;
				}
			}
			System.out.println(row);
		}
		System.out.printf("permaice %d, snow %d, water %d%n", counts[Blocks.PERMAICE.id()], counts[Blocks.BLOCK_SNOW.id()], counts[Blocks.FLUID_WATER_STILL.id()]);
	}

	/**
	 * A hidden GLFW window whose GL context is made current on this thread; opened once.
	 */
	static void openHiddenWindow() {
		if (window != 0) {
			return;
		}
		// The callback is set before glfwInit, so errors raised during start-up are printed too.
		GLFWErrorCallback.createPrint(System.err).set();
		if (!glfwInit()) {
			throw new IllegalStateException("GLFW could not start; is there a display?");
		}
		// The hint has to come before glfwCreateWindow to take effect.
		glfwWindowHint(GLFW_VISIBLE, GLFW_FALSE);
		window = glfwCreateWindow(64, 64, "example", 0, 0);
		if (window == 0) {
			throw new IllegalStateException("no GL window could be made");
		}
		// The context must be current before GL.createCapabilities, which reads it. Later GL calls
		// on this thread use it.
		glfwMakeContextCurrent(window);
		GL.createCapabilities();
	}

	/**
	 * Names only the filter and wrap values the prints expect. Any other value is shown in hex.
	 */
	private static String glName(int value) {
		return switch (value) {
			case GL_NEAREST -> "NEAREST";
			case GL_LINEAR -> "LINEAR";
			case GL_NEAREST_MIPMAP_LINEAR -> "NEAREST_MIPMAP_LINEAR";
			case GL_REPEAT -> "REPEAT";
			case GL_CLAMP_TO_EDGE -> "CLAMP_TO_EDGE";
			default -> "0x" + Integer.toHexString(value);
		};
	}

	static void texture(String[] args) throws IOException {
		File file = new File(arg(args, 1));
		// The isFile check gives a missing path or a folder the same error as a file ImageIO
		// cannot decode, for which it returns null.
		BufferedImage image = file.isFile() ? ImageIO.read(file) : null;
		if (image == null) {
			throw new IllegalArgumentException("cannot read image " + file);
		}
		// mipmap writes into the shared game settings, and the level loop below reads mipmapLevels
		// back from them.
		GameSettings settings = Minecraft.getMinecraft().gameSettings;
		boolean blur = false, clamp = false, mipmap = false;
		for (int i = 2; i < args.length; i++) {
			switch (args[i]) {
				case "blur" -> blur = true;
				case "clamp" -> clamp = true;
				case "debug" -> Texture.debugMipmap = true;
				case "mipmap" -> {
					mipmap = true;
					// Each ++i consumes the next argument, and arg throws if it is missing.
					// toUpperCase lets smooth and plain match SMOOTH and PLAIN.
					settings.mipmapLevels.value = Integer.parseInt(arg(args, ++i));
					settings.mipmapType.value = MipmapType.valueOf(arg(args, ++i).toUpperCase());
				}
				default -> throw new IllegalArgumentException("unknown flag " + args[i]);
			}
		}

		// Opened before generate, so a GL context is current for the texture calls.
		openHiddenWindow();
		Texture texture = new Texture();
		texture.generate();
		// The one-argument overload is used only when no flag was given.
		if (blur || clamp || mipmap) {
			texture.setupTexture(image, blur, clamp, mipmap);
		}
		else {
			texture.setupTexture(image);
		}
		// glGetTexParameteri queries whatever texture is bound to GL_TEXTURE_2D, so the bind must
		// come first.
		texture.bind();
		System.out.println("id " + texture.id() + ", size " + texture.getWidth() + "x" + texture.getHeight());
		System.out.println("min filter " + glName(glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER)) + ", mag filter " + glName(glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER)));
		System.out.println("wrap s " + glName(glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S)) + ", wrap t " + glName(glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T)));
		System.out.println("max level " + glGetTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAX_LEVEL));
		// Runs only with mipmap and covers levels 0 to mipmapLevels inclusive. For example, mipmap
		// 2 prints three levels.
		for (int level = 0; mipmap && level <= settings.mipmapLevels.value; level++) {
			System.out.println("level " + level + ": " + glGetTexLevelParameteri(GL_TEXTURE_2D, level, GL_TEXTURE_WIDTH) + "x" + glGetTexLevelParameteri(GL_TEXTURE_2D, level, GL_TEXTURE_HEIGHT));
		}
		texture.delete();
		System.out.println("deleted: id " + texture.id() + ", isGenerated " + texture.isGenerated() + ", bind " + texture.bind());
	}

	/**
	 * Loads and stitches every icon of the mapped folders, with the pack folder, if any, before the
	 * built-in assets.
	 */
	static AtlasStitcher stitch(String namespace, Map<String, String> folders, Path pack, boolean mipmap) throws Exception {
		openHiddenWindow();
		TexturePack builtIn = new TexturePack(null);
		// The pack, if given, is listed before the built-in pack, and the global list is replaced
		// on each call. AtlasTest shows a pack image winning over the built-in one.
		Minecraft.getMinecraft().texturePackList = pack == null ? new TexturePackList(builtIn) : new TexturePackList(new TexturePack(pack), builtIn);
		AtlasStitcher stitcher = new AtlasStitcher(false, mipmap, null);
		// Folders are added in the map's iteration order.
		folders.forEach(stitcher::addDirectory);
		stitcher.initializeAll(namespace, true);
		// init needs at least one icon
		if (stitcher.textureMap.isEmpty()) {
			throw new IllegalArgumentException("no .png files under " + AtlasStitcher.rootAssetPath + "/" + namespace + "/ in the given folders");
		}
		stitcher.preinit();
		stitcher.init();
		return stitcher;
	}

	static void atlas(String[] args) throws Exception {
		String namespace = arg(args, 1);
		// LinkedHashMap keeps the command-line order. A repeated key replaces its folder but keeps
		// its first position.
		Map<String, String> folders = new LinkedHashMap<>();
		List<String> ids = new ArrayList<>();
		Path pack = null;
		String out = null;
		boolean mipmap = false;
		for (int i = 2; i < args.length; i++) {
			switch (args[i]) {
				case "--pack" -> pack = Path.of(arg(args, ++i));
				case "--mipmap" -> mipmap = true;
				case "--out" -> out = arg(args, ++i);
				case "--id" -> ids.add(arg(args, ++i));
				default -> {
					int equals = args[i].indexOf('=');
					// An index below 1 rejects both a missing = (index -1) and an empty key (index
					// 0). An empty folder, as in a=, is accepted.
					if (equals < 1) {
						throw new IllegalArgumentException("expected <key>=<folder>: " + args[i]);
					}
					folders.put(args[i].substring(0, equals), args[i].substring(equals + 1));
				}
			}
		}
		if (folders.isEmpty()) {
			throw new IllegalArgumentException("no <key>=<folder> given");
		}

		AtlasStitcher stitcher = stitch(namespace, folders, pack, mipmap);
		List<IconCoordinate> icons = new ArrayList<>(stitcher.textureMap.values());
		// Sorted by NamespaceID's natural order, namespace first and then value, so the output
		// does not depend on map order.
		icons.sort(Comparator.comparing(icon -> icon.namespaceId));
		for (IconCoordinate icon : icons) {
			System.out.printf("%s from %s at %d,%d size %dx%d u %.5f-%.5f v %.5f-%.5f middle %.5f,%.5f%n", icon.namespaceId, icon.getImageSource(), icon.iconX, icon.iconY, icon.width, icon.height,
					icon.getIconUMin(), icon.getIconUMax(), icon.getIconVMin(), icon.getIconVMax(), icon.getSubIconU(0.5), icon.getSubIconV(0.5));
			// The null check covers icons without a texture entry.
			TextureProperties properties = icon.getMeta("texture", TextureProperties.class);
			if (properties != null) {
				System.out.println("  texture meta: blur " + properties.blur + ", clamp " + properties.clamp + ", mipmap " + properties.mipmap);
			}
		}
		// getWidth and getHeight come from GL after the bind, while getAtlasWidth and
		// getAtlasHeight are the stitcher's own sizes.
		stitcher.bind();
		System.out.println("atlas " + stitcher.getAtlasWidth() + "x" + stitcher.getAtlasHeight() + ", GL reports " + stitcher.getWidth() + "x" + stitcher.getHeight());
		for (String id : ids) {
			// Splits at the first colon. example:block/stone gives example and block/stone. With
			// no colon, colon is -1, so the namespace is empty and the value is the whole id.
			int colon = id.indexOf(':');
			try {
				System.out.println(id + " -> " + stitcher.getSourceImagePath(new NamespaceID(id.substring(0, Math.max(colon, 0)), id.substring(colon + 1))));
			}
			catch (IllegalArgumentException e) {
				System.out.println(id + " -> " + e.getMessage());
			}
		}
		if (out != null) {
			ImageIO.write(stitcher.atlas, "png", new File(out));
			System.out.println("wrote " + out);
		}
	}
}
