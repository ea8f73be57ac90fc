/*
 * With the send set to succeed, confirming the billing screen sends one SMS, stores the billed
 * flag and opens the game. After the game ends, a new game from the menu goes straight to play,
 * and no second SMS is sent.
 */
package com.drareto.magicballs;

import static com.drareto.magicballs.Phone.FIRE;
import static com.drareto.magicballs.Phone.LEFT_SOFT;
import static com.drareto.magicballs.Phone.current;
import static com.drareto.magicballs.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class BillingPaidTest
{
	@Test
	public void paidStoresTheBilledFlagShowsTheGameAndIsNotAskedAgain()
	{
		Connection.paid = true;
		MagicBalls midlet = Phone.start();
		press(FIRE);
		assertTrue(current() instanceof Billing);
		press(LEFT_SOFT);
		// The send runs apart from key handling, so the test waits for the game screen rather than
		// checking at once.
		Phone.waitFor("the game", () -> current() == MagicBalls.gp);
		// The number and the keyword of the game's billing SMS, as the emulator's stub records
		// them.
		assertEquals("[55555 MAGICBALLS]", Connection.sent.toString());
		assertTrue(Billing.isBilled());
		// End the game through the exit question; the game-over screen leads back to the menu.
		press('0', LEFT_SOFT);
		Phone.waitFor("the main menu", () -> current() == midlet.OBJ_MainRenderer);
		press(FIRE);
		assertSame(MagicBalls.gp, current());
		// Still the single SMS from the first start.
		assertEquals(1, Connection.sent.size());
	}
}
