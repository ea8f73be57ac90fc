/*
 * Starts the MIDlet with a descriptor that sets isSMSService to 0, checks that the main menu then
 * has four rows, and that RIGHT_SOFT from the menu ends the MIDlet.
 */
package com.drareto.magicballs;

import static com.drareto.magicballs.Phone.RIGHT_SOFT;
import static com.drareto.magicballs.Phone.UP;
import static com.drareto.magicballs.Phone.press;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest
{
	@Test
	public void withoutSmsServiceFourRowsAndRightSoftEndsTheMidlet() throws Exception
	{
		MagicBalls midlet = Phone.start(Phone.jad("isSMSService: 0"), "memory");
		press(UP);
		assertEquals("up from the first row wraps to the fourth", 3, midlet.OBJ_MainRenderer.currentSelected);
		press(RIGHT_SOFT);
		// The MIDlet has ended once MIDletBridge holds no context for it.
		Phone.waitFor("the MIDlet's end", () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
