/*
 * Allocates and frees OpenGL object names.
 */
package net.minecraft.client;

import static org.lwjgl.opengl.GL11.*;

public class GLAllocation {
	public static int generateTexture() {
		return glGenTextures();
	}

	public static void deleteTexture(int id) {
		glDeleteTextures(id);
	}
}
