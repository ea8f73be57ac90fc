/*
 * Walks the main menu and its submenus with the key presses in Phone, sharing one MainRenderer
 * across all tests. The @Before step returns to the main menu's first row, so every test must end
 * on the main menu. The tests check the row wrapping, the RIGHT, LEFT and back keys between the
 * menus, the sound setting, the scrolling of the help texts, and a text screen with no text.
 */
package com.drareto.magicballs;

import static com.drareto.magicballs.Phone.DOWN;
import static com.drareto.magicballs.Phone.FIRE;
import static com.drareto.magicballs.Phone.LEFT;
import static com.drareto.magicballs.Phone.LEFT_SOFT;
import static com.drareto.magicballs.Phone.RIGHT;
import static com.drareto.magicballs.Phone.RIGHT_SOFT;
import static com.drareto.magicballs.Phone.UP;
import static com.drareto.magicballs.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	/**
	 * The single menu canvas of the one MIDlet start shared by all tests.
	 */
	private static MainRenderer menu;

	@BeforeClass
	public static void start()
	{
		menu = Phone.start().OBJ_MainRenderer;
	}

	/** Each test starts on the main menu's first row. */
	@Before
	public void firstRow()
	{
		assertEquals(MainRenderer.SC_MAIN_MENU, MainRenderer.sc_current);
		while (menu.currentSelected != 0)
			press(UP);
	}

	private static void assertScreen(int screen, int selected)
	{
		assertEquals(screen, MainRenderer.sc_current);
		assertEquals(selected, menu.currentSelected);
	}

	@Test
	public void upAndDownWrapAndRightOpensTheSubMenus()
	{
		// The main menu has 5 rows, so UP from row 0 wraps to row 4.
		press(UP);
		assertScreen(MainRenderer.SC_MAIN_MENU, 4);
		press(DOWN);
		assertScreen(MainRenderer.SC_MAIN_MENU, 0);
		// RIGHT on row 0 stays put, since only rows that have a submenu open one.
		press(RIGHT);
		assertScreen(MainRenderer.SC_MAIN_MENU, 0);
		press(DOWN, RIGHT);
		assertScreen(MainRenderer.SC_HELP_MENU, 0);
		press(UP);
		// The help menu has 3 rows, so UP from row 0 wraps to row 2.
		assertScreen(MainRenderer.SC_HELP_MENU, 2);
		press(RIGHT_SOFT);
		// Back returns to the main menu with the row that opened the submenu still selected.
		assertScreen(MainRenderer.SC_MAIN_MENU, 1);
		press(DOWN, RIGHT);
		assertScreen(MainRenderer.SC_LANG_MENU, 0);
		press(LEFT);
		assertScreen(MainRenderer.SC_MAIN_MENU, 2);
		// Two DOWN presses return to row 0, so the sound menu has 2 rows.
		press(DOWN, RIGHT, DOWN, DOWN);
		assertScreen(MainRenderer.SC_SOUND_MENU, 0);
		press(RIGHT_SOFT);
		assertScreen(MainRenderer.SC_MAIN_MENU, 3);
	}

	@Test
	public void theSoundSubMenuSetsSoundOffAndOn()
	{
		// Row 3 opens the sound menu, and its row 1 turns sound off and returns to the main menu.
		press(DOWN, DOWN, DOWN, FIRE, DOWN, FIRE);
		assertFalse(Constants.isSound);
		assertScreen(MainRenderer.SC_MAIN_MENU, 3);
		// FIRE reopens the sound menu, and its row 0 turns sound on.
		press(FIRE, FIRE);
		assertTrue(Constants.isSound);
	}

	@Test
	public void theHelpTextsOpenScrollAndOkGoesBack()
	{
		press(DOWN, FIRE);
		String[] starts = { "<myimg>", "ऊपर,", "यह उत्पाद" };
		for (int i = 0; i < 3; i++)
		{
			press(FIRE);
			assertScreen(MainRenderer.SC_SUB_HELP, i);
			assertTrue(MessageRenderrer.Obj_MessgeRendere.getLines().get(0).toString().startsWith(starts[i]));
			press(DOWN, DOWN);
			// Text 0 stays at its top line, while the other two scroll one line for each DOWN.
			assertEquals(i == 0 ? 0 : 2, MessageRenderrer.mTopLineIndex);
			press(UP);
			assertEquals(i == 0 ? 0 : 1, MessageRenderrer.mTopLineIndex);
			// OK returns to the help menu on the same row, and DOWN selects the next text.
			press(LEFT_SOFT, DOWN);
			assertScreen(MainRenderer.SC_HELP_MENU, (i + 1) % 3);
		}
		// Back to the main menu, which the next test's @Before expects.
		press(RIGHT_SOFT);
	}

	@Test
	public void aTextScreenWithNoTextYetScrollsAndPaints()
	{
		// Once the menu has painted, the background that the text screen draws exists.
		Phone.pixel(0, 0);
		// A fresh text screen with no text set; DOWN must keep the top line at 0 and paint must
		// not throw.
		MessageRenderrer text = new MessageRenderrer();
		text.keyPressed(DOWN);
		assertEquals(0, MessageRenderrer.mTopLineIndex);
		text.paint(Image.createImage(176, 220).getGraphics());
	}
}
