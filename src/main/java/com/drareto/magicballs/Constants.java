/*
 * Shared settings and mutable game state, kept as public static fields that other classes read and
 * write directly, with no accessors or locking. Billing toggles LANG and reloads its strings from
 * it, compares key codes against these constants, and fills in the canvas size and background
 * image while painting, so those stay zero or null until its first paint.
 */
package com.drareto.magicballs;

import javax.microedition.lcdui.Image;

public class Constants
{
	/**
	 * Billing.fillHash loads strings only for "HI" or "EN"; any other value leaves its table
	 * empty, so every lookup returns null. Key 9 flips between the two values and reloads the
	 * strings.
	 */
	public static  String LANG = "HI";
	/**
	 * Soft and navigation keys use negative device key codes; Billing.keyPressed compares the raw
	 * key code against the two soft-key values.
	 */
	public static final int KEY_SOFT_LEFT     = -6;
	public static final int KEY_SOFT_RIGHT    = -7;
	public static final int KEY_FIRE     = -5;
	public static final int KEY_CLEAR = -8;
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	
	
	/**
	 * Digit keys use their character codes, which match the MIDP Canvas number-key codes, e.g. '9'
	 * is 57.
	 */
	public static final int KEY_NUM_0 = '0';
	public static final int KEY_NUM_1 = '1';
	public static final int KEY_NUM_2 = '2';
	public static final int KEY_NUM_3 = '3';
	public static final int KEY_NUM_4 = '4';
	public static final int KEY_NUM_5 = '5';
	public static final int KEY_NUM_6 = '6';
	public static final int KEY_NUM_7 = '7';	
	public static final int KEY_NUM_8 = '8';	
	public static final int KEY_NUM_9 = '9';
	public static final int KEY_STAR = '*';
	public static final int KEY_POUND = '#';
	/**
	 * Billing.paint sets both from getWidth and getHeight on every paint. drawMessage then places
	 * text by percentage, e.g. a height of 320 puts the title at y = 7*320/100 = 22.
	 */
	public static int CANVAS_WIDTH;
	public static int CANVAS_HEIGHT;
	public static int GAME_BOARD_START_X;
	public static int GAME_BOARD_END_X;
	public static int GAME_BOARD_START_Y;
	
	public static int CURSOR_HEIGHT;
	public static int CURSOR_WIDTH;
	
	public static int TIME_TICKS = 5;
	public static int REPAINT_X1 ;
	public static int REPAINT_Y1;
	public static int REPAINT_X2 ;
	public static int REPAINT_Y2;
	public static int GAME_BOARD_STRING_X;
	public static int GAME_BOARD_STRING_Y ;	
	public static int GAME_BOARD_END_Y;
	public static int GAME_START_X = 4;
	public static int GAME_START_Y;
	public static  int START_X ;
	public static int START_Y;
	public static  int HELP_ID ;
	public static   int TOTAL_TICKS = 600;
	
	public static  int coinId1 = 1;
	public static int coinId2 = 3;
	public static int CURRENT_X ;
	public static int CURRENT_Y;
	
	public static int COINID;
	public static int SCORE ;	
	public static int LINES_LEFT = 3;
	public static int GAME_END_TICKS = 20;
	
	public static  int W_LEVEL = 1;
	public static  int RESET_ID = 0;
	public static int ADJUST_HELP_Y ;
	public static boolean isReset;		
	public static boolean isGameOver;

	public static boolean isPause;
	public static boolean isSplash;
	public static boolean isRun = true;
	public static boolean isIntial;	
	public static boolean isLeft;
	public static boolean isRight;
	
	public static boolean isHelp;
	public static boolean isPlay;
	public static boolean isSound  = true;
	
	public static boolean isRowReset;
	public static boolean isHelpFrmGambrd;
	public static String TIME = null;
	//Middle Soft Key 
	public static final String cls = "Controls";
	
	//Menu Commands
	public static final String CMD_HELP = "1 Help";
	public static final String CMD_BACK = "1 Back";
	public static final String CMD_PLAY = "3 Play";
	public static final String CMD_NEXT = "3 Next";
	public static final String CMD_QUIT = "1 Quit";
	public static final String CMD_PAUSE = "3 Pause";
	
	//Game board Strings
	public static final String CONTROL_TEXT = "Controls";
	
	public static final String RULES_TEXT =  "Rules";
	public static final String BOARD_TEXT_TIME = "Time";
	public static final String BOARD_TEXT_SCORE = "Score";
	public static final String BOARD_TEXT_LINES = "Lines";
	public static final String BOARD_TEXT_LEFT = "Left";
	public static final String LEVEL = "/Level ";
	
	public static String  HELP_FOOTER;
	
	//Images for Footer
	public static int bottomMargin;
	public static Image back = null;
	public static Image ok = null;
	public static Image quit = null;
	public static Image select = null;
	public static Image magicBallsTitleImg = null;
	/**
	 * Unlike the other fields this one is per instance, so it is reached only through a Constants
	 * object.
	 */
	public Image helpNavigationIconImg = null;
		
	//Menu sizes
	public static int MAX_SUBMENU_WIDTH = 50;
	public static int MAX_MENU_HT = 15;
	
	// Sizes for menus and gameboard.
	public static int windowWidth;
	public static int windowHeight;
	public static int startX;
	public static int startY;
	/**
	 * Built once by Billing.paint at the size of its first paint and reused while non-null, so a
	 * later size change does not rebuild it.
	 */
	public static Image backgroundImage;
}//end class Constants
