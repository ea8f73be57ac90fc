/*
 * Checks that the language picked before quitting is the one the next start uses. The first start,
 * in this VM, keeps record stores on disk under a fresh user.home, switches to English and quits.
 * A second VM, given the same user.home, runs Phone.main and prints the menu screens it showed;
 * one of them must be the English splash.
 */
package com.drareto.magicballs;

import static com.drareto.magicballs.Phone.DOWN;
import static com.drareto.magicballs.Phone.FIRE;
import static com.drareto.magicballs.Phone.RIGHT_SOFT;
import static com.drareto.magicballs.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LanguageKeptTest
{
	@Test
	public void theLanguageChosenBeforeQuitIsTheOneTheNextStartShows() throws Exception
	{
		File home = Files.createTempDirectory("phone").toFile();
		// The second VM below is given this same directory, so both starts share it.
		System.setProperty("user.home", home.getPath());
		MagicBalls midlet = Phone.start("MagicBalls.jad", "file");
		assertEquals("HI", Constants.LANG);
		// Main-menu row 2 opens the language menu, and its row 1 picks English.
		press(DOWN, DOWN, FIRE, DOWN, FIRE);
		assertEquals("EN", Constants.LANG);
		press(RIGHT_SOFT);
		Phone.waitFor("the MIDlet's end", () -> MIDletBridge.getMIDletContext(midlet) == null);

		Process next = new ProcessBuilder("java", "-Duser.home=" + home, "-Djava.awt.headless=true", "-Dhttp.proxyHost=127.0.0.1",
				"-cp", System.getProperty("java.class.path"), Phone.class.getName(), "MagicBalls.jad").redirectErrorStream(true).start();
		String shown = null;
		BufferedReader out = new BufferedReader(new InputStreamReader(next.getInputStream()));
		// The last such line wins; it stays null if the child printed none.
		for (String line; (line = out.readLine()) != null;)
			if (line.startsWith("shown: "))
				shown = line;
		// Waits for the child's exit only after reading all its output.
		assertEquals(0, next.waitFor());
		// The English splash, splash.png, where the Hindi one is 5a58aa.
		assertTrue(shown, shown.contains("10:6d6cbd"));
	}
}
