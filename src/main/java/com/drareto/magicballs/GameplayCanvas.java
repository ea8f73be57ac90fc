/*
 * Runs the play screen of a 6×6 sliding-coin puzzle on a MIDP game canvas. The board is a
 * TiledLayer whose tile indexes are coin ids, with one empty cell (0) whose position is kept in
 * cursorCol/cursorRow. Pressing FIRE on a cell in the empty cell's row or column slides the coins
 * between them one step toward the empty cell. Each paint redraws the whole screen, advances the
 * clock and scans every row and column for six equal coins. A match animates, scores, counts down
 * the lines left and refills that line. When the lines run out, invokeNextLevel builds a new
 * shuffled board. Most state is held in static Constants flags and values that keyPressed, paint
 * and togglePausePlay read and change. inIt must run before setValues, because the board bounds
 * depend on cellWidth and cellHeight, and the board itself is built lazily on the first drawCoins
 * call.
 */
package com.drareto.magicballs;

import com.drareto.indiscribe.IndicFont;
import com.drareto.lang.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Constructed with super(false), so key events still reach keyPressed as well as getKeyStates.
 */
public class GameplayCanvas extends GameCanvas
{
	/**
	 * Offscreen image of the 6×6 grid of score boxes, drawn once by drawBoardBackground and then
	 * copied on every frame.
	 */
	private Image        boardBuffer     			 = null;
	private Graphics	 boardBufferGraphics		 = null;

	private MagicBalls      midlet                    = null;
	private Image scoreBoxImage;
	private Image        cursorImage             = null;
	private Image        coinsImage        		 = null;

	private Image        gameOverImage        	 = null;
	private Image        scoreImage               = null;
	private Image        dollarImage              = null;
	private Image  		 stripImage               = null;
	private Image        speakerImage             = null;
	private Image        speakerOffImage          = null;
	private Image        levelNumberImage         = null;

	private Image        timeFontImage            = null;
	private Image        scoreFontImage           = null;
	private Image        linesLeftFontImage       = null;
	private Image        newBallImage             = null;
	private Image        levelImage               = null;
	private Image		 nextImage				  = null;
	private Image 		 pauseImage			      = null;
	private Image		 playImage				  = null;
	private Image		 helpImage                = null;


	public  Image	     yes                     = null;
	public  Image	     no                      = null;
	/**
	 * Tile index of each cell is the coin id. Index 0 is the TiledLayer's empty tile and marks the
	 * one free cell.
	 */
	private TiledLayer   coinBoard               = null;
	/**
	 * Source for pickNumberInRange, which both shuffle and reset use.
	 */
	private RandomGenerator randomGenerator      = null;
	private Sprite       cursorSprite            = null;
	private Sprite       animationSprite         = null;
	private LayerManager layerManager            = null;

	/**
	 * -1 is normal play. 200 means the exit dialog is up; keyPressed then only reacts to the soft
	 * keys, and drawFooter(graphics, s1, s2) draws nothing.
	 */
	private int gameState;
	/**
	 * Column and row of the empty cell, not of the cursor sprite. swap moves them along as the
	 * empty cell travels.
	 */
	private int cursorCol = 0;
	private int cursorRow = 0;
	public static Player soundPlayer;
	/**
	 * True right after shuffle. The next findCoinMatch then refills any complete lines the shuffle
	 * produced, without scoring them.
	 */
	private boolean firstMatchCheck              = true;

	/**
	 * Keeps the first Graphics that paint receives.
	 */
	public Graphics rg 			                 = null;
	public int lineSpacing                       = 5;
	public int soundMode;
	/**
	 * Size of one board cell in pixels. Static, and set by inIt from the coins image.
	 */
	public static int cellWidth                  = 0;
	public static int cellHeight                 = 0;
	public int offsetX , offsetY;
	/**
	 * Row-major copy of the board as shuffle produced it, with index = row * 6 + column. Swaps and
	 * refills change coinBoard but not this array, and reset compares against these values.
	 */
	public int[] boardValues      				 = null;
	private Image offscreenImage;

	/**
	 * Wrap width and left margin for text, picked by screen height in setValues.
	 */
	public int WRAP_TEXT_WDTH, START_X;

	/**
	 * Raw key code of the last press, stored before any game-action translation.
	 */
	public int keycode = 0;

	/**
	 * Switches to full-screen mode before reading the size, so the Constants canvas size covers
	 * the whole screen. Then loads the font and the text resources for the current language.
	 */
	public GameplayCanvas(MagicBalls midlet) {
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
		Constants.CANVAS_WIDTH  		 = getWidth();
		Constants.CANVAS_HEIGHT 		 = getHeight();
		initFont(Constants.LANG);
	}

	/**
	 * Prepares a fresh game. animationSprite is cleared so inIt rebuilds it, and inIt also calls
	 * setValues. Clearing coinBoard, boardValues and layerManager makes the next drawCoins create
	 * a new LayerManager and call setupBoard, which shuffles a new board. The cursor sprite is
	 * kept and repositioned there.
	 */
	public void reInit() {
		gameState = -1;
		animationSprite = null;
		inIt();
		start();
		Constants.isReset  	            = false;
		Constants.isGameOver             = false;
		Constants.isPause                = false;
		Constants.isSplash               = false;
		Constants.isRun                  = true;
		Constants.isIntial               = false;
		Constants.isLeft                 = false;
		Constants.isRight                = false;
		Constants.isHelp                 = false;
		Constants.isPlay                 = false;
		Constants.START_X           	 = 0;
		Constants.START_Y           	 = 0;
		// The clock counts paints: TOTAL_TICKS drops by one every TIME_TICKS (5) calls to
		// formatTime. 600 shows as 10:00.
		Constants.TIME_TICKS             = 5;
		Constants.GAME_START_X      	 = 4;
		Constants.TOTAL_TICKS            = 600;
		// Coin ids for level 1 are drawn from 1 to 3. setCoinValues widens or shifts this range on
		// each new level.
		Constants.coinId1                = 1;
		Constants.coinId2                = 3;
		Constants.CURRENT_X         	 = Constants.START_X;
		Constants.CURRENT_Y        		 = Constants.START_Y;
		Constants.COINID            	 = Constants.START_Y;
		Constants.SCORE                  = Constants.START_Y;
		// Three completed lines finish a level.
		Constants.LINES_LEFT        	 = 3;
		// Number of game-over frames to show before returning to the main menu.
		Constants.GAME_END_TICKS         = 20;
		Constants.W_LEVEL             	 = 1;
		Constants.RESET_ID              = Constants.START_X;
		Constants.ADJUST_HELP_Y         = Constants.CANVAS_WIDTH / Constants.GAME_BOARD_START_X;
		coinBoard                        = null;
		boardValues                      = null;
		layerManager					 = null;
	}

	/**
	 * CANVAS_WIDTH/HEIGHT are set to getWidth()/getHeight() just above, so offsetX and offsetY
	 * come out as 0 here. soundMode 0 means stopAllSounds closes the player without deallocating
	 * it first. Sound 2 is loaded only if no player exists yet.
	 */
	public void start() {
		Constants.CANVAS_WIDTH  = getWidth();
		Constants.CANVAS_HEIGHT = getHeight();
		soundMode = 0;
		offsetX  = (getWidth() - Constants.CANVAS_WIDTH) /2;
		offsetY  = (getHeight() - Constants.CANVAS_HEIGHT)/2;
		loadSounds(2);
	}


	/**
	 * Loads each image only when its field is null, so repeated calls reuse what is already
	 * loaded. createImage returns null instead of throwing, so a missing file shows up later as a
	 * null image.
	 */
	public void inIt(){

	    try{
            if(scoreBoxImage == null){
			    scoreBoxImage = createImage("score_board_box");
			    }
	        if(cursorImage == null){

	           cursorImage  = createImage("cursor");
	        }
	       if(coinsImage == null) {
	            coinsImage        = createImage("coins");
	         }

	       // The title is shared through Constants, and the language picks the file.
	       // reloadLangImages clears it so a switch picks the other file.
	       if(Constants.magicBallsTitleImg == null) {
	    	   if(Constants.LANG.equals("HI"))
	    		   Constants.magicBallsTitleImg = createImage("magic_ball_HI");
	    	   else
	    		   Constants.magicBallsTitleImg = createImage("magic_ball");
	         }
	       if(stripImage == null) {
	           stripImage  = createImage("strip_animation02");
	         }
	       if(speakerImage == null) {
	           speakerImage  = createImage("speaker");
	         }
	       if(speakerOffImage == null) {
	           speakerOffImage  = createImage("speaker_off");
	         }
	    }
	    catch(Exception e)
	    {
	    	drawExceptionClip("INITRESOURSE:" + e);
	    }
		// The coins image is a strip of 12 equal tiles. A 240-pixel-wide strip gives cellWidth 20.
		// These sizes must be set before setValues computes the board edges.
		cellWidth               	= coinsImage.getWidth() / 12;
       	cellHeight             	    = coinsImage.getHeight();
       	setValues("");
	    try
	    {
	    	if(cursorSprite == null ){
		     	cursorSprite            = new Sprite(cursorImage, cursorImage.getWidth(),cursorImage.getHeight());
				// START_X and START_Y are 0 after reInit, so the reference pixel is the sprite's
				// top-left corner. keyPressed divides the reference pixel position by the cursor
				// size to find the selected cell.
				cursorSprite.defineReferencePixel(Constants.START_X, Constants.START_Y);
				Constants.CURSOR_WIDTH     = cursorImage.getWidth();
				Constants.CURSOR_HEIGHT    = cursorImage.getHeight();
	    	}
	     	if(animationSprite == null)
	     	{
	     		// Six frames side by side in one strip, played in reverse order, 5 down to 0.
	     		animationSprite         = new Sprite(stripImage,stripImage.getWidth() / 6,stripImage.getHeight());
	     		animationSprite.setRefPixelPosition(0,0);
	     		int[] sequence1        = { 5, 4, 3, 2, 1, 0 };
	     		animationSprite.setFrameSequence(sequence1);
	     	}
			if(randomGenerator == null){
	        	  randomGenerator         = new RandomGenerator();
	          }
	    }catch(Exception e){e.printStackTrace();
							drawExceptionClip("SPRITE:" + e.getMessage());}
	}

