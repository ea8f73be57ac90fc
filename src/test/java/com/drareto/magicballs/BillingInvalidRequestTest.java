/*
 * Starts the MIDlet from a JAD whose smsNo is empty, with the SMS send set to succeed. Starting a
 * game then shows the two Hindi error texts on the billing screen, and no SMS is sent.
 */
package com.drareto.magicballs;

import static com.drareto.magicballs.Phone.FIRE;
import static com.drareto.magicballs.Phone.LEFT_SOFT;
import static com.drareto.magicballs.Phone.press;
import static com.drareto.magicballs.Phone.shows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class BillingInvalidRequestTest
{
	@Test
	public void emptySmsNumberSendsNothingAndShowsInvalidRequest() throws Exception
	{
		Connection.paid = true;
		// jad copies the shipped JAD and swaps in this smsNo line; the record stores are kept in
		// memory.
		Phone.start(Phone.jad("smsNo: "), "memory");
		// FIRE on main-menu row 0 opens billing, and LEFT_SOFT asks it to send.
		press(FIRE, LEFT_SOFT);
		assertTrue(shows("त्रुटि"));
		assertTrue(shows("अमान्य अनुरोध।"));
		assertTrue(Connection.sent.isEmpty());
	}
}
