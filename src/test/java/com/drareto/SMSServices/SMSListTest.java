/*
 * Drives the SMS services list through the emulated phone in Phone, one VM start shared by all
 * three tests. Each test opens the list from main-menu row 4 and ends back on the main menu for
 * the next test. Connection.paid picks whether the emulator's SMS send succeeds, and
 * Connection.sent holds what was sent, written as number and text.
 */
package com.drareto.SMSServices;

import static com.drareto.magicballs.Phone.DOWN;
import static com.drareto.magicballs.Phone.FIRE;
import static com.drareto.magicballs.Phone.LEFT_SOFT;
import static com.drareto.magicballs.Phone.RIGHT_SOFT;
import static com.drareto.magicballs.Phone.current;
import static com.drareto.magicballs.Phone.press;
import static com.drareto.magicballs.Phone.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import com.drareto.magicballs.MagicBalls;
import com.drareto.magicballs.Phone;

public class SMSListTest
{
	@BeforeClass
	public static void start()
	{
		Phone.start();
	}

	private static void openList()
	{
		// Main-menu row 4 is the entry that opens the SMS list.
		while (MagicBalls.OBJ_MagicBalls.OBJ_MainRenderer.currentSelected != 4)
			press(DOWN);
		press(FIRE);
		assertSame(SMSList.OBJ_SMSServices, current());
	}

	@Test
	public void paidSendsTheKeywordOfTheChosenServiceToItsNumber() throws Exception
	{
		Connection.paid = true;
		openList();
		// Read from the source tree, relative to the working directory; each name is the text
		// before a line's first bar.
		for (String line : Files.readAllLines(Paths.get("src/main/resources/sms_services.txt")))
			assertTrue(line, shows(line.substring(0, line.indexOf('|'))));
		// The second service's form should show its description.
		press(DOWN, FIRE);
		assertSame(SMSForm.OBJ_SMSServiceForm, current());
		assertTrue(shows("Daily Horoscope"));
		press(LEFT_SOFT);
		assertSame(SMSList.OBJ_SMSServices, current());
		// LEFT_SOFT is the form's OK, which brings the list back with the question for this
		// service's number.
		assertTrue(shows("Send SMS to 56789?"));
		press(LEFT_SOFT);
		Phone.waitFor("the sent popup", () -> shows("SMS sent."));
		assertEquals("[56789 HORO]", Connection.sent.toString());
		// Closes the result popup, then leaves the list for the screen it was opened from.
		press(LEFT_SOFT, RIGHT_SOFT);
		assertSame(MagicBalls.OBJ_MagicBalls.OBJ_MainRenderer, current());
	}

	@Test
	public void aContentImageSetOnTheFormIsDrawnAboveTheDescription()
	{
		Image red = Image.createImage(20, 20);
		Graphics g = red.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0, 0, 20, 20);
		// Set before the form is shown, so it is present at the form's first paint.
		SMSForm.getOBjForm().setImage(red);
		openList();
		press(FIRE);
		assertSame(SMSForm.OBJ_SMSServiceForm, current());
		// A pixel below the form's header, at the screen's centre column, must be the image's red.
		assertEquals(0xff0000, Phone.pixel(88, SMSConstants.HEADER_HEIGHT + 17));
		// OK brings the question, no closes it, and the second RIGHT_SOFT leaves the list.
		press(LEFT_SOFT, RIGHT_SOFT, RIGHT_SOFT);
		assertSame(MagicBalls.OBJ_MagicBalls.OBJ_MainRenderer, current());
	}

	@Test
	public void noClosesTheQuestionAndUnpaidTellsTheSmsWasNotSent()
	{
		Connection.paid = false;
		Connection.sent.clear();
		openList();
		// Opens the first service's form, takes OK, then answers no.
		press(FIRE, LEFT_SOFT, RIGHT_SOFT);
		assertFalse(shows("Send SMS to 56789?"));
		// This time the answer is yes, which starts the send with the send set to fail.
		press(FIRE, LEFT_SOFT, LEFT_SOFT);
		Phone.waitFor("the failure popup", () -> shows("SMS could not be sent."));
		assertTrue(Connection.sent.isEmpty());
		press(LEFT_SOFT, RIGHT_SOFT);
		assertSame(MagicBalls.OBJ_MagicBalls.OBJ_MainRenderer, current());
	}
}
