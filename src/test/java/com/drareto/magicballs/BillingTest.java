/*
 * Starts the MIDlet with the SMS send not set to succeed: starting a game opens the billing screen
 * in Hindi, and key 9 switches it to English. Confirming then shows the send error, and RIGHT_SOFT
 * ends the MIDlet.
 */
package com.drareto.magicballs;

import static com.drareto.magicballs.Phone.FIRE;
import static com.drareto.magicballs.Phone.LEFT_SOFT;
import static com.drareto.magicballs.Phone.RIGHT_SOFT;
import static com.drareto.magicballs.Phone.current;
import static com.drareto.magicballs.Phone.press;
import static com.drareto.magicballs.Phone.shows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class BillingTest
{
	@Test
	public void unpaidStartShowsTheBillingScreenThenTheSmsErrorAndRightSoftQuits()
	{
		MagicBalls midlet = Phone.start();
		press(FIRE);
		assertTrue(current() instanceof Billing);
		// The billing title in Hindi, the default language.
		assertTrue(shows("सूचना"));
		press('9');
		assertTrue(shows("Information"));
		press(LEFT_SOFT);
		Phone.waitFor("the SMS error", () -> shows("Message could not be sent."));
		press(RIGHT_SOFT);
		// The MIDlet has ended once the emulator no longer holds its context.
		Phone.waitFor("the MIDlet's end", () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
