/*
 * Drives the game's play screen through the emulated phone, pressing keys and reading or setting
 * the game's state. The class-wide setup marks SMS as paid and starts the phone once, and each
 * test then opens a new game whose canvas is kept in gp. The helpers read and write private
 * GameplayCanvas fields by reflection: the coin layer, the hole's cell and the first-check flag.
 * board and layOut do their reads and writes inside Phone.run. Tests either assert at once after a
 * key press or use Phone.waitFor for state that the game changes later, such as lines left, the
 * clock or the current screen.
 */
package com.drareto.magicballs;

import static com.drareto.magicballs.Phone.DOWN;
import static com.drareto.magicballs.Phone.LEFT_SOFT;
import static com.drareto.magicballs.Phone.RIGHT_SOFT;
import static com.drareto.magicballs.Phone.RIGHT;
import static com.drareto.magicballs.Phone.current;
import static com.drareto.magicballs.Phone.press;
import static com.drareto.magicballs.Phone.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PlayTest
{
	private GameplayCanvas gp;

	@BeforeClass
	public static void start()
	{
		// Set before Phone.start, so that any SMS the game sends is kept in Connection.sent and
		// does not fail with an IOException.
		Connection.paid = true;
		Phone.start();
	}

	@Before
	public void newGame()
	{
		// Every test starts from the state newGame gives, and several read the hole's cell first
		// and build on it.
		gp = Phone.newGame();
	}

	/**
	 * Reads a private GameplayCanvas field of gp by name; a wrong name or denied access fails the
	 * test as a RuntimeException wrapping the cause.
	 */
	private Object field(String name)
	{
		try
		{
			Field field = GameplayCanvas.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(gp);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	private int[][] board()
	{
		// Indexed column first, in the same order as TiledLayer.getCell(col, row), so line() reads
		// row r as board[i][r].
		int[][] cells = new int[6][6];
		Phone.run(() -> {
			for (int c = 0; c < 6; c++)
				for (int r = 0; r < 6; r++)
					cells[c][r] = ((TiledLayer) field("coinBoard")).getCell(c, r);
		});
		return cells;
	}

	private int holeCol()
	{
		// The tests treat cursorCol and cursorRow as the hole's cell: after a slide, the hole is
		// expected at the cell the cursor pressed from.
		return (Integer) field("cursorCol");
	}

	private int holeRow()
	{
		return (Integer) field("cursorRow");
	}

	/**
	 * Lays the balls out so that no slide completes a line: (col + row) % 3 + 1 around the hole,
	 * except where lines[col][row] is not 0. With newBoard the next paint checks them as a freshly
	 * shuffled board.
	 */
	private void layOut(int[][] lines, boolean newBoard)
	{
		// Read before Phone.run so that the loop skips exactly the hole's cell, which keeps its 0.
		int hc = holeCol(), hr = holeRow();
		Phone.run(() -> {
			for (int c = 0; c < 6; c++)
				for (int r = 0; r < 6; r++)
					if (c != hc || r != hr)
						((TiledLayer) field("coinBoard")).setCell(c, r, lines[c][r] != 0 ? lines[c][r] : (c + r) % 3 + 1);
			try
			{
				Field first = GameplayCanvas.class.getDeclaredField("firstMatchCheck");
				first.setAccessible(true);
				first.setBoolean(gp, newBoard);
			}
			catch (ReflectiveOperationException e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	private void moveCursorTo(int col, int row)
	{
		// The cursor's cell comes from its pixel position, e.g. CURRENT_X = GAME_BOARD_START_X + 2
		// * cellWidth gives column 2. The targets col and row must lie within 0..5, because the
		// cursor stops at the edges and a target outside would keep these loops pressing.
		while ((Constants.CURRENT_X - Constants.GAME_BOARD_START_X) / GameplayCanvas.cellWidth < col)
			press('6');
		while ((Constants.CURRENT_X - Constants.GAME_BOARD_START_X) / GameplayCanvas.cellWidth > col)
			press('4');
		while ((Constants.CURRENT_Y - Constants.GAME_BOARD_START_Y) / GameplayCanvas.cellHeight < row)
			press('8');
		while ((Constants.CURRENT_Y - Constants.GAME_BOARD_START_Y) / GameplayCanvas.cellHeight > row)
			press('2');
	}

	@Test
	public void theCursorStopsAtTheEdgesAndFiveSlidesOnlyAlongTheHolesRowOrColumn()
	{
		// Six presses reach the top-left cell from any start, and any extra presses must leave the
		// cursor there.
		press('4', '4', '4', '4', '4', '4', '2', '2', '2', '2', '2', '2');
		assertEquals(Constants.GAME_BOARD_START_X, Constants.CURRENT_X);
		assertEquals(Constants.GAME_BOARD_START_Y, Constants.CURRENT_Y);
		press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(Constants.GAME_BOARD_START_X + 5 * GameplayCanvas.cellWidth, Constants.CURRENT_X);
		assertEquals(Constants.GAME_BOARD_START_Y + 5 * GameplayCanvas.cellHeight, Constants.CURRENT_Y);

		layOut(new int[6][6], false);
		int hc = holeCol(), hr = holeRow();
		// Targets the far side from the hole so that several balls move, e.g. with hc = 1 col is 5
		// and the balls in columns 2..5 shift left.
		int col = hc < 3 ? 5 : 0;
		List<Integer> row = line(board(), -1, hr);
		moveCursorTo(col, hr);
		press('5');
		// The balls between move one cell towards the hole, and the hole takes the cursor's cell.
		row.remove(hc);
		row.add(col, 0);
		assertEquals(row, line(board(), -1, hr));

		// The hole is now at (col, hr), so sliding from the far row of that column checks the
		// vertical case in the same way.
		int toRow = hr < 3 ? 5 : 0;
		List<Integer> column = line(board(), col, -1);
		moveCursorTo(col, toRow);
		press('5');
		column.remove(hr);
		column.add(toRow, 0);
		assertEquals(column, line(board(), col, -1));
		assertEquals(toRow, holeRow());

		int[][] before = board();
		// One cell diagonally inwards from the hole, e.g. a hole at (5,0) gives (4,1); it shares
		// neither the hole's row nor its column, so pressing there must change nothing.
		moveCursorTo(col == 0 ? 1 : 4, toRow == 0 ? 1 : 4);
		press('5');
		assertArrayEquals(before, board());
	}

	/** Row row of the board when col is -1, else column col. */
	private static List<Integer> line(int[][] board, int col, int row)
	{
		List<Integer> cells = new ArrayList<>();
		for (int i = 0; i < 6; i++)
			cells.add(col < 0 ? board[i][row] : board[col][i]);
		return cells;
	}

	@Test
	public void aFullLineScoresIsRefilledAndTheThirdStartsTheNextLevel()
	{
		// A line of the highest id in play scores double: 2 * 3 * 6; one of 1 scores 1 * 6, of 2, 2 * 6.
		int[] ids = { 3, 1, 2 };
		// Running totals: 36 after the line of 3, plus 6 for 1 gives 42, plus 12 for 2 gives 54.
		int[] scores = { 36, 42, 54 };
		for (int i = 0; i < 3; i++)
		{
			// below is a row next to the hole's row, e.g. hr = 5 gives 4; a ball placed there
			// slides up into the hole.
			int hc = holeCol(), hr = holeRow(), below = hr < 5 ? hr + 1 : hr - 1;
			int[][] lines = new int[6][6];
			for (int c = 0; c < 6; c++)
				lines[c][hr] = ids[i];
			// Row hr already holds ids[i] everywhere but the hole, so this ball sliding in makes
			// the sixth.
			lines[hc][below] = ids[i];
			layOut(lines, false);
			moveCursorTo(hc, below);
			press('5');
			// Three lines end a level: LINES_LEFT goes 2, then 1, then back to 3 as the next level
			// starts.
			int linesLeft = 2 - i;
			Phone.waitFor("the swept line", () -> Constants.LINES_LEFT == (linesLeft == 0 ? 3 : linesLeft));
			Phone.settle();
			assertEquals(scores[i], Constants.SCORE);
			if (i < 2)
			{
				int[][] after = board();
				boolean allSame = true;
				for (int c = 0; c < 6; c++)
				{
					// Refilled balls must lie within the ids in play, coinId1..coinId2.
					assertTrue(after[c][hr] >= Constants.coinId1 && after[c][hr] <= Constants.coinId2);
					allSame &= after[c][hr] == after[0][hr];
				}
				assertTrue("the swept line is refilled with other balls", !allSame);
			}
		}
		// At level 2 the ids widen to 1..4, and the board must still hold exactly one hole.
		assertEquals(2, Constants.W_LEVEL);
		assertEquals(1, Constants.coinId1);
		assertEquals(4, Constants.coinId2);
		int holes = 0;
		for (int[] column : board())
			for (int id : column)
			{
				assertTrue(id >= 0 && id <= 4);
				holes += id == 0 ? 1 : 0;
			}
		assertEquals(1, holes);
	}

	@Test
	public void aFullLineOnAFreshBoardIsRefilledWithoutScoreOrLineCounted()
	{
		// Row 1, or row 2 when the hole is in row 1, so that all six cells of the chosen row get
		// id 2.
		int full = holeRow() == 1 ? 2 : 1;
		int[][] lines = new int[6][6];
		for (int c = 0; c < 6; c++)
			lines[c][full] = 2;
		layOut(lines, true);
		// Once firstMatchCheck clears, the game has run its check on this layout.
		Phone.waitFor("the first check", () -> !(Boolean) field("firstMatchCheck"));
		Phone.pixel(0, 0);
		// More than one distinct id means the row was refilled, while the score and lines left
		// keep their starting 0 and 3.
		assertTrue(new HashSet<>(line(board(), -1, full)).size() > 1);
		assertEquals(3, Constants.LINES_LEFT);
		assertEquals(0, Constants.SCORE);
	}

	@Test
	public void theClockCountsDownAndAtZeroTheGameIsOverThenTheMainMenu()
	{
		// LEFT_SOFT pauses the game, as the pause test shows, so the clock is not moving while the
		// counters are set by hand.
		press(LEFT_SOFT);
		String[] times = new String[2];
		Phone.run(() -> {
			// 65 is expected to read 1:05 and the next call 1:04, so formatTime is expected to
			// count the clock down itself.
			Constants.TOTAL_TICKS = 65;
			Constants.TIME_TICKS = 2;
			times[0] = gp.formatTime();
			times[1] = gp.formatTime();
			// With 1 left, the clock reaches zero soon after the resume and ends the game.
			Constants.TOTAL_TICKS = 1;
		});
		assertEquals("1:05", times[0]);
		assertEquals("1:04", times[1]);
		press(LEFT_SOFT);
		Phone.waitFor("the game over", () -> Constants.isGameOver);
		Phone.waitFor("the main menu", () -> current() == MagicBalls.OBJ_MagicBalls.OBJ_MainRenderer);
		assertEquals(MainRenderer.SC_MAIN_MENU, MainRenderer.sc_current);
	}

	private static int clock()
	{
		int[] ticks = new int[1];
		// Both counters are folded into one number, e.g. 65 and 2 give 327, so a drop in either
		// one shows as a smaller value.
		Phone.run(() -> ticks[0] = Constants.TOTAL_TICKS * 5 + Constants.TIME_TICKS);
		return ticks[0];
	}

	@Test
	public void pauseStopsTheClockResumeRestartsItAndPoundMutes() throws Exception
	{
		press(LEFT_SOFT);
		assertTrue(Constants.isPause);
		int paused = clock();
		Thread.sleep(1000);
		assertEquals(paused, clock());
		press(LEFT_SOFT);
		assertFalse(Constants.isPause);
		// Waits, because the clock moves only as the game runs after the resume.
		Phone.waitFor("the clock", () -> clock() < paused);

		// '#' toggles the sound, so two presses must turn it off and then on again.
		press('#');
		assertFalse(Constants.isSound);
		press('#');
		assertTrue(Constants.isSound);
	}

	@Test
	public void theExitQuestionGoesOnOrEndsTheGame()
	{
		press('0');
		assertTrue(Constants.isPause);
		assertTrue(shows("क्या आप खेल से बाहर"));
		// RIGHT_SOFT turns down the question: play resumes, unpaused, on the same canvas.
		press(RIGHT_SOFT);
		assertFalse(shows("क्या आप खेल से बाहर"));
		assertFalse(Constants.isPause);
		assertSame(gp, current());
		// From play, RIGHT_SOFT followed by LEFT_SOFT is expected to end the game and return to
		// the main menu.
		press(RIGHT_SOFT, LEFT_SOFT);
		Phone.waitFor("the main menu", () -> current() == MagicBalls.OBJ_MagicBalls.OBJ_MainRenderer);
	}

	@Test
	public void starShowsHowToPlayWhoseOkResumesTheGame()
	{
		// '*' opens the help screen on the main renderer and keeps the game paused; LEFT_SOFT
		// there returns to the same canvas.
		press('*');
		assertSame(MagicBalls.OBJ_MagicBalls.OBJ_MainRenderer, current());
		assertEquals(MainRenderer.SC_SUB_HELP, MainRenderer.sc_current);
		assertTrue(Constants.isPause);
		assertTrue(shows("कुंजी 5 या फ़ायर : चयन करने के लिए."));
		press(LEFT_SOFT);
		assertSame(gp, current());
		assertFalse(Constants.isPause);
	}
}