	/**
	 * "EN" is mapped to "HI" before loading, so the IndicFont and the Resource class are always
	 * built for "HI" when lang is either value. The resource class name is
	 * "com.drareto.lang.Resource" followed by the language code. Any failure is ignored and leaves
	 * the previous font and bundle in place.
	 */
	public void initFont(String lang){
		try{
			if (lang.equals("EN"))
				lang = "HI";
    		MagicBalls.indicfont = new IndicFont(lang);
    		Class resClass = Class.forName("com.drareto.lang.Resource"+lang);
    		MagicBalls.resourceBundle = (Resource) resClass.newInstance();
    		System.gc();
    		Runtime.getRuntime().gc();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The argument is not used. Lays out the whole screen from the canvas size and
	 * cellWidth/cellHeight, so it must run after inIt has set those.
	 */
	public void setValues(String str) {
		Constants.HELP_FOOTER = midlet.getAppProperty("helpfooter");
		if(Constants.HELP_FOOTER == null || Constants.HELP_FOOTER.equals(""))
			Constants.HELP_FOOTER = "Developed by Sample Games\nVisit us at www.samplegames.example";
		else {
			// The JAD property uses '^' as its line separator.
			Constants.HELP_FOOTER = Constants.HELP_FOOTER.replace('^', '\n');
		}
		// Left edge of the board: 7% of the width on screens 320 pixels or wider, otherwise 3%.
		// For example, 240 wide gives 3*240/50 = 14.
		if (getWidth() >= 320)
			Constants.GAME_BOARD_START_X         = 7*Constants.CANVAS_WIDTH / 50;
		else
			Constants.GAME_BOARD_START_X         = 3*Constants.CANVAS_WIDTH / 50;

		Constants.ADJUST_HELP_Y         = Constants.CANVAS_WIDTH / Constants.GAME_BOARD_START_X;
		// A startY property other than 0 sets the board top directly. Parsing fails if the
		// property is missing or not a number.
		Constants.GAME_BOARD_START_Y         = Integer.parseInt(midlet.getAppProperty("startY"));
		if (Constants.GAME_BOARD_START_Y == 0)
			Constants.GAME_BOARD_START_Y         = Constants.magicBallsTitleImg.getHeight() + 8*Constants.CANVAS_HEIGHT / 100;
		// These are the left and top edges of the last column and row, not the far edges of the
		// board. With START_X 14 and cellWidth 20, END_X is 114. keyPressed clamps the cursor to
		// these values.
		Constants.GAME_BOARD_END_X           = (Constants.GAME_BOARD_START_X) + (5 * cellWidth);
		Constants.GAME_BOARD_END_Y           = (Constants.GAME_BOARD_START_Y) + (5 * cellHeight);

		// X of the side panel to the right of the board. With width 240 and cellWidth 20: 14 + 120
		// + 12 = 146.
		if (getWidth() >= 320)
			Constants.GAME_BOARD_STRING_X        = 7*Constants.CANVAS_WIDTH / 100 + 7*cellWidth + 6*Constants.CANVAS_WIDTH / 100 + 10;
		else
			Constants.GAME_BOARD_STRING_X        = 6*Constants.CANVAS_WIDTH / 100 + 6*cellWidth + 5*Constants.CANVAS_WIDTH / 100;

		Constants.GAME_BOARD_STRING_Y        = (Constants.GAME_BOARD_START_Y);
		// On screens under 160 pixels high, this overrides the value above with a wider gap.
		if(Constants.CANVAS_HEIGHT < 160)
		{
			Constants.GAME_BOARD_STRING_X        = 6*Constants.CANVAS_WIDTH / 100 + 6*cellWidth + 10*Constants.CANVAS_WIDTH / 100;
		}

		// These defaults are always replaced by one of the three height bands below.
		WRAP_TEXT_WDTH = Constants.CANVAS_WIDTH*74/100;
		START_X = 4+Constants.CANVAS_WIDTH*10/100;

		if (Constants.CANVAS_HEIGHT > 190)
		{
			WRAP_TEXT_WDTH = Constants.CANVAS_WIDTH*77/100;
			START_X = 4+Constants.CANVAS_WIDTH*10/100;
		}
		else if(Constants.CANVAS_HEIGHT >=160)
		{
			WRAP_TEXT_WDTH = Constants.CANVAS_WIDTH*86/100;
			START_X = 4+Constants.CANVAS_WIDTH*5/100;
		}
		else {
			WRAP_TEXT_WDTH = Constants.CANVAS_WIDTH - 8;
			START_X = 5;
		}
	}

	/**
	 * The fill is 3 pixels wider than w so the text has a margin. The colour is left white for the
	 * text drawn next.
	 */
	private static void drawPanel(Graphics g, int x, int y, int w, int h) {
		g.setColor(62, 62, 133);
		g.fillRect(x, y, w + 3, h);
		g.setColor(0xffffff);
	}

	/**
	 * Draws the whole frame: background, the start footer while isIntial is false, the game
	 * screen, the game-over screen, any pending line refill and finally the exit dialog on top.
	 */
	public void paint(Graphics graphics){
		int i = 0;
		Constants.CANVAS_HEIGHT = getHeight();
		Constants.CANVAS_WIDTH = getWidth();
		// Hindi text uses tighter line spacing in the side panel.
		if(Constants.LANG.equals("HI"))
			lineSpacing = 2;
		else
			lineSpacing = 5;
		if (offscreenImage == null)
            {
                offscreenImage = Image.createImage(getWidth(), getHeight());
            }
		try {
			// Always 0 because the canvas size was just copied from getWidth and getHeight.
			offsetX  = (getWidth() - Constants.CANVAS_WIDTH) /2;
	        offsetY  = (getHeight() - Constants.CANVAS_HEIGHT)/2;
	        graphics.setColor(146, 141, 242);
	        graphics.fillRect(0, 0, getWidth(), getHeight());
	        graphics.translate(offsetX,offsetY);
    		if (rg == null)
    			rg = graphics;
			isDoubleBuffered();
			i = getKeyStates();
			// Before the first togglePausePlay, only the plain background and the help/play footer
			// are shown.
			if(!Constants.isIntial) {
				// Uses the colour still set from the background fill above.
				graphics.fillRect(0, 0, Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT);
				drawFooter(graphics,1);
				System.gc();
			}
			updateGameScreen(graphics,i);
			// updateGameScreen may already have called invokeGameOver in this frame. If so,
			// GAME_END_TICKS goes down twice unless the first call reached 0 and cleared
			// isGameOver.
			if(Constants.isGameOver){
			      invokeGameOver(graphics);
			 }
			// isReset is set by invokeAnimation during this same paint, so the matched line is
			// refilled only after its animation frames were drawn.
			if(Constants.isReset){
					 reset();
				 }
		} catch (Exception ex) {
		}
		if(gameState != -1)
			drawExitDialog(graphics);
		System.gc();
		Runtime.getRuntime().gc();
    }

	 /**
	  * Draws only while gameState is 200: a white-edged rounded box 50 pixels high and 80% of the
	  * width, holding two centred lines. In Hindi the lines come from the resource bundle.
	  */
	 private void drawExitDialog(Graphics g)
	 {
		if(gameState == 200)
		{
			 int w = Constants.CANVAS_WIDTH*80/100;
			 int x = (Constants.CANVAS_WIDTH - w)/2;
			 int y = (Constants.CANVAS_HEIGHT - 50)/2;


			 g.setColor(0xffffff);
		     g.fillRoundRect(x,y,w,50,20,20);
		     g.setColor(62, 62, 133);
		     g.fillRoundRect(x+1,y+1,w-2,48,20,20);

				String str1 = "Do you want to exit";
				String str2 = "from the game?";
				if(Constants.LANG.equals("HI"))
				{
					str1 = (String)MagicBalls.resourceBundle.get("exit_game_1");
					str2 = (String)MagicBalls.resourceBundle.get("exit_game_2");
				}

				 g.setColor(0xffffff);
				 MagicBalls.indicfont.drawString(g, str1, (Constants.CANVAS_WIDTH - MagicBalls.indicfont.stringWidth(str1, g))/2,(Constants.CANVAS_HEIGHT - 2*MagicBalls.indicfont.getnRows())/2, 0);
				 MagicBalls.indicfont.drawString(g, str2, (Constants.CANVAS_WIDTH - MagicBalls.indicfont.stringWidth(str2, g))/2,(Constants.CANVAS_HEIGHT - 2*MagicBalls.indicfont.getnRows())/2 + MagicBalls.indicfont.getnRows(), 0);
		}
	 }

    /**
     * Only stores the values. The third and fourth arguments go into REPAINT_X2 and REPAINT_Y2
     * unchanged.
     */
    public void drawRepaintRect(int x1, int y1, int w1, int h1)
	{
			Constants.REPAINT_X1 = x1;
			Constants.REPAINT_Y1 = y1;
			Constants.REPAINT_X2 = w1;
			Constants.REPAINT_Y2 = h1;
	}

	/**
	 * Flips between "HI" and "EN". It does not clear the localized images the way key 9 does.
	 */
	public void toggleLanguage()
	{
      	if(Constants.LANG.equals("HI"))
       		Constants.LANG = "EN";
      	else
    		Constants.LANG = "HI";
      	repaint();
	}

	public void keyPressed(int keyCode)
	{
		// Stored before the direction keys are translated below.
		keycode = keyCode;
		int key = keyCode;
		// Directional game actions are rewritten to the number-key codes (LEFT is KEY_NUM4, and
		// so on), so the d-pad and keypad share the same cases below.
		if(getGameAction(keyCode) == LEFT )
			key = KEY_NUM4;
		else if(getGameAction(keyCode) == RIGHT )
			key = KEY_NUM6;
		else if(getGameAction(keyCode) == UP )
			key = KEY_NUM2;
		else if(getGameAction(keyCode) == DOWN )
			key = KEY_NUM8;
		else if(getGameAction(keyCode) == FIRE )
			key = KEY_NUM5;

		// While the exit dialog is shown (gameState 200), the left soft key confirms and the right
		// soft key cancels. Every other key is swallowed.
		if(gameState == 200)
		{
			// Left soft key confirms: closing the dialog toggles pause back, then exitOrEndGame
			// quits or ends the game.
			if(key == Constants.KEY_SOFT_LEFT)
			{
				gameState = -1;
				togglePausePlay();
				exitOrEndGame();
			}
			else if(key == Constants.KEY_SOFT_RIGHT)
			{
				gameState = -1;
				togglePausePlay();
			}
				return;
		}
		// During the game-over screen, every key except the exit dialog's soft keys is ignored.
		if (!Constants.isGameOver) {
			// Cases that return skip repaint(). Only those that break (right soft, 0 and 9) request
			// one here.
			switch (key) {
			// The left soft key starts play, toggles pause, or steps through help, depending on
			// the current state in togglePausePlay.
			case Constants.KEY_SOFT_LEFT:
				togglePausePlay();
				return;
			case Constants.KEY_SOFT_RIGHT:
				// Opening the dialog also toggles pause. The soft-key handling above toggles it
				// back when the dialog closes.
				gameState = 200;
				togglePausePlay();
				break;
				case KEY_POUND:
					// Sound can be switched only during play. A sound that is already playing is
					// not stopped here.
					if(Constants.isPlay) {
						if(Constants.isSound)
							Constants.isSound = false;
						else
							Constants.isSound = true;
					}
					return;
				case KEY_STAR:
					// Toggles pause, then hands the display to the main renderer's help screen.
					togglePausePlay();
					MainRenderer.MAIN_RENDERER.showInstructions(false);
					MainRenderer.MAIN_RENDERER.setScreen(MainRenderer.SC_SUB_HELP);
					MagicBalls.OBJ_MagicBalls.display.setCurrent(MainRenderer.MAIN_RENDERER);
					return;
				// Unlike the right soft key, key 0 opens the exit dialog only while not paused.
				case KEY_NUM0:
					if(!Constants.isPause) {
						gameState = 200;
						togglePausePlay();
					}
					break;
				case KEY_NUM2:
					if(!Constants.isPause) {
						// The cursor moves by the cursor image size, clamped to the top row.
						Constants.CURRENT_Y = Constants.CURRENT_Y - Constants.CURSOR_HEIGHT;
						if (Constants.CURRENT_Y < Constants.GAME_BOARD_START_Y)
							Constants.CURRENT_Y = Constants.GAME_BOARD_START_Y;
						cursorSprite.setPosition(Constants.CURRENT_X, Constants.CURRENT_Y);
					}
					return;
				case KEY_NUM4:
					if(!Constants.isPause) {
						// Sets isSplash, so a later togglePausePlay is treated as a pause toggle
						// rather than a new start.
						Constants.isSplash = true;
						Constants.CURRENT_X = Constants.CURRENT_X - Constants.CURSOR_WIDTH;
						if (Constants.CURRENT_X <= Constants.GAME_BOARD_START_X)
							Constants.CURRENT_X = Constants.GAME_BOARD_START_X;
						cursorSprite.setPosition(Constants.CURRENT_X, Constants.CURRENT_Y);
					}
					return;
				case KEY_NUM5:
					if(!Constants.isPause) {
						Constants.HELP_ID = 0;
						Constants.isHelp = false;
						Constants.isSplash = true;
						// Cell under the cursor, from its reference pixel. With refX 74, START_X
						// 14 and CURSOR_WIDTH 20, the column is 3. This matches the grid only when
						// the cursor image is one cell in size.
						int tempX = (cursorSprite.getRefPixelX() - Constants.GAME_BOARD_START_X) / Constants.CURSOR_WIDTH;
						int tempY = (cursorSprite.getRefPixelY() - Constants.GAME_BOARD_START_Y) / Constants.CURSOR_HEIGHT;
						int temp_Cell = coinBoard.getCell(tempX, tempY);
						// Slides coins only when the selected cell shares a row or a column with
						// the empty cell.
						moveCoins(tempX, tempY, temp_Cell);
					}
					return;
				case KEY_NUM6:
					if(!Constants.isPause) {
						Constants.CURRENT_X += Constants.CURSOR_WIDTH;
						// END_X is the left edge of the last column, so the cursor can stop on
						// column 5 but not past it.
						if (Constants.CURRENT_X > Constants.GAME_BOARD_END_X)
							Constants.CURRENT_X = Constants.GAME_BOARD_END_X;
						cursorSprite.setPosition(Constants.CURRENT_X, Constants.CURRENT_Y);
					}
					return;
				case KEY_NUM8:
					if(!Constants.isPause) {
						Constants.CURRENT_Y += Constants.CURSOR_HEIGHT;
						// Clamped to the top edge of the last row.
						if (Constants.CURRENT_Y >= Constants.GAME_BOARD_END_Y)
							Constants.CURRENT_Y = Constants.GAME_BOARD_END_Y;
						cursorSprite.setPosition(Constants.CURRENT_X, Constants.CURRENT_Y);
					}
					return;
				case KEY_NUM9:
					// Switches the language and clears the localized images so they reload. This
					// case breaks, so it reaches the repaint below.
					if (Constants.LANG.equals("HI"))
						Constants.LANG = "EN";
					else
						Constants.LANG = "HI";
					reloadLangImages();
					break;
				default:
					return;
			}
			repaint();
	   }
	}

	/**
	 * Outside play, and when help was not opened from the board, this stops the MIDlet. Otherwise
	 * it sets the game-over flags, and the next paints draw the game-over screen.
	 */
	private void exitOrEndGame()
	{
		if (!Constants.isPlay && !Constants.isHelpFrmGambrd)
			midlet.stop();
		else
		{
			Constants.isGameOver = true;
			Constants.isPlay = false;
            Constants.isHelp = false;
            Constants.isSplash = false;
			Constants.isIntial = true;
		}
	}

	/**
	 * Returns 0 if the trimmed text is not an integer, after showing an error alert. " 42 " gives
	 * 42.
	 */
	public int stringToInt(String s) {
		int result = 0;
		try {
			result = Integer.parseInt(s.trim());
		} catch (Exception ex) {
			drawExceptionClip("INITTOSTRING:" + s + ":" + ex.getMessage());
		}
		return result;
	}

	/**
	 * For each index i, valArray1 collects row i (getCell takes column, row) and valArray2
	 * collects column i. A line counts only when all six values equal. The row match passes
	 * isRowReset true with the row index, and the column match passes false with the column index.
	 * In auto mode the line is refilled at once. Otherwise it is animated, scored, one line is
	 * taken off LINES_LEFT, and at zero the next level starts.
	 */
	public void findCoinMatch(Graphics graphics, boolean isAutoMatch ) {
		int col = 0;
		int row = 0;
		// Six slots because the board is always built as 6×6 in setupBoard.
		int[] valArray1                    = new int[6];
        int[] valArray2                    = new int[6];
		for (int i = 0; i < coinBoard.getColumns(); i++) {
			for (int j = 0; j < coinBoard.getRows(); j++) {
				valArray1[j] = coinBoard.getCell(j, i);
				valArray2[j] = coinBoard.getCell(i, j);

			}
			if ((valArray1[i] == valArray1[0]) && (valArray1[i] == valArray1[1])
					&& (valArray1[i] == valArray1[2])
					&& (valArray1[i] == valArray1[3])
					&& (valArray1[i] == valArray1[4])
					&& (valArray1[i] == valArray1[5])) {
                // getScore reads COINID and then clears it.
                Constants.COINID = valArray1[i];
				if (!isAutoMatch)
					Constants.LINES_LEFT -= 1;
				col = i;
				// On the first check after a shuffle, isAutoMatch refills the line through reset()
				// directly. There is no animation, no score and no line counted.
				if (isAutoMatch) {
					Constants.RESET_ID = col;
					Constants.isRowReset = true;
					reset();
				}
                else if (Constants.LINES_LEFT <= 0) {
                    invokeAnimation(col, true, graphics);
                    getScore(Constants.COINID);
                    invokeNextLevel();
                }
                else {
                    invokeAnimation(col, true, graphics);
                    getScore(Constants.COINID);
                }
			}
            if ((valArray2[i] == valArray2[0]) && (valArray2[i] == valArray2[1])
					&& (valArray2[i] == valArray2[2])
					&& (valArray2[i] == valArray2[3])
					&& (valArray2[i] == valArray2[4])
					&& (valArray2[i] == valArray2[5])) {
				Constants.COINID = valArray2[i];
				if (!isAutoMatch)
					Constants.LINES_LEFT -= 1;
                row = i;
				if (isAutoMatch) {
					Constants.RESET_ID = row;
					Constants.isRowReset = false;
					reset();
				}
				else if (Constants.LINES_LEFT <= 0) {
					invokeAnimation(row, false, graphics);
					getScore(Constants.COINID);
                invokeNextLevel();
				}
                else {
					invokeAnimation(row, false, graphics);
					getScore(Constants.COINID);
				}
			}
		}

    }

    /**
     * W_LEVEL is already the new level here. Level 2 widens the range to 1..4. Levels 3 to 7 shift
     * both ends up by one, reaching 6..9 at level 7. From level 8 on the range stays the same.
     */
    public void setCoinValues() {
    	if(Constants.W_LEVEL < 3){
			 Constants.coinId2++;
		}
		else if(Constants.W_LEVEL < 8)
		{
			 Constants.coinId1++;Constants.coinId2++;
		}
    }

    /**
     * Plays sound 2 when sound is on, moves to the next level with 3 lines to go, then writes a
     * freshly shuffled board into coinBoard and puts the cursor on the new empty cell. shuffle
     * sets firstMatchCheck, so the next paint refills any lines that are already complete without
     * scoring them.
     */
    public void invokeNextLevel() {
    	stopAllSounds();
		if(Constants.isSound)
		{
			System.gc();
			loadSounds(2);
			playSound(2, 0);
		}

		Constants.W_LEVEL++;
        Constants.LINES_LEFT = 3;
		setCoinValues();
        Constants.isReset               = false;
		int column, row;
		// Clearing the array first means the check below always calls shuffle.
		boardValues = null;
		if (boardValues == null)
			boardValues =shuffle();
		try {
			for (int i = 0; i < boardValues.length; i++) {


	                // The same as i / 6. For i = 14: column 2, row 2.
	                column = i % 6;
	                row = (i - column) / 6;

	                coinBoard.setCell(column, row, boardValues[i]);

	                if (boardValues[i] == 0) {

	                    column = i % 6;
	                    row = i / 6;

	                    // Pixel position of the empty cell. Column 2 with cellWidth 20 and START_X
	                    // 14 gives x = 54.
	                    Constants.CURRENT_X = column * cellWidth;
	                    Constants.CURRENT_Y = row * cellHeight;
	                    Constants.CURRENT_X += Constants.GAME_BOARD_START_X;
	                    Constants.CURRENT_Y += Constants.GAME_BOARD_START_Y;
	                 cursorCol = column;
	                 cursorRow = row;
	                 cursorSprite.setPosition(Constants.CURRENT_X,
	                		 Constants.CURRENT_Y);
	            }

	    			}
	    		} catch (Exception ex) {
	    			drawExceptionClip("BACKGROUND:" + ex.getMessage());
	    		}

	}

	/**
	 * Paints all six frames of the strip in this one call, each one cell further along the matched
	 * row (isRowReset) or down the matched column, clamped to the last cell's edge. It then marks
	 * the line for paint's reset() call and plays sound 1 when sound is on.
	 */
	public void invokeAnimation(int id, boolean isRowReset, Graphics graphics) {
		int p = 0;
        int  length =0;
        // Y of the matched row. id 2, cellHeight 20 and START_Y 65 give 105.
        p = ((id * cellHeight) + Constants.GAME_BOARD_START_Y);
    	if(isRowReset)
    	{
     		animationSprite.setPosition(Constants.GAME_BOARD_START_X, p);

    		for(int i = 0; i < animationSprite.getFrameSequenceLength(); i++)
    		{
         		// Frame i goes over column i: with cellWidth 20 and START_X 14, frame 3 is at x
         		// 74.
         		length = i * cellWidth + Constants.GAME_BOARD_START_X;
         		if(length==0)
         			length = Constants.GAME_BOARD_START_X;

         		if(length >= (Constants.GAME_BOARD_END_X))
					length = Constants.GAME_BOARD_END_X;

        		animationSprite.nextFrame();
        		animationSprite.setPosition(length, p);
        		animationSprite.paint(graphics);
    		}

    	}
    	else
    	{
    		length = (id * cellWidth) + Constants.GAME_BOARD_START_X;
    		if(length==0)
    			length = Constants.GAME_BOARD_START_X;
    		else
    		{
    			if(length >= (Constants.GAME_BOARD_END_X))
    						length = Constants.GAME_BOARD_END_X;
    		}
     		// p restarts at 0, so the first frame goes at the board top and each later frame one
     		// cellHeight lower.
     		p=0;
    		animationSprite.setPosition(length, Constants.GAME_BOARD_START_Y);

    		for(int i = 0; i < animationSprite.getFrameSequenceLength(); i++)
        	{
    		if(p <= 0)
            	 p = Constants.GAME_BOARD_START_Y;
            	else
            		p= p + cellHeight;
    		if(p >= Constants.GAME_BOARD_END_Y )
                 p   =  Constants.GAME_BOARD_END_Y;
            	animationSprite.nextFrame();
            	animationSprite.setPosition(length, p);
            	animationSprite.paint(graphics);
            }

    	}

		// paint checks isReset after drawing and calls reset(), which reads RESET_ID and
		// isRowReset to know which line to refill.
		Constants.isReset                        = true;
		Constants.RESET_ID                      = id;
        Constants.isRowReset            = isRowReset;
		try{

				stopAllSounds();
				if(Constants.isSound)
				{
					System.gc();
					loadSounds(1);
					playSound(1, 0);
				}
		}catch(Exception e) {drawExceptionClip("ANIMATION:" + e.getMessage());}
	}

	/**
	 * Refills line RESET_ID with six new coin ids from the current range. Each draw is retried
	 * while it equals the coin placed in the previous cell, or matches the neighbouring line in
	 * boardValues. With isRowReset the line is a row, otherwise a column. At the end it clears
	 * isReset and RESET_ID. Any exception, such as an index outside boardValues, leaves the line
	 * partly filled.
	 */
	public void reset(){
	try{	int previous = 0;
            int retry = 1;
            int cell = 1;
			int coinValue = 0;
            for (cell = 0; cell < 6; cell++) {
				retry = 1;
				while (retry == 1) {
                	coinValue = pickNumberInRange(Constants.coinId1, Constants.coinId2);
                    // For cell 0 the first draw becomes previous, so that draw is always rejected
                    // and cell 0 gets a value different from it.
                    if (cell == 0) {
                        if (previous == 0) {
                            previous = coinValue;
                        }
                    }
					if( Constants.isRowReset ) {
                        if (Constants.RESET_ID == 0) {
                            // Row 0 is checked only against row 1, at index cell + 6.
                            if ((boardValues[cell + 6] == coinValue) || (previous == coinValue)
								) {
                                retry = 1;
                            }
                            else {
                                previous = coinValue;
                                retry = 0;
                            }
                        }
                    else if (Constants.RESET_ID == 5) {
                            if ((previous == coinValue) || (boardValues[cell + (Constants.RESET_ID - 1) * 6] == coinValue)) {
                                retry = 1;
                            }
							else {
                                previous = coinValue;
                                retry = 0;
                            }
                        }
                       else {
                            // && binds tighter than ||, so a middle row is retried when it repeats
                            // previous, or when it equals both the row above and the row below.
                            if ((previous == coinValue)|| (boardValues[cell + (Constants.RESET_ID - 1) * 6] == coinValue)
								&&  (boardValues[cell + (Constants.RESET_ID + 1) * 6] == coinValue))
                            {
                                retry = 1;
                            }
							else {
                                previous = coinValue;
                                retry = 0;
                            }
                        }
                    }
                    else {
                        if (Constants.RESET_ID == 0) {
							// Column 0 is checked only against column 1 of the same row, at index
							// cell * 6 + 1.
							if ((boardValues[cell * 6 + (Constants.RESET_ID + 1)] == coinValue)|| (previous == coinValue)) {
                                retry = 1;
                            }
							else {
                                previous = coinValue;
                                retry = 0;
                            }
                        }
                        else if (Constants.RESET_ID == 5) {
                            if ((previous == coinValue) || (boardValues[cell * 6 + (Constants.RESET_ID - 1)] == coinValue)) {
                                retry = 1;
                            }
							else {
                                previous = coinValue;
                                retry = 0;
                            }
                        }
                        else {
                            // Same precedence as the row case: repeating previous, or matching
                            // both side columns, forces a retry.
                            if ((previous == coinValue) || (boardValues[cell * 6 + (Constants.RESET_ID - 1)] == coinValue)
                               && (boardValues[cell * 6 + (Constants.RESET_ID + 1)] == coinValue))
                            {
                                retry = 1;
                            }
							else {
                                previous = coinValue;
                                retry = 0;
                            }
                        }
                    }
                }
                // isRowReset means the whole row RESET_ID is replaced, so cell walks columns.
                // Otherwise cell walks the rows of column RESET_ID.
                if (Constants.isRowReset) {
					coinBoard.setCell(cell, Constants.RESET_ID, coinValue);
                }
				else {
                    coinBoard.setCell(Constants.RESET_ID, cell, coinValue);
                }
			}
			Constants.isReset  = false;
            Constants.RESET_ID = 0;
		}catch(Exception ex){}
	}

	/**
	 * Points for one coin of each id. Ids outside 1–9, such as the 10–12 tiles that shuffle
	 * places, score 0.
	 */
	public int getCoinValue(int coinIndex) {
		int retValue = 0;

			switch (coinIndex) {
			case 1:
				retValue = 1;
				break;
			case 2:
				retValue = 2;
				break;
			case 3:
				retValue = 3;
				break;
			case 4:
				retValue = 5;
				break;
			case 5:
				retValue = 10;
				break;
			case 6:
				retValue = 15;
				break;
			case 7:
				retValue = 20;
				break;
			case 8:
				retValue = 25;
				break;
			case 9:
				retValue = 30;
				break;
			default:
				break;
			}
			return retValue;

	}

	/**
	 * Moves the empty cell in steps from its own position to the selected cell, swapping at each
	 * step. For example, with the empty cell at column 1 and the selection at column 4 of the same
	 * row, the first swap leaves things unchanged. The next three then shift the coins from
	 * columns 2–4 left by one and leave column 4 empty. A selection that shares neither row nor
	 * column does nothing.
	 */
	public void moveCoins(int tempX, int tempY, int temp_Cell) {
		int cursorX = cursorCol;
		int cursorY = cursorRow;
        if ((tempY - cursorY) == 0) {
			if (cursorX > tempX) {	//for swapping right to left
				for (int i = cursorX; i >= tempX; i--) {
					swap(i, tempY);
                }
            } else if (tempX > cursorX) {
				for (int i = cursorX; i <= tempX; i++) {
					//swapping left to right
					swap(i, tempY);
                }
            }
        } else if ((tempX - cursorX) == 0)
        {
			if (cursorY > tempY) {	//for upwards for swapping
				for (int i = cursorY; i >= tempY; i--) {
					swap(tempX, i);
                }
            } else if (tempY > cursorY) {
				for (int i = cursorY; i <= tempY; i++) {
					//for downwards for swapping
					swap(tempX, i);
                }
            }
        }
    }


	/**
	 * Expects cursorCol/cursorRow to hold the empty cell. The coin at (tempX, tempY) moves into
	 * it, and that position becomes the new empty cell.
	 */
	public void swap(int tempX, int tempY) {
		//swapping one value to the cursor value
		int temp_Cell = coinBoard.getCell(tempX, tempY);
		coinBoard.setCell(tempX, tempY, 0);
		coinBoard.setCell(cursorCol, cursorRow, temp_Cell);
		cursorCol = tempX;
		cursorRow = tempY;

	}

	public void stop() {
		midlet.stop();
	}


	/**
	 * Draws the title centred horizontally, 3 pixels from the top, or 1 on screens under 160
	 * pixels high.
	 */
	public void invokeClip(Graphics graphics) {


		try {

			if(Constants.magicBallsTitleImg == null)
				return;

			if(Constants.CANVAS_HEIGHT >= 160)
				graphics.drawImage(Constants.magicBallsTitleImg,
					(Constants.CANVAS_WIDTH - Constants.magicBallsTitleImg.getWidth()) / 2, 3,
					Graphics.TOP | Graphics.LEFT);
			else
				graphics.drawImage(Constants.magicBallsTitleImg,
					(Constants.CANVAS_WIDTH - Constants.magicBallsTitleImg.getWidth()) / 2, 1,
					Graphics.TOP | Graphics.LEFT);

		} catch (Exception ex) {
			drawExceptionClip("CLIP:" + ex.getMessage());
		}


	}

	/**
	 * Draws soft-key labels anchored to the bottom corners, with the images loaded on first use.
	 * Type 1 is help/play, type 2 back/next, type 3 yes/no, and type 4 is just ok on the right.
	 * Any other type draws nothing.
	 */
	public void drawFooter(Graphics graphics, int type) {
			Constants.bottomMargin = 3;
			if(Constants.CANVAS_HEIGHT < 160)
				Constants.bottomMargin = 1;
			graphics.setColor(0x680000);

			switch(type){
				case 1:
					try{
						if(playImage == null)
							playImage =  createImage("play");
						if(helpImage == null)
							helpImage =  createImage("help");
					}catch(Exception e){}
					graphics.drawImage(helpImage, Constants.bottomMargin, Constants.CANVAS_HEIGHT - Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);
					graphics.drawImage(playImage, Constants.CANVAS_WIDTH - playImage.getWidth() - Constants.bottomMargin, Constants.CANVAS_HEIGHT - Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);
				break;
				case 2:
					try{
						if(Constants.back == null)
							Constants.back =  createImage("back");
						if(nextImage == null)
							nextImage = createImage("next");
					}catch(Exception e){}
					graphics.drawImage(Constants.back, Constants.bottomMargin, Constants.CANVAS_HEIGHT - Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);
					graphics.drawImage(nextImage, Constants.CANVAS_WIDTH - nextImage.getWidth() - Constants.bottomMargin, Constants.CANVAS_HEIGHT-Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);

				break;

				case 3:
					if(yes == null)
						yes =  createImage("yes");
					if(no == null)
						no = createImage("no");

					graphics.drawImage(yes, Constants.bottomMargin, Constants.CANVAS_HEIGHT - Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);
					graphics.drawImage(no, Constants.CANVAS_WIDTH - no.getWidth() -  Constants.bottomMargin, Constants.CANVAS_HEIGHT-Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);
					break;
				case 4:
					if(Constants.ok == null)
						Constants.ok =  createImage("ok");

					graphics.drawImage(Constants.ok,  Constants.CANVAS_WIDTH - Constants.ok.getWidth() -  Constants.bottomMargin,  Constants.CANVAS_HEIGHT -  Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);
					break;
			}

		}

	/**
	 * Gameplay footer: back on the right, play (while paused) or pause (while playing) on the
	 * left, and the speaker icon in the middle during play. It returns early while the exit dialog
	 * is up, so the yes/no footer is not overdrawn. The two label strings are only measured, not
	 * drawn.
	 */
	public void drawFooter(Graphics graphics,String s1,String s2) {
		if(gameState != -1)
			return;
			Constants.bottomMargin = 3;
			if(Constants.CANVAS_HEIGHT < 160)
				Constants.bottomMargin = 1;
			graphics.setColor(0x680000);
			try{
				if(Constants.back == null)
					Constants.back =  createImage("back");
			}catch(Exception e){}
			graphics.drawImage(Constants.back, Constants.CANVAS_WIDTH - Constants.back.getWidth() - Constants.bottomMargin, Constants.CANVAS_HEIGHT - Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);
			if(Constants.isPause)
			{
				// Only one of the play or pause images is kept at a time. The other is reloaded
				// when the state flips.
				pauseImage = null;
				try{
						if(playImage == null)
							playImage =  createImage("play");
					}catch(Exception e){}
				graphics.drawImage(playImage, Constants.bottomMargin, Constants.CANVAS_HEIGHT-Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);
			}
			else if(Constants.isPlay)
			{
				playImage = null;
				try{
						if(pauseImage == null)
							pauseImage =  createImage("pause");
					}catch(Exception e){}
				graphics.drawImage(pauseImage, Constants.bottomMargin, Constants.CANVAS_HEIGHT-Constants.bottomMargin, Graphics.LEFT|Graphics.BOTTOM);
			}

		try {
			if(Constants.isPlay)
			{
				try{
					if(Constants.isSound)
					{
						if(speakerImage != null)
							graphics.drawImage(speakerImage, Constants.CANVAS_WIDTH/2, Constants.CANVAS_HEIGHT - Constants.bottomMargin, Graphics.HCENTER|Graphics.BOTTOM);
					}
					else if(speakerOffImage != null)
						graphics.drawImage(speakerOffImage, Constants.CANVAS_WIDTH/2, Constants.CANVAS_HEIGHT - Constants.bottomMargin, Graphics.HCENTER|Graphics.BOTTOM);
				}catch(Exception e){e.printStackTrace();
				 drawExceptionClip("FOOTER:" + e.getMessage());}

				MagicBalls.indicfont.getStringWidth(s2, graphics);
				MagicBalls.indicfont.getStringWidth(s2, graphics);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			 drawExceptionClip("FOOTER:" + ex.getMessage());


		}

	}


	/**
	 * Draws one full game frame in this order: background tiles, title, board frame, the new-ball
	 * and level images, the grid, the coins and cursor, the match check, the side panel and the
	 * footer. The layout follows three height bands: over 190, 160 to 190, and under 160.
	 */
	public void invokeGameScreen(Graphics graphics) {
		int position = 0;

		try{
			if(Constants.magicBallsTitleImg == null){
				if(Constants.LANG.equals("HI"))
		    		Constants.magicBallsTitleImg = createImage("magic_ball_HI");
		    	else
		    		Constants.magicBallsTitleImg = createImage("magic_ball");
			}
		}catch(Exception e){}

		// Tiles the background across the width. With a 240-pixel canvas and a 100-pixel image, it
		// draws at x 0, 100 and 200 and stops once position passes 240.
		position          = 0;
		do{	graphics.drawImage(Constants.backgroundImage,position,((Constants.CANVAS_HEIGHT - Constants.backgroundImage.getHeight())/2),0);
		position += Constants.backgroundImage.getWidth();
		}while(position <= Constants.CANVAS_WIDTH);

		if(Constants.CANVAS_HEIGHT < 160){
			graphics.drawImage(Constants.magicBallsTitleImg,0, 1, Graphics.TOP | Graphics.LEFT);
		}
		else {
			graphics.drawImage(Constants.magicBallsTitleImg, 0, 3, 20);
		}


		graphics.setColor(0xffffff);
		// White rounded frame with a 3% margin around the six cells, then the same shape inset by
		// 1 pixel in the board colour.
		graphics.fillRoundRect(Constants.GAME_BOARD_START_X-3*Constants.CANVAS_WIDTH/100,
				Constants.GAME_BOARD_START_Y-3*Constants.CANVAS_HEIGHT/100, 6 * cellWidth + 6*Constants.CANVAS_WIDTH/100, (6 * cellHeight) + 6*Constants.CANVAS_HEIGHT/100,
				20, 20);
		graphics.setColor(62, 62, 133);
		graphics.fillRoundRect(1+(Constants.GAME_BOARD_START_X-3*Constants.CANVAS_WIDTH/100),
				1+(Constants.GAME_BOARD_START_Y-3*Constants.CANVAS_HEIGHT/100), (6 * cellWidth + 6*Constants.CANVAS_WIDTH/100)-2, (6 * cellHeight) + 6*Constants.CANVAS_HEIGHT/100-2,
				20, 20);


		try{
			if(levelImage == null ){
				if(Constants.LANG.equals("HI"))
		    		levelImage = createImage("level_HI");
		    	else
		    		levelImage = createImage("level");
			}
			if(newBallImage == null ){
				if(Constants.LANG.equals("HI"))
		    		newBallImage = createImage("new_ball_HI");
		    	else
		    		newBallImage = createImage("new_ball");
			}
		}catch(Exception e){}

		try{
			int tempVal = 0;
			int tempLen = 0;
			int tempMargin = 3;
			try{
					// The level number image is reloaded on every call. Levels above 7 reuse the
					// level-7 image.
					levelNumberImage       = null;

					if(Constants.W_LEVEL > 7)
						levelNumberImage =  createImage("level7");
					else
						levelNumberImage =  createImage("level"+Constants.W_LEVEL);

					if(Constants.CANVAS_HEIGHT > 190){
						tempVal = Constants.CANVAS_WIDTH - (newBallImage.getWidth() + 2);
					}
					else if(Constants.CANVAS_HEIGHT>=160){
						tempVal = Constants.CANVAS_WIDTH - (2 + levelNumberImage.getWidth() + 5 + newBallImage.getWidth() );
					}

					else{
						// On the smallest screens the new-ball image moves below the board at the
						// board's left edge.
						tempVal = Constants.GAME_BOARD_START_X;
						tempMargin = Constants.GAME_BOARD_END_Y + 14 + lineSpacing;
					}

					graphics.setColor(0xffffff);
					graphics.drawImage(newBallImage, tempVal, tempMargin+1, 0);

					if(Constants.CANVAS_HEIGHT > 190){
						graphics.drawImage(levelImage, Constants.GAME_BOARD_STRING_X, Constants.GAME_BOARD_STRING_Y, 0);
						drawPanel(graphics, Constants.GAME_BOARD_STRING_X, Constants.GAME_BOARD_STRING_Y + levelImage.getHeight() + 1,
							MagicBalls.indicfont.stringWidth(getLevel(), graphics), MagicBalls.indicfont.getnRows());
						MagicBalls.indicfont.drawString(getLevel(), Constants.GAME_BOARD_STRING_X,Constants.GAME_BOARD_STRING_Y + levelImage.getHeight() + 1, 0, graphics, true);
					}
					else if(Constants.CANVAS_HEIGHT>=160){
						graphics.drawImage(levelImage, Constants.GAME_BOARD_STRING_X, tempMargin + newBallImage.getHeight() +2, 0);

						drawPanel(graphics, Constants.GAME_BOARD_STRING_X, tempMargin + newBallImage.getHeight() + levelNumberImage.getHeight() + 3,
								MagicBalls.indicfont.stringWidth(getLevel(), graphics), MagicBalls.indicfont.getnRows());
						MagicBalls.indicfont.drawString(getLevel(), Constants.GAME_BOARD_STRING_X,tempMargin + newBallImage.getHeight() + levelNumberImage.getHeight() + 2, 0, graphics, true);
					}
					if(Constants.CANVAS_HEIGHT < 190)
						tempLen = tempVal + 5 + newBallImage.getWidth();
					else{
						tempLen = Constants.GAME_BOARD_STRING_X;
						tempMargin += newBallImage.getHeight() + 2;
					}
					if ((Constants.LANG.equals("HI")) && (Constants.CANVAS_HEIGHT <= 160))
						graphics.drawImage(levelNumberImage, tempLen, tempMargin+ 3, 20);
					else
						graphics.drawImage(levelNumberImage, tempLen, tempMargin + 1, 20);
			}
			catch(Exception e){
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}


		drawBoardBackground(graphics);
		drawCoins(graphics);
		 // The first check after a shuffle refills complete lines silently. Later checks score
		 // them.
		 if(firstMatchCheck) {
	                findCoinMatch(graphics, true);
	                firstMatchCheck = false;
	       }
	            else
	    findCoinMatch(graphics, false);

		invokeDrawString(graphics);
		// The exit dialog replaces the gameplay footer with the yes/no footer.
		if(gameState == -1)
			drawFooter(graphics,"1 Back","3 Pause");
		else if (gameState == 200)
			drawFooter(graphics,3);


	 }

	/**
	 * Splits text at line breaks ('\r' is treated as '\n'), then word-wraps each line so that its
	 * IndicFont width fits wrapWidth. A word that is too long on its own is cut at the longest
	 * prefix that fits. Empty text gives one empty line, and any exception returns null.
	 */
	public final String[] wrapText(String text, int wrapWidth, Graphics g) {
		  String[] wrappedText = null;
          Vector wrappedList;
		  StringBuffer[] lines = null;
		  int numcollines = 0;
		  int start = 0;
		  try {
                text = text.replace('\r', '\n');
                if (text.length() == 0) { //No Text contents so return blanks
                     	wrappedText = new String[1];
                     	wrappedText[0] = "";
                     	return (wrappedText);
                }
                //First split with \n
                wrappedList = new Vector();
                lines = splitString(text, '\n');
                for (int i = 0; i < lines.length; i++) {
					if(MagicBalls.indicfont.getStringWidth(lines[i].toString(), g) <= wrapWidth) {
						wrappedList.addElement(lines[i].toString());
                        }
                    else { //do word wrap
						StringBuffer[] words = splitString(lines[i].toString(), ' ');
						StringBuffer sbTemp = new StringBuffer();
                        StringBuffer sbColumn = new StringBuffer();
                        for (int j = 0; j < words.length; j++) {
                            if(j != 0)
								sbTemp.append(' ');
                            sbTemp.append(words[j].toString());
							if(MagicBalls.indicfont.getStringWidth(sbTemp.toString(), g) <= wrapWidth) {
								// sbColumn always holds the longest run of words that still fits.
								sbColumn.delete(0, sbColumn.length());
                                sbColumn.append(sbTemp.toString());
                                if (j == words.length - 1) {
									wrappedList.addElement(sbColumn.toString());
                                }
                            }
                            else {
								if(sbColumn.length() > 0) {
									wrappedList.addElement(sbColumn.toString());
                                    // Removes the emitted words plus the space that followed them,
                                    // leaving the word that overflowed.
                                    sbTemp.delete(0, sbColumn.length() + 1);
                                    sbColumn.delete(0, sbColumn.length());
                                }
                                while (MagicBalls.indicfont.getStringWidth(sbTemp.toString(), g) > wrapWidth) {
                                    String temp1 = sbTemp.toString(), temp2;
                                    start = 0;
									// aStr1 is reassigned on each pass, so it ends as the
									// next-to-last part with a space added. That part becomes a
									// line and the last part stays in sbTemp.
									if((numcollines = countParts(temp1, ' ')) > 1) {
										temp2 = null;
                                        StringBuffer[] aSubParts = splitString(temp1, ' ');
                                        StringBuffer aStr1 = new StringBuffer();
                                        for (int aPartsIndx = 0; aPartsIndx < numcollines - 1; aPartsIndx++) {
                                            aStr1 = aSubParts[aPartsIndx];
                                            aStr1.append(' ');
                                        }
                                        wrappedList.addElement(aStr1.toString());
                                        --numcollines;
                                        sbTemp.delete(0, sbTemp.length());
                                        sbTemp.append((Object) aSubParts[numcollines]);
                                    } else {
										// Tries prefixes from length−2 downward and keeps the
										// first one that fits. The rest is trimmed and wrapped
										// again by the while loop.
										for (int h = temp1.length() - 2; h > start; h--) {
                                            String temp3 = sbTemp.toString().substring(start, h);
											if(MagicBalls.indicfont.getStringWidth(temp3, g) <= wrapWidth) {
                                                wrappedList.addElement(temp3);
                                                temp2 = sbTemp.toString().substring(h);
                                                sbTemp.delete(0, sbTemp.length());
                                                sbTemp.append(temp2.trim());
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (j == words.length - 1)
									wrappedList.addElement(sbTemp.toString());
                            }
                        }
                    }
                }
                wrappedText = new String[wrappedList.size()];
                wrappedList.copyInto(wrappedText);
                wrappedList.removeAllElements();
             } catch (Exception ex)
            {
            	ex.printStackTrace();
            	return null;
		}
        return wrappedText;
	}


	/**
	 * Returns the trimmed pieces of s between delim characters. A delimiter is appended so the
	 * last piece is flushed. "a b" with ' ' gives ["a", "b"]. An empty s gives null, because
	 * countParts returns 0.
	 */
	private StringBuffer[] splitString(String s, char delim) {
		StringBuffer arr[] = null;
		int countParts = 0;
		int j = 0;
		countParts = countParts(s, delim);
		if (countParts > 0) {
			arr = new StringBuffer[countParts];
			char ch;
			int len;
			StringBuffer str = new StringBuffer();
			s = s + delim;
			len = s.length();
			for (int i = 0; i < len; i++) {
				if ((ch = (s.charAt(i))) == delim) {
					arr[j] = new StringBuffer();
					arr[j].append(str.toString().trim());
					j++;
					str = new StringBuffer();
				} else {
					str.append(ch);
				}
			}
		}
		return arr;
	}

	/**
	 * Counts separators plus one for a non-empty string: "a b" gives 2, "a " gives 2 and "" gives
	 * 0. splitString sizes its array with this.
	 */
	private static int countParts(String sTemp,char seperator) {
		int j = 0;
		int countParts = 0;
		for (j = 0; j < sTemp.length(); j++) {
			if (sTemp.charAt(j) == seperator)
				countParts++;
			if (j == sTemp.length() - 1)
				countParts++;
		}
		return countParts;
	}

	/**
	 * Small screens show level and line together. W_LEVEL 2 with LINES_LEFT 3 gives " 2.1", and
	 * with LINES_LEFT 1 gives " 2.3".
	 */
	public String getLevel() {
		if(Constants.CANVAS_HEIGHT < 160)
		 return " " + Constants.W_LEVEL +"."+(3-(Constants.LINES_LEFT-1));
		else return " " + Constants.W_LEVEL;
	}

	/**
	 * Draws the side panel as a stack: time, then score, then lines left (or the level on screens
	 * under 160 pixels). tempValue moves down by each image height plus the text row. When
	 * TOTAL_TICKS reaches 0, it ends play and shows the game-over screen instead.
	 */
	public void invokeDrawString(Graphics graphics){
		int tempValue = 0;

		if(Constants.TOTAL_TICKS >0)
          {
                 // The clock advances only on unpaused frames, so pausing freezes it.
                 if(!Constants.isPause)
                 Constants.TIME = formatTime();
				 tempValue      = Constants.GAME_BOARD_STRING_Y;


	               // On tall screens the level block drawn by invokeGameScreen sits above, so the
	               // panel starts below it.
	               if(Constants.CANVAS_HEIGHT > 190)
	                	tempValue = tempValue  + levelImage.getHeight()+lineSpacing + MagicBalls.indicfont.getnRows();

	   	         try{
	   	        	if(Constants.LANG.equals("HI"))
	   	        	{
	   	        		if(timeFontImage == null)
						timeFontImage        = createImage("font_time_HI");

					if(scoreFontImage == null)
						scoreFontImage       = createImage("font_score_HI");

					if(linesLeftFontImage == null)
						linesLeftFontImage   = createImage("font_linesleft_HI");
	   	        	}
	   	        	else
	   	        	{
	   	        		if(timeFontImage == null)
	   	    				timeFontImage        = createImage("font_time");
	   	    			if(scoreFontImage == null)
	   	    				scoreFontImage       = createImage("font_score");
	   	    			if(linesLeftFontImage == null)
	   	    	    		linesLeftFontImage   = createImage("font_linesleft");
	   	        	}
	                       graphics.setColor(0xffffff);

	                       graphics.drawImage(timeFontImage, Constants.GAME_BOARD_STRING_X,
								tempValue,20);

						drawPanel(graphics, Constants.GAME_BOARD_STRING_X, tempValue +
								timeFontImage.getHeight() + 1, MagicBalls.indicfont.getStringWidth(
								" " + Constants.TIME,
								graphics), MagicBalls.indicfont.getnRows());

						MagicBalls.indicfont.drawString(" "+Constants.TIME, Constants.GAME_BOARD_STRING_X,tempValue +
								timeFontImage.getHeight() + 1,0,graphics,true);

	                    tempValue = tempValue + timeFontImage.getHeight() + 1 + lineSpacing + MagicBalls.indicfont.getnRows();
	                    graphics.drawImage(scoreFontImage, Constants.GAME_BOARD_STRING_X, tempValue  , 20);
						String scoreValue =   Constants.SCORE + "";

						drawPanel(graphics, Constants.GAME_BOARD_STRING_X, tempValue +
								scoreFontImage.getHeight() + 1, MagicBalls.indicfont.getStringWidth(
								" " + scoreValue,
								graphics), MagicBalls.indicfont.getnRows());
						MagicBalls.indicfont.drawString(" "+scoreValue, Constants.GAME_BOARD_STRING_X,tempValue +
								scoreFontImage.getHeight() + 1,0,graphics,true);

	                    tempValue  = tempValue + scoreFontImage.getHeight() + 1 + lineSpacing + MagicBalls.indicfont.getnRows();
	                    if(Constants.CANVAS_HEIGHT < 160){
							graphics.drawImage(levelImage, Constants.GAME_BOARD_STRING_X, tempValue, 20);
							drawPanel(graphics, Constants.GAME_BOARD_STRING_X, tempValue + levelImage.getHeight() + 1,
								MagicBalls.indicfont.getStringWidth(getLevel(), graphics), MagicBalls.indicfont.getnRows());
							MagicBalls.indicfont.drawString(""+getLevel(), Constants.GAME_BOARD_STRING_X, tempValue + levelImage.getHeight() + 1, 0, graphics, true);
					}
	                    else{
	                    	graphics.drawImage(linesLeftFontImage, Constants.GAME_BOARD_STRING_X, tempValue, 20);
	                    	if (Constants.CANVAS_HEIGHT < 160){
								drawPanel(graphics, Constants.GAME_BOARD_STRING_X + linesLeftFontImage.getWidth(), tempValue + linesLeftFontImage.getHeight()/2,
								MagicBalls.indicfont.getStringWidth(" " + Constants.LINES_LEFT, graphics), MagicBalls.indicfont.getnRows());

								MagicBalls.indicfont.drawString( " "+Constants.LINES_LEFT, Constants.GAME_BOARD_STRING_X + linesLeftFontImage.getWidth(), tempValue +linesLeftFontImage.getHeight()/2,0, graphics, true);
							}
	                    	else {
								drawPanel(graphics, Constants.GAME_BOARD_STRING_X,tempValue +linesLeftFontImage.getHeight() + 1,
									MagicBalls.indicfont.getStringWidth(" " + Constants.LINES_LEFT, graphics), MagicBalls.indicfont.getnRows());

								MagicBalls.indicfont.drawString(" " + Constants.LINES_LEFT,Constants.GAME_BOARD_STRING_X,tempValue
	                    			+linesLeftFontImage.getHeight() + 1,0, graphics,true);
							}
	                    }
	        	}catch(Exception e){}
          }
		else if( Constants.TOTAL_TICKS == 0)
		{
			Constants.isPlay = false;
			Constants.isGameOver =true;
			invokeGameOver(graphics);
		}


	}


	/**
	 * A line scores six times the coin's value, doubled for the highest id in the current range.
	 * With coinId2 = 3, a line of 3s scores 2 × 3 × 6 = 36, and a line of 2s scores 12.
	 */
	public void getScore(int coinValue) {
		if(coinValue == Constants.coinId2)
			Constants.SCORE +=  2 * (getCoinValue(coinValue) * 6);
		else
			Constants.SCORE +=  getCoinValue(coinValue) * 6;
    	Constants.COINID = 0;
    }

	/**
	 * Shows the message as an error alert for 1300 ms. After that the display returns to the
	 * screen that was current before.
	 */
	public void drawExceptionClip(String str){
				Alert al = new Alert("Exception",str,null,AlertType.ERROR);
				al.addCommand(Alert.DISMISS_COMMAND);
				al.setTimeout(1300);
				Display.getDisplay(midlet).setCurrent(al);
	}

	/**
	 * On the first call after a reset, builds the layer stack and the board. LayerManager paints
	 * the first appended layer on top, so the cursor is above the coins and the coins are above
	 * the animation sprite. The view window starts at the board origin, and END_X+13 and END_Y are
	 * passed as its width and height.
	 */
	public void drawCoins(Graphics g) {


		try{
			if(layerManager == null)
				layerManager = new LayerManager();
	     }catch(Exception e){e.printStackTrace();}

		try{
			if(coinBoard == null){
				layerManager.setViewWindow(Constants.GAME_BOARD_START_X, Constants.GAME_BOARD_START_Y, Constants.GAME_BOARD_END_X+13, Constants.GAME_BOARD_END_Y);
				setupBoard();
				layerManager.append(cursorSprite);
				layerManager.append(coinBoard);
				layerManager.append(animationSprite);
			}
		}catch(Exception e){e.printStackTrace();}

		layerManager.paint(g, Constants.GAME_BOARD_START_X, Constants.GAME_BOARD_START_Y);

	}

	/**
	 * Help shows nothing here. During play it draws the game screen plus either the paused footer
	 * or the game-over screen. Outside play, only the game-over screen is drawn.
	 */
	public void updateGameScreen( Graphics graphics,int keyStates) {

		if(Constants.isHelp){
			return;
		}
		else if(Constants.isPlay)
		{
			invokeGameScreen(graphics);
			if(Constants.isPause) {
				drawFooter(graphics,"1 Quit","3 Play");
			}
			else if(Constants.isGameOver){
			      invokeGameOver(graphics);
			}
		}
		else if(Constants.isGameOver){
		      invokeGameOver(graphics);
		}

	}


	/**
	 * Draws one game-over frame and counts GAME_END_TICKS down. When it reaches 0, it shows the
	 * main menu, cancels and clears midlet.cntl, and restores the counter. The gameplay images are
	 * dropped to free memory, and inIt reloads them for the next game.
	 */
	public void invokeGameOver(Graphics graphics) {
		System.gc();
		try{
			if(gameOverImage == null){
				if(Constants.LANG.equals("HI"))
					gameOverImage = createImage("im_gameover_HI");
				else
					gameOverImage = createImage("im_gameover");
			}
			if(scoreImage == null){
				 if(Constants.LANG.equals("HI"))
					scoreImage         = createImage("im_youscored_HI");
				 else
					scoreImage         = createImage("im_youscored");
			}
			if(dollarImage == null)
				dollarImage = createImage("im_dollar");
		}catch(Exception e){e.printStackTrace();}

		 cursorImage = null;
         coinsImage = null;
         stripImage  = null;
         speakerImage = null;
         speakerOffImage = null;
         levelNumberImage = null;
         Constants.GAME_END_TICKS--;
         graphics.setClip(0,0,Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT);
         graphics.setColor(121, 119, 206);
         graphics.fillRect(0,0,Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT);
         int position          = 0;
	 	do{
			graphics.drawImage(Constants.backgroundImage,position,((Constants.CANVAS_HEIGHT - Constants.backgroundImage.getHeight())/2),0);
	 		position += Constants.backgroundImage.getWidth();
		}while(position <= Constants.CANVAS_WIDTH);

	 	int width = Constants.CANVAS_WIDTH*80/100;
	 	 int x = Constants.CANVAS_WIDTH*10/100;
		 int y = 15*Constants.CANVAS_HEIGHT/100;
		 int h = 70*Constants.CANVAS_HEIGHT/100;
		 graphics.setColor(0xffffff);
		 graphics.fillRoundRect(x,y,width,h,20,20);
		 graphics.setColor(62, 62, 133);
		 graphics.fillRoundRect(x+1,y+1,width-2,h-2,20,20);


        graphics.drawImage(gameOverImage, Constants.CANVAS_WIDTH/2,  17*Constants.CANVAS_HEIGHT/100,  Graphics.TOP| Graphics.HCENTER);
        if(scoreImage != null){
        	graphics.drawImage(scoreImage,Constants.CANVAS_WIDTH/2, Constants.CANVAS_HEIGHT/2,  Graphics.VCENTER | Graphics.HCENTER);
			graphics.setColor(0xffffff);

         try{
                // The score text is centred together with the dollar image width. Its y is halfway
                // between the bottom of the score image and 70% of the height. With height 320 and
                // a 30-pixel image: (160 + 15 + 224) / 2 = 199.
                MagicBalls.indicfont.drawString(graphics, " " + Constants.SCORE, (Constants.CANVAS_WIDTH - (MagicBalls.indicfont.getStringWidth(" " + Constants.SCORE, graphics)+ dollarImage.getWidth()))/2 ,
                        (Constants.CANVAS_HEIGHT/2+scoreImage.getHeight()/2+70*Constants.CANVAS_HEIGHT/100)/2, Graphics.TOP | Graphics.LEFT);
        }catch(Exception e){e.printStackTrace();}
     }

       if(Constants.GAME_END_TICKS == 0)
          {
                	midlet.OBJ_MainRenderer.showMainMenu();
					midlet.display.setCurrent(midlet.OBJ_MainRenderer);
					midlet.cntl.cancel();
					midlet.cntl = null;
					Constants.GAME_END_TICKS = 20;
					Constants.isGameOver = false;
					flushGraphics();
          }

    }


	/**
	 * Builds 36 row-major coin ids, with no coin equal to the one picked just before it (including
	 * across row ends) or to the one directly above it. One cell, somewhere in 0..30, is left
	 * empty. Certain levels place special tiles at indexes 5–8. Afterwards each coin is swapped
	 * with the entry at a random index in the coin-id range, which can also move the empty cell.
	 * It sets firstMatchCheck so complete lines are cleared on the next check.
	 */
	public int[] shuffle() {
	        int[] values = new int[36];
	        int localArrayValue = 0, tempVal = 0;
	        for (int i = 0; i < values.length; i++) {
	            values[i] = 1;
	        }

		     // fill empty cell.
		     Random rand = new Random();
		     // Every entry is 1 at this point, so index emptyPlace % 31 becomes the empty cell.
		     int emptyPlace = Math.abs( rand.nextInt() % 100);
		    if(values[emptyPlace%31] == 7)
		    	  values[1] = 0;
		     else values[emptyPlace%31] = 0;



		     firstMatchCheck = true;

		    // The while loop repeats until a draw passes the neighbour checks. Index 0 takes its
		    // first draw.
		    for( int i = 0 ; i <36 ; i++){
		    	tempVal = pickNumberInRange(Constants.coinId1,Constants.coinId2);
		    	while(true){
		    		if(i != 0)
		    			tempVal = pickNumberInRange(Constants.coinId1,Constants.coinId2);

		    		if(i == 0){
		    			localArrayValue = tempVal;
		    			break;

		    		}
		    		if(i > 0 && i <= 5)
					if(i > 0 && i <= 5 && tempVal != localArrayValue){
		    			localArrayValue = tempVal;
		    			break;
		    		}

		    		if(i >= 6 && i <=35){
		    			if(tempVal != localArrayValue && values[i-6] != tempVal)
						if(i >= 6 && i <=35 && tempVal != localArrayValue && values[i-6] != tempVal){
		    				localArrayValue = tempVal;
		    				break;
		    			}
					}

		    	}
		    	if(values[i] != 0){

		    		values[i] = tempVal;
		    		// Special ids 10, 11 and 12 (and 5 at index 8) overwrite the random picks on
		    		// levels 5 and above. A neighbour is overwritten only if it is not the empty
		    		// cell.
		    		if(Constants.W_LEVEL == 5 && i == 5)
						values[i] = 10;
					if(Constants.W_LEVEL >= 6 && i == 6 ){
						if(values[i-1] != 0 )
							values[i-1] = 10;

						values[i] = 11;
					}
					if(Constants.W_LEVEL >= 7  && i == 7){
						values[i] = 12;
					}else if(Constants.W_LEVEL >= 8 && i == 8){
						if(values[i-2] != 0)
							values[i-2] = 10;
						if(values[i-1] != 0)
							values[i-1] = 11;
						values[i] = 5;
					}
		    	}

		    }
		    //now suffle the empty value also
		    for( int k = 0 ; k <36 ; k++ ){
		    	try
		    	{
				// The random index lies between coinId1 and coinId2, so only those low positions
				// act as swap partners.
				int randNum1 = pickNumberInRange(Constants.coinId1,Constants.coinId2);
				if(values[k] != 0){
				int swapVal1 = values[randNum1];
				int swapVal2 = values[k];
				values[randNum1] = swapVal2;
				values[k] = swapVal1;
				}
				}catch(Exception ex){}
			 }
		 return values;
	  }


	/**
	 * Loads "/name.png" from the JAR. On failure it prints the trace and returns null, so callers
	 * get null instead of an exception.
	 */
	public Image createImage(String img)
	{
		try{
			return Image.createImage("/"+img+".png");
		}catch(Exception ex){ex.printStackTrace();return null;}
	}


	/**
	 * Throws unless lowerLimit < upperLimit. It adds two nextCoinId results and clamps the sum:
	 * anything at or above upper becomes upper, 0 becomes upper, and other values below lower
	 * become lower. With 1..3, a sum of 5 gives 3, 0 gives 3 and 2 stays 2.
	 */
	public int pickNumberInRange(int lowerLimit, int upperLimit) {
		if (lowerLimit >= upperLimit) {
	        StringBuffer buff = new StringBuffer();
	        buff.append("Lower limit (");
	        buff.append(lowerLimit);
	        buff.append(") must be lower than Upper limit (");
	        buff.append(upperLimit);
	        buff.append(")");
	        throw new IllegalArgumentException(buff.toString());
	     }


		  int result = randomGenerator.nextCoinId(lowerLimit)
	     + randomGenerator.nextCoinId(upperLimit);


	   if (result >= upperLimit) {
	         result = upperLimit;
	      }
	    if (result < lowerLimit) {
	         result = (result == 0) ? upperLimit : lowerLimit;
	      }
	      return result;
	}


	 /**
	  * Creates the 6×6 tiled layer from the coins strip, shuffles only if boardValues is null,
	  * writes every cell, and places the cursor sprite on the empty cell. The layer is then
	  * positioned at the board origin.
	  */
	 private void setupBoard() throws IOException {
        int column = 0;
        int row = 0;

        if (coinBoard == null) {
        	 try {
	            coinBoard = new TiledLayer(6, 6, coinsImage, cellWidth,cellHeight);
	            }catch(Exception e) {e.printStackTrace();}

            }

	        if(boardValues == null ){
	           boardValues = shuffle();
	        }
	        for (int i = 0; i < boardValues.length; i++) {

                column = i % 6;
                row = (i - column) / 6;

                coinBoard.setCell(column, row, boardValues[i]);

                if (boardValues[i] == 0) {

                    column = i % 6;
                    row = i / 6;

                    Constants.CURRENT_X = column * cellWidth;
                    Constants.CURRENT_Y = row * cellHeight;
                    Constants.CURRENT_X += Constants.GAME_BOARD_START_X;
                    Constants.CURRENT_Y += Constants.GAME_BOARD_START_Y;
                 cursorCol = column;
                 cursorRow = row;
                 cursorSprite.setPosition(Constants.CURRENT_X,
                		 Constants.CURRENT_Y);
            }

    			}

            coinBoard.setPosition(Constants.GAME_BOARD_START_X, Constants.GAME_BOARD_START_Y);
	 	}


	/**
	 * Called once per unpaused frame: every fifth call takes one unit off TOTAL_TICKS. The result
	 * is minutes:seconds with two-digit seconds, so 600 gives "10:00" and 65 gives "1:05".
	 */
	public String formatTime(){
          String tempTime    = "";
          Constants.TIME_TICKS--;
          if(Constants.TIME_TICKS == 0)
              {
                  Constants.TOTAL_TICKS--;
                  Constants.TIME_TICKS = 5;
              }
         int minute        = 0;
        int second        = 0;
         minute      = Constants.TOTAL_TICKS / 60;
         second      = Constants.TOTAL_TICKS % 60;
         tempTime    = "" + minute + ":" + second;
             if(second < 10)
                 {
                  tempTime = "" + minute + ":" + "0" + second;
              tempTime = tempTime.trim();
                  }

          return tempTime;
    }



	/**
	 * Drops the images, layers, sprites and generator so inIt and drawCoins rebuild them on the
	 * next use.
	 */
	public void cleanAllResource(){
				boardBuffer                = null;
				cursorImage                = null;
				coinsImage                 = null;
				Constants.magicBallsTitleImg     = null;
				stripImage                 = null;
				speakerImage               = null;
				speakerOffImage            = null;
				levelNumberImage           = null;
				coinBoard                  = null;
				randomGenerator            = null;
				cursorSprite               = null;
				animationSprite            = null;
				layerManager               = null;

    }

	/**
	 * There is one shared static player. If a player already exists, nothing is loaded, so callers
	 * stop the old sound first. wavName is turned into the resource "/<n>.mid".
	 */
	public   void loadSounds(int wavName) {
		try{
                if (soundPlayer == null) {
                        InputStream istr = this.getClass().getResourceAsStream(
                                        "/" + wavName + ".mid");
                        soundPlayer = Manager.createPlayer(istr, "audio/midi");
                        soundPlayer.realize();
                        soundPlayer.prefetch();
                }
		}catch(Exception e){e.printStackTrace();}

	}
	/**
	 * Starts whichever sound was loaded last. The parameters are not read.
	 */
	public void playSound(int param, int param2) {

      try {
                if(soundPlayer != null)
               soundPlayer.start();
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
    /**
     * Stops and closes the shared player, then clears it so the next loadSounds creates a fresh
     * one. It deallocates first only when soundMode is 1.
     */
    public void stopAllSounds() {
        try {
                if(soundPlayer != null){
                      soundPlayer.stop();
                      if(soundMode == 1)
                        soundPlayer.deallocate();
                      soundPlayer.close();
                      soundPlayer = null;
                }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
	/**
	 * Builds the 6×6 grid of score boxes once, column by column. A 20×20 box gives a 120×120
	 * image. After that the grid is just copied at the board origin each frame.
	 */
	private void drawBoardBackground(Graphics graphics) {
		if (boardBuffer == null) {
			boardBuffer = Image.createImage(6 * scoreBoxImage.getWidth(), 6 * scoreBoxImage.getHeight());
			boardBufferGraphics = boardBuffer.getGraphics();
			boardBufferGraphics.setColor(114, 113, 197);
			boardBufferGraphics.fillRect(0, 0, boardBuffer.getWidth(), boardBuffer.getHeight());
			int boxX = 0, boxY = 0;

			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 6; j++) {
					boardBufferGraphics.drawImage(scoreBoxImage, boxX, boxY, 0);
					boxY += scoreBoxImage.getHeight();
				}
				boxX += scoreBoxImage.getWidth();
				boxY = 0;
			}
		}
		if (boardBuffer != null) {
			graphics.drawImage(boardBuffer, Constants.GAME_BOARD_START_X, Constants.GAME_BOARD_START_Y, 0);
		}
	}

	/**
	 * Clears every image that has a per-language file, so the next paint reloads it for the
	 * current LANG. The main renderer reloads its menu images as well.
	 */
	public void reloadLangImages()
	{
		gameOverImage = null;
		levelImage = null;
		timeFontImage = null;
		scoreFontImage = null;
		linesLeftFontImage = null;
		Constants.magicBallsTitleImg = null;
		newBallImage = null;
		scoreImage = null;
		MainRenderer.MAIN_RENDERER.loadMenuImages();
	}

	/**
	 * Has three roles. Before isSplash is set, it starts play: it shows the billing screen when
	 * billing is on and not yet paid, and recomputes the layout. During play it flips isPause.
	 * While help is shown, it advances HELP_ID. After page 7 it wraps to 0 and leaves help,
	 * resuming play if help was opened from the board and otherwise returning to the main
	 * renderer.
	 */
	public void togglePausePlay()
	{
		Constants.isIntial = true;
		if(!Constants.isSplash)
		{
			if (midlet.billing == 1 && !Billing.isBilled()) {
				midlet.display.setCurrent(new Billing(midlet));
			}
			setValues("");
			Constants.isHelp = false;
			Constants.isSplash = true;
			Constants.isPlay = true;
		}
		else if(Constants.isPlay) {
			System.gc();
			if (!Constants.isPause) {
				Constants.isPause = true;
			} else if (Constants.isPause) {
				Constants.isPause = false;
			}

		}

		// Pages run from 1 to 7. Passing 7 resets HELP_ID to 0, which the next check uses to tell
		// that help has ended.
		if (Constants.isHelp && (Constants.HELP_ID < 8)) {
			Constants.HELP_ID = Constants.HELP_ID+1;
			if (Constants.HELP_ID> 7) {
				Constants.HELP_ID = 0;
				Constants.isIntial = false;
				Constants.isHelp = false;
				Constants.isSplash = false;
			}

			if (Constants.isHelpFrmGambrd && (Constants.HELP_ID == 0)) {
				Constants.isPlay = true;
				Constants.isHelpFrmGambrd = false;
				Constants.isSplash = true;
				Constants.isIntial = true;
			} else if (!(Constants.isIntial)) {
				midlet.display.setCurrent(midlet.OBJ_MainRenderer);
			}
		}
	}
}
