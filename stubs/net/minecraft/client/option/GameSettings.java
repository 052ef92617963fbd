/*
 * Stand-in for the host game's settings: only the mipmap options textures read.
 */
package net.minecraft.client.option;

import net.minecraft.client.option.enums.MipmapType;

public class GameSettings {
	public final Option<Integer> mipmapLevels = new Option<>(4);
	public final Option<MipmapType> mipmapType = new Option<>(MipmapType.SMOOTH);

	public static class Option<T> {
		public T value;

		public Option(T value) {
			this.value = value;
		}
	}
}
