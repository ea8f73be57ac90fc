/*
 * Checks how IndicFont measures, converts and draws Hindi, Latin and mixed text, using the font
 * the running MIDlet loaded. It checks that widths add up across scripts and that the vowel sign i
 * is reordered through toIndic. Black pixels drawn on a fresh image must fall inside the box that
 * the measured width and row count give. The last test opens help text in both languages and
 * checks that every wrapped line fits the window.
 */
package com.drareto.indiscribe;

import static com.drareto.magicballs.Phone.DOWN;
import static com.drareto.magicballs.Phone.FIRE;
import static com.drareto.magicballs.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.drareto.magicballs.Constants;
import com.drareto.magicballs.MagicBalls;
import com.drareto.magicballs.MessageRenderrer;
import com.drareto.magicballs.Phone;

public class IndicFontTest
{
	@BeforeClass
	public static void start()
	{
		Phone.start();
	}

	@Test
	public void hindiAndMixedTextMeasureAndDraw()
	{
		IndicFont font = MagicBalls.indicfont;
		String hindi = "हिंदी";
		String latin = "Key 9 : ";
		int hindiWidth = font.stringWidth(hindi, null);
		int latinWidth = font.stringWidth(latin, null);
		assertTrue(hindiWidth > 10 && latinWidth > 20);
		// The width must not depend on the order of the two parts.
		assertEquals(latinWidth + hindiWidth, font.stringWidth(latin + hindi, null));
		assertEquals(hindiWidth + latinWidth, font.stringWidth(hindi + latin, null));

		// The vowel sign i comes before its consonant, and before a whole conjunct.
		assertEquals(String.valueOf(new char[] { 32 + 0x3F, 32 + 0x15 }), IndicFont.toIndic.toIndic("कि"));
		// The virama keeps the second consonant in the same cluster, so the sign is moved before
		// both consonants.
		assertEquals(String.valueOf(new char[] { 32 + 0x3F, 32 + 0x38, 32 + 0x4D, 32 + 0x25 }), IndicFont.toIndic.toIndic("स्थि"));
		// ZWJ and the letters of other Indic scripts draw nothing.
		assertEquals(font.stringWidth("स्तर", null), font.stringWidth("स्\u200dतर", null));
		// Both letters lie outside U+0900 to U+097F, so together they measure 0.
		assertEquals(0, font.stringWidth("\u0995\u0B95", null));

		Image image = Image.createImage(176, 40);
		// Anchor 20 is TOP | LEFT, so the text's box starts at (10, 10).
		font.drawString(image.getGraphics(), latin + hindi, 10, 10, 20);
		int[] rgb = new int[176 * 40];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 40);
		int latinInk = 0, hindiInk = 0;
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] & 0xffffff) == 0)
			{
				int x = i % 176, y = i / 176;
				assertTrue("ink at " + x + "," + y, x >= 10 && x < 10 + latinWidth + hindiWidth && y >= 10 && y < 10 + font.getnRows());
				// Ink left of the Latin part's measured width counts as Latin and the rest as
				// Hindi, so each script must really draw.
				if (x < 10 + latinWidth)
					latinInk++;
				else
					hindiInk++;
			}
		assertTrue(latinInk > 20 && hindiInk > 20);
	}

	@Test
	public void theCallersAnchorPlacesTheTextAndSubstringsMeasureFromTheirOffset()
	{
		IndicFont font = MagicBalls.indicfont;
		String text = "Key 9 : हिंदी";
		int width = font.stringWidth(text, null);
		Image image = Image.createImage(176, 60);
		// BOTTOM | HCENTER at (88, 40) puts the box from 88 - width / 2 across and from 40 -
		// getHeight down to 40.
		font.drawString(image.getGraphics(), text, 88, 40, Graphics.BOTTOM | Graphics.HCENTER);
		int[] rgb = new int[176 * 60];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 60);
		int ink = 0;
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] & 0xffffff) == 0)
			{
				int x = i % 176, y = i / 176;
				assertTrue("ink at " + x + "," + y, x >= 88 - width / 2 && x < 88 - width / 2 + width && y >= 40 - font.getHeight() && y < 40);
				ink++;
			}
		assertTrue(ink > 40);

		// Offset 4 and length 3 in "Key 9 :" pick out "9 :", so the result must equal that
		// string's own width.
		assertEquals(IndicFont.englishFont.stringWidth("9 :"), IndicFont.englishFont.substringWidth("Key 9 :", 4, 3));
	}

	@Test
	public void howToPlayWrapsWithinItsWindowInBothLanguages()
	{
		// Goes from the main menu into the help menu and opens its second text.
		press(DOWN, FIRE, DOWN, FIRE);
		assertLinesFit();
		// Key 9 switches the open text to English, and the text is wrapped again.
		press('9');
		assertEquals("EN", Constants.LANG);
		assertLinesFit();
	}

	private static void assertLinesFit()
	{
		Vector lines = MessageRenderrer.Obj_MessgeRendere.getLines();
		// More than 10 lines shows the text really was wrapped, so the width check means
		// something.
		assertTrue(lines.size() > 10);
		for (int i = 0; i < lines.size(); i++)
			assertTrue(lines.get(i).toString(), MagicBalls.indicfont.stringWidth(lines.get(i).toString(), null) <= Constants.windowWidth - 10);
	}
}
