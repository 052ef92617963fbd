/*
 * Runs the command-line entry point with a few argument lists. It checks that "version" prints the
 * version record and returns true, and that any other input returns false.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.core.Version;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class VersionTest {
	@Test
	void versionCommandPrintsTheRecord() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Output is captured through a temporary System.out, which the finally block restores even
		// if run throws.
		System.setOut(new PrintStream(captured, true));
		try {
			assertTrue(Example.run(new String[] {"version"}));
		}
		finally {
			System.setOut(out);
		}
		String text = captured.toString();
		assertTrue(text.contains(Version.VERSION));
		assertTrue(text.contains("NIGHTLY"));
		// The protocol number is expected as eight uppercase hex digits, for example 255 as
		// 0x000000FF.
		assertTrue(text.contains(String.format("0x%08X", Version.MP_PROTOCOL_VERSION)));
	}

	@Test
	void unknownCommandOrMissingArgumentIsRefused() throws Exception {
		assertFalse(Example.run(new String[] {}));
		assertFalse(Example.run(new String[] {"nope"}));
		assertFalse(Example.run(new String[] {"noise", "42"}));
	}
}
