/*
 * Holds the shared state for the SMS screens: fixed key codes and colours, plus mutable static
 * layout values, font, soft-key labels, title and Display that SMSForm reads while wrapping and
 * painting. The mutable fields must be assigned before a form is shown, because SMSForm
 * dereferences font and DISPLAY and sizes its content from the canvas, header and footer heights.
 */
package com.drareto.SMSServices;

import com.drareto.indiscribe.IndicFont;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class SMSConstants {
	/**
	 * Key codes compared with the argument of SMSForm.keyPressed; only KEY_UP, KEY_DOWN,
	 * KEY_SOFT_LEFT and KEY_SOFT_RIGHT have cases there.
	 */
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_SOFT_RIGHT = -7;
	public static final int KEY_FIRE = -5;
	public static final int KEY_CLEAR = -8;
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	/**
	 * Digit keys use their character codes: 48 is '0' through 57 for '9'. KEY_STAR is '*' (42)
	 * and KEY_POUND is '#' (35).
	 */
	public static final int KEY_NUM_0 = 48;
	public static final int KEY_NUM_1 = 49;
	public static final int KEY_NUM_2 = 50;
	public static final int KEY_NUM_3 = 51;
	public static final int KEY_NUM_4 = 52;
	public static final int KEY_NUM_5 = 53;
	public static final int KEY_NUM_6 = 54;
	public static final int KEY_NUM_7 = 55;
	public static final int KEY_NUM_8 = 56;
	public static final int KEY_NUM_9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;
	
	public static final int COLOR_GREY = 0xD0C9D0;
	public static final int COLOR_SCROL_BAR = 0xFDBB27;
	public static final int COLOR_BLACK = 0x000000;
	public static final int COLOR_WHITE = 0xFFFFFFF;
	public static int COLOR_BACKGROUND = 0xFFFFFF;
	public static int COLOR_SEL;
	/**
	 * These stay 0 until assigned; SMSForm copies CANVAS_HEIGHT into contentBottom when it is
	 * constructed, so set it before the first form exists.
	 */
	public static int CANVAS_HEIGHT;
	public static int CANVAS_WIDTH;
	public static int FOOTER_HEIGHT;
	public static int HEADER_HEIGHT;
	public static Image image;
	/**
	 * Every text width, height and draw in SMSForm goes through this font, so it must be set
	 * before any wrapping or painting.
	 */
	public static IndicFont font;
	public static int FontHeight;
	/**
	 * SMSForm.paint overwrites these with "Ok" and "" right before it draws the soft keys on each
	 * frame.
	 */
	public static String LSK;
	public static String RSK;
	public static Display DISPLAY;
	public static String title;
	public static final int COLOR_YELLOW = 0xFDB926;
	public static final int COLOR_RED = 0xFF0000;
	public static int headerFooterColor = COLOR_YELLOW;
    public static int backgroundColor = COLOR_WHITE;
    public static int softKeysTextColor = COLOR_BLACK;
    public static Image backGroundImg = null;
    public static Image headerImg = null;
    public static Image footerImg = null;
    public static int textColor = COLOR_BLACK;
    public static int scrollBarColor = SMSConstants.COLOR_SCROL_BAR;
	public static int scrollBaseColor = SMSConstants.COLOR_GREY;
}
