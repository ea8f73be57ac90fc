/*
 * Starts the phone and checks three things: the order of the first screens, that the menu has a
 * fifth row for the SMS service, and that start-up sends a tracking request to the local analytics
 * server.
 */
package com.drareto.magicballs;

import static com.drareto.magicballs.Phone.UP;
import static com.drareto.magicballs.Phone.menuScreens;
import static com.drareto.magicballs.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import analytics.AnalyticsServer;

public class StartTest
{
	@Test
	public void logoSplashThenGameSplashThenMenuWithTheSmsEntry()
	{
		Phone.start();
		Phone.waitFor("the menu's frame", () -> menuScreens.size() == 3);
		// drareto.png, then splash_HI.png, each centred; then the menu.
		assertEquals(Arrays.asList("0:3e3e85", "10:5a58aa"), menuScreens.subList(0, 2));
		assertTrue(menuScreens.get(2).startsWith("20:"));
		press(UP);
		assertEquals("up from the first row wraps to the fifth, SMS service", 4, MagicBalls.OBJ_MagicBalls.OBJ_MainRenderer.currentSelected);
		// The request arrives on the server's own thread, so the test waits for it rather than
		// checking at once.
		Phone.waitFor("the start event", () -> !AnalyticsServer.requests.isEmpty());
		assertTrue(AnalyticsServer.requests.get(0).toString().contains("track.php?propId=1001&ua="));
	}
}
