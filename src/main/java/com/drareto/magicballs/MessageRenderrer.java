/*
 * Draws a full-screen message panel of word-wrapped, scrollable text on a Canvas. WordWrap fills
 * wrappedLines by measuring pixel widths with the shared MagicBalls.indicfont. paint draws the
 * background, the window and the title images, then the lines from mTopLineIndex down to baseY,
 * and keyPressed moves mTopLineIndex between 0 and getLastTopLineIndex(). Lines containing
 * "<myimg>" show inlineImage, and lines containing "<linebrk>" show a horizontal rule. Layout and
 * scroll state live in public static fields, shared with whichever instance is current in
 * Obj_MessgeRendere.
 */
package com.drareto.magicballs;

import com.drareto.indiscribe.IndicFont;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageRenderrer extends Canvas{
	private static String messageText = null;
	private Image titleImage = null;
	/**
	 * Set by every constructor call, so the most recently created instance is the shared one.
	 */
	public static MessageRenderrer Obj_MessgeRendere;
	private Vector wrappedLines;
	/**
	 * First wrapped line that paint draws; getOBJ_MSG_RENDERRER resets it to 0, and the up and
	 * down keys keep it within [0, getLastTopLineIndex()].
	 */
	public static int mTopLineIndex = 0;
	public static short messageID = -1;

	public static Object caller;
	/**
	 * Top of the area used for row counting: getLastTopLineIndex and shouldDrawScrollbar both
	 * divide baseY minus this value by the font height.
	 */
	public static int messageY;
	public static int y;
	/**
	 * Bottom limit for drawn lines and for the scrollbar track; it defaults to the full canvas
	 * height.
	 */
	public static int baseY = Constants.CANVAS_HEIGHT;
	public static int stringYPos =0;
	private Image inlineImage;
	public static int tabOrHeaderHeight = 0;
	private Image okImage;
	public MessageRenderrer() {
		setFullScreenMode(true);
		Obj_MessgeRendere = this;
		messageText = "";
	}

	/**
	 * Creates the shared instance only if none exists, and in every case scrolls back to the first
	 * line; initMessgRendr leaves mTopLineIndex alone.
	 */
	public static void getOBJ_MSG_RENDERRER() {
		if (Obj_MessgeRendere == null)
			Obj_MessgeRendere = new MessageRenderrer();
		mTopLineIndex = 0;
	}

	public static void setBaseY(int _baseY) {
		baseY = _baseY;
	}

	/**
	 * A null argument keeps the previous inline image; only the fire or right soft key path clears
	 * it.
	 */
	public void setImage(Image image) {
		if (image != null)
			inlineImage = image;
	}

	public static void initMessgRendr() {
		if (Obj_MessgeRendere == null)
			Obj_MessgeRendere = new MessageRenderrer();
	}

	public void setTitleImage(Image titleImg) {
		this.titleImage = titleImg;
	}

	public void doPaint(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {

		try {
			// The title image is loaded once, using the "_HI" file when Constants.LANG is "HI"; a
			// load failure is swallowed, so painting continues without the image.
			if(Constants.magicBallsTitleImg==null){
				if(Constants.LANG.equals("HI")) Constants.magicBallsTitleImg = Image.createImage("/magic_ball_HI.png");
				else Constants.magicBallsTitleImg = Image.createImage("/magic_ball.png");
			}
		} catch (Exception e) {
			
			}
		
			
				g.setColor(146, 141,242);
				g.fillRect(0, 0, Constants.CANVAS_WIDTH,Constants.CANVAS_HEIGHT);
				g.drawImage(Constants.backgroundImage,0,0,0);
				g.setColor(0xffffff);
				g.fillRoundRect(Constants.startX, Constants.startY, Constants.windowWidth+1, Constants.windowHeight, 20, 20);
				g.setColor(62,62,133);
				g.fillRoundRect(Constants.startX+1, Constants.startY+1, Constants.windowWidth+1-2, Constants.windowHeight-2, 20, 20);
				try {
					if(Constants.magicBallsTitleImg!=null){
						// On screens shorter than 160 pixels the title sits at y 1 instead of 3.
						if(Constants.CANVAS_HEIGHT<160)		
						g.drawImage(Constants.magicBallsTitleImg, (Constants.CANVAS_WIDTH-Constants.magicBallsTitleImg.getWidth())/2, 1, Graphics.LEFT|Graphics.TOP);
						else 
						g.drawImage(Constants.magicBallsTitleImg, (Constants.CANVAS_WIDTH-Constants.magicBallsTitleImg.getWidth())/2, 3, Graphics.LEFT|Graphics.TOP);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The scrollbar appears only when the wrapped lines outnumber the rows that fit,
				// as decided by shouldDrawScrollbar.
				if (shouldDrawScrollbar()) {
					drawScrollbar(g, Constants.startY+3, baseY, 3);
				}
				g.setColor(0x000000);
				if(messageText!=null){
				MagicBalls.indicfont.drawString(g, messageText,((Constants.CANVAS_WIDTH-MagicBalls.indicfont.stringWidth(messageText, null))/2),10, Graphics.VCENTER|Graphics.LEFT);
				}
				y = messageY;
				
				if (messageText != null) {
					y += 2;
				}

				// Text starts two pixels inside the window's top edge, and the title image pushes
				// it further down when one is set.
				y = Constants.startY+2;
				if (titleImage != null) {
					
					g.drawImage(titleImage, Constants.CANVAS_WIDTH/2, y, Graphics.HCENTER
							| Graphics.TOP);
					y += titleImage.getHeight();
				}
			

			try {
				Vector lines = getLines();

				if (lines == null) {
					return;
				}
				// A line is drawn only while its top is at least one row above baseY; with baseY
				// 200 and 15-pixel rows, the last allowed top is 185.
				for (int i = mTopLineIndex; i < lines.size()
						&& y <=( baseY -MagicBalls.indicfont.getnRows() ); i++) {
				
					try {
						g.setColor(0x000000);
						if (((String) lines.elementAt(i)).indexOf("<myimg>") >= 0
								&& inlineImage != null) {

							g.drawImage(inlineImage, Constants.CANVAS_WIDTH/2, y,
									Graphics.HCENTER | Graphics.TOP);
							// Together with the one-row step at the end of the loop, an image line
							// advances y by the image height plus 3; a 40-pixel image with
							// 15-pixel rows moves y by 40 - 15 + 3 + 15 = 43.
							y += inlineImage.getHeight()-MagicBalls.indicfont.getnRows()+3;

						}else if (((String) lines.elementAt(i))
								.indexOf("<linebrk>") >= 0) {
							g.setColor(0xffffff);
							g.fillRect(0, y + MagicBalls.indicfont.getnRows() / 2 - 2,
									 Constants.CANVAS_WIDTH, 2);
							g.setColor(0, 0, 0);

						} else {
							g.setColor(0xffffff);
							MagicBalls.indicfont.drawString(g, (String) lines.elementAt(i),Constants.startX+3,y, 0);
						}

					} catch (Exception e) {
					}
					// Every entry takes one row, including marker lines and lines whose drawing
					// threw.
					y += MagicBalls.indicfont.getnRows();
				}
				 if(okImage == null){
					okImage = Image.createImage("/ok.png");
					}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		System.gc();
		Runtime.getRuntime().gc();

	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
			case Constants.KEY_SOFT_RIGHT:
			case Constants.KEY_FIRE:
				// Clear the message from the current caller
				if (caller != null) {
					wrappedLines = null;
					caller = null;
					inlineImage = null;
				}
				break;
			case Constants.KEY_SOFT_LEFT:
				return;
			case Constants.KEY_UP:
				mTopLineIndex--;
				if (mTopLineIndex < 0) {
					mTopLineIndex = 0;
				}
				break;

			case Constants.KEY_DOWN:
				mTopLineIndex++;
				// Down stops at the last index that still fills the visible rows.
				if (mTopLineIndex > getLastTopLineIndex()) {
					mTopLineIndex = getLastTopLineIndex();
				}
				break;

			case Constants.KEY_NUM_0:
				return;
			default:
				break;

		}

	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

	public void WordWrap(String text, IndicFont font10, int maxwitdth, int yVal) {
		wrappedLines = new Vector();
		wrapText(text, maxwitdth);
	}

	public Vector getLines() {

		return wrappedLines;
	}

	/**
	 * Each pass of the outer loop emits one line from lineStart to breakPoint and leaves pos at
	 * the start of the next line. A first word wider than maxwitdth is cut character by character.
	 * Otherwise words are added while they fit, and the line ends at the end of the text, at a
	 * newline (which is consumed) or before the first word that would overflow. With 5-pixel
	 * characters and a limit of 20, "ab cd ef" becomes "ab ", "cd " and "ef". Empty text yields no
	 * lines.
	 */
	private void wrapText(String text, int maxwitdth) {

		wrappedLines.removeAllElements();
		int pos = 0;
		while (pos < text.length()) {
			// start of the current line
			int lineStart = pos;
			// end of the current line
			int breakPoint = pos;
			// candidate break position
			int charBreak = pos;
		
		
			while ((pos < text.length()) && !isWordSeparator (text.charAt (pos))) { // scan to the end of the word
				pos++;
			}
			
			int strWidth = MagicBalls.indicfont.getStringWidth (text.substring (lineStart, pos), null);
				if (strWidth > maxwitdth) { 
					// the word is too long so it must be split 
					while ((strWidth)> maxwitdth) { 
						// Trims characters from the end of the word until it fits: a 7-character
						// word of 5-pixel characters with a limit of 20 goes 35, 30, 25, 20, so
						// the line gets 4 characters and the rest starts the next line.
						pos--; // skip last character
						strWidth =strWidth- MagicBalls.indicfont.charWidth (text.charAt (pos), null);
					}
					breakPoint = pos;
				} else {// find a good Big Word BreakPoint
					boolean needToSplitNow = false;
//			skip all spaces
					do {
						charBreak = pos;
						// Skips the spaces after the current word; when the line ends right here,
						// those spaces are left out of it.
						while ((pos < text.length ()) && (text.charAt (pos) == ' ')) {
							pos++; 
						}
						if (pos == text.length ()) { // scanned all text
							needToSplitNow = true; // always make it split
							breakPoint = charBreak; // so no space characters remain
						} else {
							switch (text.charAt (pos)) {
							case  '\n' : 
								needToSplitNow = true;
								breakPoint = charBreak; // no space characters
								pos++; // strip out the retur character
								break;
							default :
								strWidth = MagicBalls.indicfont.getStringWidth (text.substring (lineStart, pos), null);
								if (strWidth > maxwitdth) {
									//	no space character between words
									needToSplitNow = true;
									breakPoint = charBreak;
								}
							}
						}
				// find the end of the word 
						if (!needToSplitNow) {
							// Extends the candidate line by one more word; if it overflows, the
							// line stops before that word and pos rewinds so the word begins the
							// next line.
							charBreak = pos;
							do {
								pos++;
							} while ((pos < text.length ()) && !isWordSeparator (text.charAt (pos)));
							strWidth = MagicBalls.indicfont.getStringWidth (text.substring (lineStart, pos), null);
							if (strWidth > maxwitdth) {
								// the next word does not fit on this line
								needToSplitNow = true;
								breakPoint = charBreak;
								
									pos=breakPoint;
									
							}
						}
							
					} while (!needToSplitNow);
				}
				wrappedLines.addElement (text.substring (lineStart, breakPoint));
	
	
						
		}
		

	}

	/**
	 * Only a space or a newline separates words; every other character, tab included, counts as
	 * part of a word.
	 */
	public static boolean isWordSeparator(char ch) {
		if (ch == ' ' || ch == '\n') {

			return true;
		} else {

			return false;
		}
	}

	/**
	 * Draws a track, then a thumb, at the window's right edge; the fontHeight argument sets the
	 * bar width, which paint passes as 3. The thumb height is the track height minus one row,
	 * scaled by visible rows over total lines, and its top moves in proportion to mTopLineIndex
	 * over getLastTopLineIndex().
	 */
	private void drawScrollbar(Graphics g, int top, int bottom, int fontHeight) {

		top=top+1;
		bottom=bottom-5;
		top=top+4;

		g.setColor(0x9994fd);
		g.fillRect(Constants.startX+Constants.windowWidth - ( fontHeight + 1), top, fontHeight, bottom
				- top);
		
		int displayHeight = (bottom - top-MagicBalls.indicfont.getnRows());

		int screenRowns =(bottom - top);
		
		screenRowns= screenRowns/MagicBalls.indicfont.getHeight();
		
		int totalRows = getLines().size();
		int drawnHeight = displayHeight * screenRowns

		/ totalRows;

		int drawnHeightOffset = bottom-2-drawnHeight - top;
	
		int drawHeight = 0;
		try {
			// Example: with top 30 and bottom 200 the track runs from 35 to 195. With 15-pixel
			// rows and 20 lines, the thumb is 145 × 10 / 20 = 72 high and its travel is 195 - 2 -
			// 72 - 35 = 86. If getLastTopLineIndex() is 10 and mTopLineIndex is 5, the thumb top
			// is 86 × 5 / 10 + 36 = 79.
			drawHeight = drawnHeightOffset * mTopLineIndex
					/ getLastTopLineIndex(); 	
			drawHeight=drawHeight+top+1;
		} catch (Exception e) {

		}
		g.setColor(0xffffff);
		g.fillRect(Constants.startX+Constants.windowWidth
				- ( fontHeight + 1), drawHeight, fontHeight,
				drawnHeight);
	}

	public int getLastTopLineIndex() {
		int lastTopLineIndex = 0;

		// Counts the rows that fit between messageY and baseY; 25 lines with 10 rows give 15, and
		// fewer lines than rows give 0.
		int screenRowns = (baseY-messageY) /MagicBalls.indicfont.getHeight();
		
		lastTopLineIndex = (getLines() == null ? 0 : getLines().size()) - screenRowns;

		if (lastTopLineIndex < 0) {
			lastTopLineIndex = 0;
		}
		return lastTopLineIndex;
	}

	/**
	 * Without wrapped lines there is nothing to scroll.
	 */
	public boolean shouldDrawScrollbar() {
	
		// Uses the same row count as getLastTopLineIndex, so whenever this returns true that index
		// is at least 1 and the scrollbar's division has a nonzero divisor.
		int scrollScreenRowns = (baseY-messageY)/MagicBalls.indicfont.getHeight();
		int totalRows = getLines() == null ? 0 : getLines().size();

		if (scrollScreenRowns >=totalRows
				) {
			return false;
		}
		return true;

	}

}
