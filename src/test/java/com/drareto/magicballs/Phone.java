package com.drareto.magicballs;

import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

import analytics.AnalyticsServer;

/**
 * Starts the real MIDlet in MicroEmulator headless, as the README's headless start does, with the
 * analytics stand-in behind http.proxyPort, and drives it with key presses. One start a VM.
 */
public final class Phone
{
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/** The last frame the emulator's screen showed, 176x220 ARGB. */
	private static volatile int[] screen;

	/** Each change of the menu canvas's screen, as "sc_current:centre pixel". */
	public static final List<String> menuScreens = new CopyOnWriteArrayList<>();

	public static MagicBalls start()
	{
		return start("MagicBalls.jad", "memory");
	}

	/** Starts the MIDlet with this JAD and record stores ("memory" or "file") and waits for the main menu. */
	public static MagicBalls start(String jad, String rms)
	{
		try
		{
			System.setProperty("http.proxyPort", String.valueOf(AnalyticsServer.start(0)));
			Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "--propertiesjad", jad,
					MagicBalls.class.getName() });
			DeviceImpl.getEmulatorContext().getDisplayComponent().addDisplayRepaintListener(image -> {
				int[] frame = ((BufferedImage) ((J2SEMutableImage) image).getImage()).getRGB(0, 0, 176, 220, null, 0, 176);
				String seen = MainRenderer.sc_current + ":" + Integer.toHexString(frame[110 * 176 + 88] & 0xffffff);
				if (current() instanceof MainRenderer && (menuScreens.isEmpty() || !menuScreens.get(menuScreens.size() - 1).equals(seen)))
					menuScreens.add(seen);
				screen = frame;
			});
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		waitFor("the main menu", () -> current() == MagicBalls.OBJ_MagicBalls.OBJ_MainRenderer
				&& MainRenderer.sc_current == MainRenderer.SC_MAIN_MENU);
		return MagicBalls.OBJ_MagicBalls;
	}

	/** A start in a VM of its own, with record stores on disk: prints the menu screens it showed. */
	public static void main(String[] args)
	{
		start(args[0], "file");
		waitFor("the menu's frame", () -> menuScreens.size() == 3);
		System.out.println("shown: " + menuScreens);
		System.exit(0);
	}

	/** A JAD like the shipped one, with these attributes changed, in a temporary file. */
	public static String jad(String... attributes) throws Exception
	{
		File file = File.createTempFile("MagicBalls", ".jad");
		file.deleteOnExit();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("MagicBalls.jad"), "UTF-8"));
				FileWriter out = new FileWriter(file))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				for (String attribute : attributes)
					if (line.startsWith(attribute.substring(0, attribute.indexOf(':') + 1)))
						line = attribute;
				out.write(line + "\n");
			}
		}
		return file.getPath();
	}

	public static Displayable current()
	{
		MagicBalls midlet = MagicBalls.OBJ_MagicBalls;
		return midlet == null || midlet.display == null ? null : midlet.display.getCurrent();
	}

	/** Presses and releases each key in turn, each handled before the next. */
	public static void press(int... keys)
	{
		for (int key : keys)
		{
			DisplayAccess display = MIDletBridge.getMIDletAccess(MagicBalls.OBJ_MagicBalls).getDisplayAccess();
			display.keyPressed(key);
			display.keyReleased(key);
			settle();
		}
	}

	/** Waits until the events queued so far, and the paints they asked for, are handled, while the MIDlet runs. */
	public static void settle()
	{
		run(() -> {});
		run(() -> {});
	}

	/** Runs code on the event thread, between the game's paints, and waits for it while the MIDlet runs. */
	public static void run(Runnable code)
	{
		CountDownLatch done = new CountDownLatch(1);
		MagicBalls.OBJ_MagicBalls.display.callSerially(() -> {
			code.run();
			done.countDown();
		});
		waitFor("the event queue", () -> done.getCount() == 0 || MIDletBridge.getMIDletContext(MagicBalls.OBJ_MagicBalls) == null);
	}

	/** Ends the game in play, if any, through the exit question, then starts a new one from the main menu. */
	public static GameplayCanvas newGame()
	{
		MagicBalls midlet = MagicBalls.OBJ_MagicBalls;
		if (current() == MagicBalls.gp)
			press(RIGHT_SOFT, LEFT_SOFT);
		waitFor("the main menu", () -> current() == midlet.OBJ_MainRenderer);
		while (midlet.OBJ_MainRenderer.currentSelected != 0)
			press(UP);
		press(FIRE);
		if (current() instanceof Billing)
			press(LEFT_SOFT);
		waitFor("the game", () -> current() == MagicBalls.gp && Constants.isPlay);
		return MagicBalls.gp;
	}

	public static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("no " + what + " within 10 s");
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether the screen shows text, in white, as IndicFont draws it. */
	public static boolean shows(String text)
	{
		int[][] ink = new int[1][];
		int[] size = new int[2];
		run(() -> {
			size[0] = MagicBalls.indicfont.stringWidth(text, null);
			size[1] = MagicBalls.indicfont.getnRows();
			Image image = Image.createImage(size[0], size[1]);
			MagicBalls.indicfont.drawString(image.getGraphics(), text, 0, 0, 20);
			ink[0] = new int[size[0] * size[1]];
			image.getRGB(ink[0], 0, size[0], 0, 0, size[0], size[1]);
		});
		pixel(0, 0);
		int[] frame = screen;
		for (int y = 0; y + size[1] <= 220; y++)
			search: for (int x = 0; x + size[0] <= 176; x++)
			{
				for (int i = 0; i < ink[0].length; i++)
					if (((frame[(y + i / size[0]) * 176 + x + i % size[0]] & 0xffffff) == 0xffffff) != ((ink[0][i] & 0xffffff) == 0))
						continue search;
				return true;
			}
		return false;
	}

	/** The screen's pixel, as 0xRRGGBB, once the current screen has painted again. */
	public static int pixel(int x, int y)
	{
		screen = null;
		MIDletBridge.getMIDletAccess(MagicBalls.OBJ_MagicBalls).getDisplayAccess().repaint();
		waitFor("paint", () -> screen != null);
		return screen[y * 176 + x] & 0xffffff;
	}
}
