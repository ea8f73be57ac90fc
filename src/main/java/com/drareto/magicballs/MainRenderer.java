/*
 * Runs the game's front end on a full-screen canvas: two timed splash screens, a main menu with
 * help, language and sound sub-menus, and scrollable help text. The screen shown is the static
 * sc_current. The constructor's background thread moves it through the splashes, keyPressed
 * changes it afterwards, and doPaint draws whatever it names. Menu label images come from
 * loadMenuImages in the current language and are handed to a menu object. Help text is laid out
 * through MessageRenderrer using layout values stored in Constants. currentSelected and
 * lastSelected together track the highlighted entry and the main-menu entry to return to.
 */
package com.drareto.magicballs;

import com.drareto.SMSServices.SMSForm;
import com.drareto.SMSServices.SMSList;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainRenderer extends Canvas implements Runnable {

	/**
	 * Set by the constructor to the newest instance, so other classes can reach the renderer
	 * statically.
	 */
	public static MainRenderer MAIN_RENDERER;
	/**
	 * Screen ids stored in sc_current; doPaint and keyPressed switch on them, and only these
	 * values are handled.
	 */
	public static final int SC_WEBD_SPLASH = 0;// company logo splash screen
	public static final int SC_SPLASH = 10;
	public static final int SC_MAIN_MENU = 20;
	public static final int SC_HELP_MENU = 40;
	public static final int SC_LANG_MENU = 50;
	public static final int SC_SOUND_MENU = 60;
	public static final int SC_SUB_HELP = 80;
	public Image splashImage = null;
	/**
	 * Static, so it is shared by every instance; its initial value 0 is the logo splash.
	 */
	public static int sc_current = 0;
	public  MagicBalls midlet;
	/**
	 * Index of the highlighted entry: in the main list when no sub-menu is open, otherwise in the
	 * open sub-menu or the help text chooser.
	 */
	public int currentSelected;
	public static int page = 0;
	/**
	 * Heading drawn centred above the help text on SC_SUB_HELP; null draws no heading.
	 */
	private String message ;

	private Image bgTile,splashLogo;
	private Image logoImage;
	private Image[] mainMenuImages = new Image[5];
	private Image[] helpImages = new Image[3];
	private Image[] langImages = new Image[2];
	private Image[] soundImages = new Image[2];
	/**
	 * Holds the arrays from loadMenuImages, so after a reload the new main array must be passed
	 * again with setItems.
	 */
	private menu menu;
	/**
	 * Main-menu index restored when a sub-menu closes. menu.paintItems also overwrites it with 1,
	 * 2 or 3 depending on which sub-menu is open, and uses it to place that sub-menu beside its
	 * entry.
	 */
	private int lastSelected;
	/**
	 * True when the help text screen was entered from the help menu, so OK returns there; false
	 * sends OK back to the game canvas.
	 */
	private boolean instructionState;	
	
	
	/**
	 * Double buffer, created on the first paint at the canvas size of that moment.
	 */
	private Image offscreenImage;
	private Graphics offscreenGraphics;

	public MainRenderer(MagicBalls midlet) {
		this(midlet, SC_WEBD_SPLASH);
	}

	/**
	 * Loads the splash, tile, title and menu images for Constants.LANG, builds the menu, and
	 * starts the splash thread last, so run finds every image in place. An exception thrown before
	 * the thread starts skips the start, and the screen then stays on the splash.
	 */
	public MainRenderer(MagicBalls midlet, int sc) {
		this.setFullScreenMode(true);
		this.midlet = midlet;
		MainRenderer.MAIN_RENDERER = this;

		MainRenderer.sc_current = sc;
		// Prepares the shared text renderer before any help screen uses it.
		MessageRenderrer.initMessgRendr();
		try {
			if(Constants.LANG.equals("EN"))
				this.splashImage = Image.createImage("/splash.png");
			else 
				this.splashImage = Image.createImage("/splash_HI.png");
			
			
			this.bgTile = Image.createImage("/bg_tile.png");
			// Title and menu images load inside their own try, so a failure there still lets the
			// select label, the menu and the splash thread be set up.
			try
			{
			if(Constants.magicBallsTitleImg==null)
			{
				if(Constants.LANG.equals("HI"))
				{
					Constants.magicBallsTitleImg = Image.createImage("/magic_ball_HI.png");
				}	
				else
				{
					Constants.magicBallsTitleImg = Image.createImage("/magic_ball.png");
				}	
			}
			
		loadMenuImages();
			}catch (Exception e) {
				e.printStackTrace();
			}
			if (Constants.select == null)
				Constants.select = Image.createImage("/select.png");
			// Main-menu entries start 5 px from the left and are 10 px narrower than the canvas,
			// which leaves 5 px on the right.
			menu = new menu(this, mainMenuImages, 5, Constants.CANVAS_WIDTH-10);

			if (splashLogo == null)
				this.splashLogo = Image.createImage("/drareto.png");
			// The splash sequence runs on its own thread, so the constructor returns at once.
			new Thread(this).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Rebuilds every menu array in the current language. It creates new arrays rather than
	 * refilling the old ones, so the menu has to be handed the new main array, and updateMenu
	 * re-points the sub-menu. The main array gets a fifth slot, for the SMS entry, only when the
	 * midlet's isSMSService is 1. An IOException stops loading the rest of that language's images
	 * and leaves their slots null.
	 */
	public void loadMenuImages() {
		if (this.midlet.isSMSService == 1) {
			this.mainMenuImages = new Image[5];
		}
		else {
			this.mainMenuImages = new Image[4];
		}
		this.helpImages = new Image[3];
		this.langImages = new Image[2];
		this.soundImages = new Image[2];
		if (Constants.LANG.equals("EN")) {

			try {
				this.soundImages[0] = Image.createImage("/sound-on.png");
				this.soundImages[1] = Image.createImage("/sound-off.png");

				this.langImages[0] = Image.createImage("/hindi_HI.png");
				this.langImages[1] = Image.createImage("/english.png");
				this.helpImages[0] = Image.createImage("/description.png");
				this.helpImages[1] = Image.createImage("/how-to-play.png");
				this.helpImages[2] = Image.createImage("/disclaimer.png");
				// In English, sub-menu boxes are sized to the how-to-play label plus 4 px of
				// padding.
				Constants.MAX_SUBMENU_WIDTH = helpImages[1].getWidth() + 4;

				this.mainMenuImages[0] = Image.createImage("/start-game.png");
				this.mainMenuImages[1] = Image.createImage("/help_item.png");
				this.mainMenuImages[2] = Image
						.createImage("/select-language.png");
				this.mainMenuImages[3] = Image.createImage("/sound.png");
				if (this.midlet.isSMSService == 1) {
					this.mainMenuImages[4] = Image
							.createImage("/sms-service.png");
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (Constants.LANG.equals("HI")) {
			try {
				this.soundImages[0] = Image.createImage("/sound-on_HI.png");
				this.soundImages[1] = Image.createImage("/sound-off_HI.png");
				// In Hindi, the sound-on label sets the sub-menu width instead.
				Constants.MAX_SUBMENU_WIDTH = this.soundImages[0].getWidth() + 4;

				this.langImages[0] = Image.createImage("/hindi_HI.png");
				this.langImages[1] = Image.createImage("/english.png");
				this.helpImages[0] = Image.createImage("/description_HI.png");
				this.helpImages[1] = Image
						.createImage("/how-to-play_HI.png");
				this.helpImages[2] = Image.createImage("/disclaimer_HI.png");

				this.mainMenuImages[0] = Image.createImage("/start-game_HI.png");
				this.mainMenuImages[1] = Image.createImage("/help_item_HI.png");
				this.mainMenuImages[2] = Image
						.createImage("/select-language_HI.png");
				this.mainMenuImages[3] = Image.createImage("/sound_HI.png");
				if (this.midlet.isSMSService == 1) {
					this.mainMenuImages[4] = Image
							.createImage("/sms-service_HI.png");

				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Every main and sub-menu row takes its height from the first main label; menu adds 2 px
		// to it.
		Constants.MAX_MENU_HT = this.mainMenuImages[0].getHeight();
		// During the constructor's call the menu does not exist yet; the constructor then passes
		// the array to it directly.
		if (this.menu != null) {
			this.menu.setItems(this.mainMenuImages);
		}
		updateMenu();
	}

	public void setPage(int newPage) {
		page = newPage;
	}

	/**
	 * Draws the screen named by sc_current onto the given graphics, which paint supplies as either
	 * the screen or the offscreen buffer. The title image is reloaded here when a language switch
	 * has cleared it. The canvas size is re-read on each call, so all later layout uses the
	 * current dimensions.
	 */
	public void doPaint(Graphics graphics) {

		try {
			if(Constants.magicBallsTitleImg==null)
			{
				if(Constants.LANG.equals("HI"))
				{
					Constants.magicBallsTitleImg = Image.createImage("/magic_ball_HI.png");
				}	
				else
				{
					Constants.magicBallsTitleImg = Image.createImage("/magic_ball.png");
				}	
			}
			
	} catch (Exception e) {
		e.printStackTrace();
	}

		updateCanvasSize();

		// White fill behind the logo splash, the lavender menu colour everywhere else.
		if (sc_current != SC_WEBD_SPLASH)
			graphics.setColor(146, 141, 242);
		else {

			graphics.setColor(0xffffff);
		}

		graphics.fillRect(0, 0, Constants.CANVAS_WIDTH,
				Constants.CANVAS_HEIGHT);

		// Menu screens share one background, built once and cached in Constants.backgroundImage.
		if (sc_current != SC_WEBD_SPLASH && sc_current != SC_SPLASH && sc_current != SC_SUB_HELP) {
			int m = 0;
			if (Constants.backgroundImage == null) {
				Constants.backgroundImage = Image.createImage(
						Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT);
				Graphics g = Constants.backgroundImage.getGraphics();
				g.setColor(146, 141, 242);
				g
						.fillRect(0, 0, Constants.CANVAS_WIDTH,
								Constants.CANVAS_HEIGHT);

				// Tiles repeat along one vertically centred row. With a 40 px tile on a 176 px
				// canvas they land at x 0, 40, 80, 120 and 160; m then becomes 200 and the loop
				// stops. The do-while always draws at least one tile.
				do {
					g.drawImage(bgTile,
							m,
							(Constants.CANVAS_HEIGHT - this.bgTile.getHeight()) / 2,
							0);
				} while ((m += this.bgTile.getWidth()) <= Constants.CANVAS_WIDTH);

				// The tile is needed only for this one-time build, so the reference is dropped.
				bgTile = null;
			}

			if (Constants.backgroundImage != null) {
				graphics.drawImage(Constants.backgroundImage, 0, 0, 0);
			}
			// Anchor 17 is HCENTER|TOP, so the title is centred 2 px below the top edge.
			graphics.drawImage(Constants.magicBallsTitleImg,Constants.CANVAS_WIDTH / 2, 2, 17);
		}

		switch (sc_current) {
		case SC_WEBD_SPLASH:
			if (splashLogo != null) {
				// Anchor 3 centres the image on the given point.
				graphics.drawImage(splashLogo, Constants.CANVAS_WIDTH / 2, Constants.CANVAS_HEIGHT / 2, 3);
			}
			break;
		case SC_SPLASH:
			if (splashImage != null) {
				graphics.drawImage(splashImage, Constants.CANVAS_WIDTH / 2, Constants.CANVAS_HEIGHT / 2, 3);
			}
			break;
		case SC_MAIN_MENU:
		case SC_HELP_MENU:
		case SC_LANG_MENU:
		case SC_SOUND_MENU:
			if (this.menu != null) {
				this.menu.paintItems(graphics, this.currentSelected);
			}
			// Soft key labels are loaded on demand; a failed load is silently ignored.
			try {
				if (Constants.select == null)
					Constants.select = Image.createImage("/select.png");
				if (Constants.quit == null)
					Constants.quit = Image.createImage("/quit.png");
				if (Constants.back == null)
					Constants.back = Image.createImage("/back.png");
			} catch (Exception localException) {
			}
			// Labels sit 3 px from the bottom edge, or 1 px on screens under 160 px tall.
			Constants.bottomMargin = 3;
			if (Constants.CANVAS_HEIGHT < 160) {
				Constants.bottomMargin = 1;
			}
			// Anchor 36 is BOTTOM|LEFT, which puts select in the bottom-left corner.
			graphics.drawImage(Constants.select, Constants.bottomMargin, 
					Constants.CANVAS_HEIGHT - Constants.bottomMargin, 36);
			// The right label is placed using its own width, so its right edge sits at the margin:
			// quit on the main menu, back on the sub-menus.
			if (sc_current == SC_MAIN_MENU) {
				graphics.drawImage(Constants.quit, (Constants.CANVAS_WIDTH - Constants.quit.getWidth())- Constants.bottomMargin, 
				Constants.CANVAS_HEIGHT - Constants.bottomMargin, 36);
			} else {
				graphics.drawImage(Constants.back, (Constants.CANVAS_WIDTH - Constants.back.getWidth()) - Constants.bottomMargin,
				Constants.CANVAS_HEIGHT - Constants.bottomMargin, 36);
			}
			break;
		case SC_SUB_HELP:
			if (Constants.ok == null) {
				try {
					Constants.ok = Image.createImage("/ok.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
			// The heading is centred horizontally from the font's measured width, at y 10.
			if (message != null) {
				graphics.setColor(0xFF964A);
				MagicBalls.indicfont.drawString(graphics, message, (Constants.CANVAS_WIDTH - MagicBalls.indicfont.stringWidth(message, null)) / 2, 10, 6);
			}
			// The text renderer's top is reset to 25 on every paint, after the show methods have
			// set it from startY.
			MessageRenderrer.messageY=25;
		MessageRenderrer.Obj_MessgeRendere.paint(graphics);

			graphics.drawImage(Constants.ok, Constants.bottomMargin, Constants.CANVAS_HEIGHT - Constants.bottomMargin, 36);
			
			
			break;
		}

		// Requests garbage collection after every frame, through two different calls.
		System.gc();
		Runtime.getRuntime().gc();
	}

	public int getCurrentSelected() {
		return this.currentSelected;
	}

	public boolean getInstructionState() {
		return this.instructionState;
	}

	/**
	 * Points the menu at the list for the current screen. Returning to the main menu restores the
	 * highlight from lastSelected and clears the sub-menu, which paintItems treats as no sub-menu
	 * open. For the language and sound menus, callers invoke this before resetting
	 * currentSelected, so lastSelected captures the main entry, 2 or 3. Any other screen leaves
	 * the menu unchanged.
	 */
	public void updateMenu() {
		switch (sc_current) {
		case SC_MAIN_MENU:
			this.currentSelected = this.lastSelected;
			if (this.menu != null) {
				this.menu.setItems(this.mainMenuImages);
			}
			if (this.menu != null) {
				this.menu.setSubItems(null);
			}

			break;
		// The help menu does not record lastSelected here; its callers set it first.
		case SC_HELP_MENU:
			this.menu.setSubItems(this.helpImages);

			break;
		case SC_LANG_MENU:
			this.lastSelected = this.currentSelected;
			this.menu.setSubItems(this.langImages);

			break;
		case SC_SOUND_MENU:
			this.lastSelected = this.currentSelected;
			this.menu.setSubItems(this.soundImages);

			break;
		}
	}

	public void setScreen(int SCREEN) {
		sc_current = SCREEN;
	}

	public void showHelp() {
		sc_current = SC_HELP_MENU;
		updateMenu();
	}

	/**
	 * Lays out the controls and rules text in the help text window and records where OK should
	 * return. The window runs from below the title to just above the soft key labels. For a 208 px
	 * canvas, a 30 px title and a 16 px select label, startY is 36 and windowHeight is 208 - (36 +
	 * 16 + 5) = 151. That formula replaces the percentage heights set first; only startX and
	 * startY from the size branches remain.
	 */
	public void showInstructions(boolean fromHelpMenu) {
		this.instructionState = fromHelpMenu;
		// No heading is drawn; the how-to-play title image identifies this text.
		message = null;
		
		Constants.startX = 3;
		Constants.windowWidth = Constants.CANVAS_WIDTH - 6;

		try
		{
		if(Constants.magicBallsTitleImg==null)
		{
			if(Constants.LANG.equals("HI"))
			{
				Constants.magicBallsTitleImg = Image.createImage("/magic_ball_HI.png");
			}	
			else
			{
				Constants.magicBallsTitleImg = Image.createImage("/magic_ball.png");
			}	
		}
		
} catch (Exception e) {
	e.printStackTrace();
}
		
		
		if (Constants.CANVAS_HEIGHT > 190) {
			Constants.startY = Constants.magicBallsTitleImg.getHeight() + 6;
			Constants.windowHeight = 70 * Constants.CANVAS_HEIGHT / 100;
		} else if (Constants.CANVAS_HEIGHT >= 160) {
			Constants.startY = Constants.magicBallsTitleImg
					.getHeight() + 6;
			Constants.windowHeight = 67 * Constants.CANVAS_HEIGHT / 100;
		} else {// below 160 height
			Constants.startX = 1;
			Constants.startY = Constants.magicBallsTitleImg
					.getHeight() + 2;
			Constants.windowHeight = 78 * Constants.CANVAS_HEIGHT / 100;
		}

			Constants.windowHeight = Constants.CANVAS_HEIGHT- (Constants.startY + Constants.select.getHeight() + 5);
			



		String str1 = "";
		
		// English text is built in; Hindi comes from the resource bundle under the key
		// instructions.
		if(Constants.LANG.equals("EN"))
			str1 = "Up, Down, Left & Right keys or Num keys 2, 4, 6, 8 : To move the cursor.\n" 
				+ "Key 5 or Fire : To select.\n"
				+ "Key # : To mute sound.\n"
				+ "Key * : To view 'How to play'.\n"
				+ "Key 9 : To toggle the language between Hindi & English.\n"
				+ "Key 0 : To exit.\n\n"
				+ "Select the balls to move. You will earn points by matching the balls of same color in rows or columns. You have 10 minutes to score. Each stage introduces a new ball. Sometimes junk ball is introduced into the game board, avoid this as it will not score you points.";
		else if(Constants.LANG.equals("HI"))
			str1=(String)MagicBalls.resourceBundle.get("instructions");
		
		// Called before Obj_MessgeRendere is touched.
		MessageRenderrer.getOBJ_MSG_RENDERRER();
		MessageRenderrer.Obj_MessgeRendere.setTitleImage(
				this.helpImages[1]);
		if (MessageRenderrer.Obj_MessgeRendere != null) {
			// Text starts 4 px below the window top and its base limit sits 4 px above the window
			// bottom. Wrapping keeps 10 px of width and 2 px of height as margin.
			MessageRenderrer.messageY=Constants.startY + 4;
			MessageRenderrer
					.setBaseY(Constants.startY
							+ Constants.windowHeight - 4);
			MessageRenderrer.Obj_MessgeRendere.WordWrap(str1, 
					MagicBalls.indicfont, 
					Constants.windowWidth - 10, 
					Constants.windowHeight - 2);
		}

	}
	/**
	 * Shows the description: logo, game name, version and the about text, under the Description
	 * heading. It uses startY and windowHeight as already computed, so a caller must set them
	 * first, as the help menu handler does. The logo is loaded once and then kept.
	 */
	public void showAbout() {
		MessageRenderrer.getOBJ_MSG_RENDERRER();
		this.instructionState = true;
		MessageRenderrer.Obj_MessgeRendere
				.setTitleImage(this.helpImages[0]);
		message = getResource("Description");
		if (MessageRenderrer.Obj_MessgeRendere != null) {
			if(logoImage == null)
			{
				try {
					logoImage = Image.createImage("/logo.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			MessageRenderrer.messageY=Constants.startY + 4;
			MessageRenderrer.Obj_MessgeRendere.setImage(logoImage);
			MessageRenderrer
					.setBaseY(Constants.startY
							+ Constants.windowHeight - 3);
			// The text begins with the <myimg> marker; the logo was handed to the renderer just
			// before by setImage.
			MessageRenderrer.Obj_MessgeRendere.WordWrap("<myimg>\n"+getResource("Magic Balls")+
					"\n"+MagicBalls.version+"\n\n"+getResource("about_us"), MagicBalls.indicfont,
					Constants.windowWidth - 10, 
					Constants.windowHeight- 4);
		}
	}

	/**
	 * Shows the disclaimer under its heading and title image. Like showAbout, it relies on layout
	 * values set beforehand, and it sets only the flag and the heading when no text renderer
	 * exists yet.
	 */
	public void showDisclaimer() {
		this.instructionState = true;
		message = getResource("Disclaimer");
		if (MessageRenderrer.Obj_MessgeRendere != null) {
			MessageRenderrer.messageY=Constants.startY + 4;
			MessageRenderrer
					.setBaseY(Constants.startY
							+ Constants.windowHeight - 4);
			MessageRenderrer.Obj_MessgeRendere.setTitleImage(
					this.helpImages[2]);
			MessageRenderrer.Obj_MessgeRendere.WordWrap(getResource("disclaimer_d"), 
					MagicBalls.indicfont,
					Constants.windowWidth - 10, 
					Constants.windowHeight - 2);
		}
	}

	public void showMainMenu() {
		sc_current = SC_MAIN_MENU;
		updateMenu();
	}
	/**
	 * Returns text for a key in the current language. Hindi text comes from the bundle. English
	 * has built-in text for about_us and disclaimer_d only; any other key is returned unchanged,
	 * so a key such as Description doubles as its own English text.
	 */
	public static String getResource(String key) {

		if(Constants.LANG.equals("HI"))
		{
			return (String)MagicBalls.resourceBundle.get(key);
		}
		else if(Constants.LANG.equals("EN"))
		{
			if(key.equals("about_us"))
				  return  "Examplesoft is a leading provider & enabler of mobile solutions.For more information log on to:- www.examplesoft.example";

			else		 
				if(key.equals("disclaimer_d"))
				  return  "This product is provided as is without warranties of any kind, either expressed or implied, including, but not limited to, the warranties that it is free of defects, virus free, able to operate on an uninterrupted basis, delivery or the implied warranties of merchantability and fitness for a particular purpose. The product may or may not have content which may not be acceptable by some part of the community; We hold no responsibility and liability for the same. Examplesoft (India) Pvt. Ltd. All rights reserved. Examplesoft is registered trade mark of Examplesoft (India) Pvt. Ltd.";
		}
		return key;
	}
	/**
	 * Handles every key once the splashes are over. Each handled key ends in a repaint, except the
	 * quit paths, which return early. Select and fire act on the current screen: on the main menu
	 * they open a sub-menu or start the game, on a sub-menu they apply the choice and return, and
	 * on the help text they go back.
	 */
	public void keyPressed(int keyCode) {

		if ((sc_current == SC_WEBD_SPLASH) || (sc_current == SC_SPLASH)) {
			return;
		}

		switch (keyCode) {
		// Keys 0 and 9 quit and switch language on every menu screen.
		case Constants.KEY_NUM_0:
			midlet.stop();
			return;
		case Constants.KEY_NUM_9:
			if (Constants.LANG.equals("EN"))
				Constants.LANG = "HI";
			else if (Constants.LANG.equals("HI"))
				Constants.LANG = "EN";

			// Game images are reloaded and the title is cleared so both follow the new language;
			// the menu arrays are then rebuilt and re-pointed.
			MagicBalls.gp.reloadLangImages();
			Constants.magicBallsTitleImg = null;
			loadMenuImages();
			updateMenu();
			// Off the main menu, the help text is rebuilt in the new language. When the flag is
			// false this means the instructions; otherwise it is the entry chosen by
			// currentSelected (0 about, 1 instructions, 2 disclaimer).
			if(sc_current!=SC_MAIN_MENU)
			{
				 if(!instructionState)
					 showInstructions(instructionState);
				 else
				 {
					 if(currentSelected == 0)
						 showAbout();
					 else if(currentSelected == 1)
						{
						 System.out.println("isIntructionsFromHelpMenu:-- "+instructionState);
						 showInstructions(instructionState);
						}
					 
					 else if(currentSelected == 2)
						 showDisclaimer();
					 
				 }	 
			}

			break;
		case Constants.KEY_SOFT_RIGHT:
		case Constants.KEY_LEFT:

			switch (sc_current) {
			case SC_MAIN_MENU:
				// On the main menu, the right soft key quits and left does nothing. On the
				// sub-menus, either key goes back.
				if (keyCode != Constants.KEY_LEFT) {
					midlet.stop();
					return;
				}
				break;
			case SC_HELP_MENU:
			case SC_LANG_MENU:
			case SC_SOUND_MENU:
				sc_current = SC_MAIN_MENU;
				updateMenu();
				break;
			}
			break;
		case Constants.KEY_SOFT_LEFT:
		case Constants.KEY_FIRE:
			if (sc_current == SC_MAIN_MENU) {
				switch (this.currentSelected) {
				case 0:
					// Remembers Start, so the main menu highlights it again on return.
					this.lastSelected = 0;
					
					
					// The gameplay canvas is created once and reused; reInit resets it for a new
					// game.
					if(MagicBalls.gp==null)	
						MagicBalls.gp = new GameplayCanvas(midlet);
					
					MagicBalls.gp.reInit();
					if (midlet.display == null) {
						midlet.display = Display.getDisplay(midlet);
					}
					midlet.display.setCurrent(MagicBalls.gp);
					MagicBalls.gp.togglePausePlay();
					// Any earlier repaint timer is cancelled before a new one starts, so only one
					// timer drives the game canvas.
					if (midlet.cntl != null) {
						midlet.cntl.cancel();
					}
					midlet.cntl = new RepaintTask(MagicBalls.gp);
					midlet.cntl.startTimer();

					break;
				case 1:
					// lastSelected is stored before updateMenu and currentSelected is cleared
					// after it, so the sub-menu opens on its first entry.
					sc_current = SC_HELP_MENU;
					this.lastSelected = this.currentSelected;
					updateMenu();
					this.currentSelected = 0;

					break;
				case 2:
					try {
						sc_current = SC_LANG_MENU;
						updateMenu();
						this.currentSelected = 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					sc_current = SC_SOUND_MENU;
					updateMenu();
					this.currentSelected = 0;
					break;
				case 4:
					// Hands the display, font, background, colours and soft key images to the SMS
					// list screens. The yes and no images are created once on the gameplay canvas.
					SMSList.showSMSServices(midlet.display, MagicBalls.indicfont);
					SMSList.setBackGroundImage(Constants.backgroundImage);
					SMSList.setListGUIProps(0xffffff, 0x3E3E85, 0xffffff, 0, 0xFFB44E, 0, 0xffffff, 0x6D6CBD);
					SMSList.setListSoftKeyImages(Constants.select,
							Constants.back);
					if (Constants.ok == null) {
						try {
							Constants.ok = Image.createImage("/ok.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					SMSList.setPopupSofttKeyImages(Constants.ok, null);
					if (MagicBalls.gp.yes == null) {
						MagicBalls.gp.yes = MagicBalls.gp
								.createImage("yes");
					}
					if (MagicBalls.gp.no == null) {
						MagicBalls.gp.no = MagicBalls.gp
								.createImage("no");
					}
					SMSList.setPopup_ConfirmSMS_SofttKeyImages(
							MagicBalls.gp.yes, MagicBalls.gp.no);
					SMSForm.setFormSoftKeyImages(Constants.ok, null);
					SMSList.setPopupGUIProps(0xFFB44E,	0x3E3E85, 0xffffff, 0);
				
			break;

		default:
			break;
		}
// Ends key handling for the main menu, so the branches below run only on other screens.
break;
			}
else if	 (sc_current == SC_HELP_MENU) {  //selection ok of inner main submenu

		// Same window layout as showInstructions. It is computed here because showAbout and
		// showDisclaimer use it without computing it themselves.
		Constants.startX = 3;
		Constants.windowWidth = Constants.CANVAS_WIDTH - 6;

		if (Constants.CANVAS_HEIGHT > 190) {
			Constants.startY = Constants.magicBallsTitleImg.getHeight() + 6;
			Constants.windowHeight = 70 * Constants.CANVAS_HEIGHT / 100;
		} else if (Constants.CANVAS_HEIGHT >= 160) {
			Constants.startY = Constants.magicBallsTitleImg
					.getHeight() + 6;
			Constants.windowHeight = 67 * Constants.CANVAS_HEIGHT / 100;
		} else {// below 160 height
			Constants.startX = 1;
			Constants.startY = Constants.magicBallsTitleImg
					.getHeight() + 2;
			Constants.windowHeight = 78 * Constants.CANVAS_HEIGHT / 100;
		}

			Constants.windowHeight = Constants.CANVAS_HEIGHT- (Constants.startY + Constants.select.getHeight() + 5);
			
	
	MessageRenderrer.getOBJ_MSG_RENDERRER();

	// Entry 0 shows about, 1 shows the instructions with OK returning to this menu, and 2 shows
	// the disclaimer.
	switch(currentSelected)
	{
	case 0:
	showAbout();	    	    	
	break;

	case 1:
	showInstructions(true);					    						    						
	break;

	case 2:
	showDisclaimer();					    						    						
	break;


	}
// Set after the show call, so the help text screen takes over on the repaint below.
sc_current = SC_SUB_HELP;
}
else if(sc_current == SC_LANG_MENU)
{
// Entry 0 is Hindi and 1 is English, matching the order of langImages. Choosing the language
// already active changes nothing.
switch(this.currentSelected)
{
case 0:
	if (Constants.LANG.equals("EN"))
	{
	Constants.LANG = "HI";
	
		loadMenuImages();
	MagicBalls.gp.reloadLangImages();
	
	}
	break;
case 1:
	if (Constants.LANG.equals("HI"))
	{
			Constants.LANG = "EN";
			loadMenuImages();
		
			MagicBalls.gp.reloadLangImages();
	}
	break;
}
	// Returns to the main menu with Select language highlighted; both indices are forced to 2
	// after updateMenu has restored the old one.
	sc_current = SC_MAIN_MENU;
	updateMenu();
	this.lastSelected = 2;
	this.currentSelected = 2;
}
else if(sc_current ==SC_SOUND_MENU)
{
	// Entry 0 turns sound on and 1 turns it off.
	switch(this.currentSelected)
	{
	case 0:
	Constants.isSound = true;
	break;
	case 1:
	Constants.isSound = false;
	break;
	
	}
	sc_current = SC_MAIN_MENU;
	updateMenu();
}
else if(sc_current ==SC_SUB_HELP)
{
	// OK goes back to the help menu when the text was opened from it; otherwise it resumes the
	// game and shows the game canvas.
	if(instructionState)
		sc_current = SC_HELP_MENU;
	else
	{
		MagicBalls.gp.togglePausePlay();
		MagicBalls.OBJ_MagicBalls.display.setCurrent(MagicBalls.gp);
	}
	// Re-points the menu for the help menu; when the screen stays SC_SUB_HELP it changes nothing.
	updateMenu();
	
}
break;
		// Outside the help text, moves the highlight down with wrap-around. The last index comes
		// from the open sub-menu if there is one, else from the main list; with three help
		// entries, index 2 wraps to 0.
		case Constants.KEY_DOWN:
			if (sc_current == SC_SUB_HELP) {
				MessageRenderrer.Obj_MessgeRendere.keyPressed(keyCode);
			}
			else
			{
				int i = this.menu.getSubItemCount() != 0 ? this.menu.getSubItemCount() - 1
						: this.menu.getItemCount() - 1;
				if (this.currentSelected < i) {
					this.currentSelected += 1;
				} else
					this.currentSelected = 0;
			}

			break;
		// Up mirrors down: from 0 it wraps to the last index.
		case Constants.KEY_UP:
			if (sc_current == SC_SUB_HELP) {
				MessageRenderrer.Obj_MessgeRendere.keyPressed(keyCode);
			}
			else
			{
				int i = this.menu.getSubItemCount() != 0 ? this.menu.getSubItemCount() - 1
						: this.menu.getItemCount() - 1;
				if (this.currentSelected > 0) {
					this.currentSelected -= 1;
				} else
					this.currentSelected = i;
			}
			break;
		case Constants.KEY_RIGHT:

			// Right opens the same sub-menus as select, only for entries 1 to 3. Start and SMS
			// ignore it.
			if (sc_current == SC_MAIN_MENU) {
				switch (this.currentSelected) {
				case 1:
					sc_current = SC_HELP_MENU;
					this.lastSelected = this.currentSelected;
					updateMenu();
					this.currentSelected = 0;

					break;
				case 2:
					try {
						sc_current = SC_LANG_MENU;
						updateMenu();
						this.currentSelected = 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					sc_current = SC_SOUND_MENU;
					updateMenu();
					this.currentSelected = 0;
					break;
				}
			}
		break;
	}

	repaint();

}

	/**
	 * Steps through the splash screens on its own thread: 1 s of logo, then 2 s of splash, then
	 * the main menu. Each image is dropped once the screen has moved past it. Starting on any
	 * later screen only runs the collection calls.
	 */
	public void run() {
		try {
			if (sc_current == SC_WEBD_SPLASH) {
				Thread.sleep(1000L);
				sc_current = SC_SPLASH;
				repaint();
				splashLogo = null;
			}

			if (sc_current == SC_SPLASH) {
				Thread.sleep(2000L);
				sc_current = SC_MAIN_MENU;
				repaint();
				splashImage = null;
			}
			System.gc();
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Size changes need no handling here, because doPaint re-reads the canvas size on every paint.
	 */
	public void sizeChanged(int width, int height) {

	}
	private void updateCanvasSize() {

		Constants.CANVAS_HEIGHT = getHeight();
		Constants.CANVAS_WIDTH = getWidth();

	}
	/**
	 * The first paint draws straight to the screen and then creates the buffer. Every later paint
	 * draws into the buffer and copies it to the screen in one step.
	 */
	public void paint(Graphics g) {

		if (this.offscreenGraphics == null) {
			doPaint(g);
		} else {
			doPaint(this.offscreenGraphics);
			g.drawImage(this.offscreenImage, 0, 0, 0);
		}

		if (this.offscreenImage == null) {
			this.offscreenImage = Image.createImage(Constants.CANVAS_WIDTH,
					Constants.CANVAS_HEIGHT);
			this.offscreenGraphics = this.offscreenImage.getGraphics();
		}
	}


	/**
	 * Static accessors menu uses to tell which sub-menu array is open and to read or set
	 * lastSelected.
	 */
	public static Image[] getHelpImages(MainRenderer renderer) {
		return renderer.helpImages;
	}

	

	public static Image[] getLangImages(MainRenderer renderer) {
		return renderer.langImages;
	}

	public static Image[] getSoundImages(MainRenderer renderer) {
		return renderer.soundImages;
	}


	public static int getLastSelected(MainRenderer renderer) {
		return renderer.lastSelected;
	}

	/**
	 * Returns the value it stored.
	 */
	public static int setLastSelected(MainRenderer renderer,int j) {
		return renderer.lastSelected = j;
	}

}
