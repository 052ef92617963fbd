/*
 * An id made of a namespace and a value, written namespace:value.
 */
package net.minecraft.core.util.collection;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public record NamespaceID(@NotNull String namespace, @NotNull String value) implements Comparable<NamespaceID> {
	/**
	 * Orders by namespace, then by value, so a:z comes before b:a.
	 */
	private static final Comparator<NamespaceID> ORDER = Comparator.comparing(NamespaceID::namespace).thenComparing(NamespaceID::value);

	@Override
	public int compareTo(@NotNull NamespaceID o) {
		return ORDER.compare(this, o);
	}

	@Override
	public String toString() {
		// The same namespace:value form that Example's --id option splits at the first colon.
		return namespace + ":" + value;
	}
}
