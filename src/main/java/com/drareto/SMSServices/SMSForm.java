/*
 * Shows a message as a full-screen scrollable text page: the body is greedily word-wrapped into a
 * Vector of lines measured with SMSConstants.font, and paint draws those lines from topLine
 * downward until contentBottom, then adds a scrollbar and soft-key labels. One shared instance,
 * OBJ_SMSServiceForm, is set by the constructor and used by the static show methods, which reset
 * scrolling and vertical bounds and then rewrap. A line containing "<myimg>" shows contentImage
 * and one containing "<linebrk>" shows a thin rule. Up and Down move topLine between 0 and
 * getLastTopLineIndex; the left soft key hands control to SMSList.onFormOk.
 */
package com.drareto.SMSServices;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SMSForm extends Canvas
{
	/**
	 * showMessage, showForm, setBaseY and setStartY dereference this without creating it; only
	 * getOBjForm, setFormSoftKeyImages and showSMSServiceForm create it when null. Each new
	 * SMSForm replaces it.
	 */
	public static SMSForm OBJ_SMSServiceForm;
	/**
	 * Filled by WordWrap and null until the first wrap, in which case paint stops right after
	 * drawing the header and footer.
	 */
	private Vector wrappedLines;
	private int topLine = 0;
	private int contentTop;
	/**
	 * Running y while painting; setBaseY and showSMSServiceForm read whatever value the last paint
	 * or showMessage left here.
	 */
	private int drawY;
	/**
	 * Read from CANVAS_HEIGHT at construction; the show methods later move it to just above the
	 * footer.
	 */
	private int contentBottom = SMSConstants.CANVAS_HEIGHT;
	/**
	 * Offset set by setStartY: showMessage adds HEADER_HEIGHT to it, while showForm uses it as it
	 * is.
	 */
	private int startY = 0;
	private Image contentImage;
	private Image rightKeyImage;
	private Image leftKeyImage;
	
	public SMSForm(String title) 
	{
		setFullScreenMode(true);
		OBJ_SMSServiceForm = this;
		SMSConstants.title = title;
	}

	/**
	 * Creates the form on demand with a placeholder title, which also replaces SMSConstants.title.
	 */
	public static SMSForm getOBjForm() 
	{
		if(OBJ_SMSServiceForm == null)
		{
			OBJ_SMSServiceForm = new SMSForm("xyz");	
		}
		return OBJ_SMSServiceForm;
	}
	
	/**
	 * msg is first wrapped behind an image-marker line, then showMessage resets the bounds and
	 * wraps again at CANVAS_WIDTH - 15, so the stored lines come from that second wrap.
	 */
	public static void showSMSServiceForm(String title, String msg) 
	{
		if(OBJ_SMSServiceForm == null)
			OBJ_SMSServiceForm = new SMSForm(title);
		
		// The "<myimg>" prefix puts the image marker on its own first line. paint draws
		// contentImage there, so the marker goes into the shown text only when one is set.
		OBJ_SMSServiceForm.WordWrap("<myimg>\n" + msg, 
    			SMSConstants.CANVAS_WIDTH - 8, (SMSConstants.CANVAS_HEIGHT - SMSConstants.HEADER_HEIGHT - 
    					SMSConstants.FOOTER_HEIGHT) - SMSConstants.FontHeight - 5);
		setBaseY(SMSConstants.CANVAS_HEIGHT - (SMSConstants.FOOTER_HEIGHT + SMSConstants.HEADER_HEIGHT));
		OBJ_SMSServiceForm.contentTop = SMSConstants.HEADER_HEIGHT + 5 + OBJ_SMSServiceForm.drawY;
		OBJ_SMSServiceForm.topLine = 0;	
		showMessage(title, (OBJ_SMSServiceForm.contentImage == null ? "" : "<myimg>\n") + msg, (short)-1, OBJ_SMSServiceForm);
  		// SMSConstants.DISPLAY must already be set; making the form current is what leads to
  		// paint.
  		SMSConstants.DISPLAY.setCurrent(OBJ_SMSServiceForm);
	}
	
	/**
	 * contentBottom takes the current drawY, which is the last y reached by paint or the value
	 * showMessage set.
	 */
	public static void setBaseY(int baseY) 
	{
		OBJ_SMSServiceForm.contentBottom = OBJ_SMSServiceForm.drawY;
	}
	
	/**
	 * A null image is ignored, so this cannot clear an image that is already set.
	 */
	public void setImage(Image img)
	{
		if (img != null) 
			contentImage = img;
	}
	/**
	 * Scrolls back to the first line, puts the content top at startY plus the header height and
	 * the bottom just above the footer, then rewraps body at CANVAS_WIDTH - 15.
	 */
	public static void showMessage(String title, String body, 
									short buttonCount, Canvas nextScreen) {
		
		SMSConstants.title = title;
		OBJ_SMSServiceForm.topLine = 0;
		OBJ_SMSServiceForm.contentTop = OBJ_SMSServiceForm.drawY = OBJ_SMSServiceForm.startY + SMSConstants.HEADER_HEIGHT;
		OBJ_SMSServiceForm.contentBottom =  SMSConstants.CANVAS_HEIGHT - SMSConstants.FOOTER_HEIGHT;
		SMSConstants.title = title;
		OBJ_SMSServiceForm.WordWrap(body,
	        						(SMSConstants.CANVAS_WIDTH - 15), 
	        						(SMSConstants.CANVAS_HEIGHT - 40));
	}

	/**
	 * Works like showMessage except that the content top is startY itself, without the header
	 * height.
	 */
	public static void showForm(String title, String body, 
									short buttonCount, Canvas nextScreen) {
	
	SMSConstants.title = title;
	OBJ_SMSServiceForm.topLine = 0;
	OBJ_SMSServiceForm.contentTop = OBJ_SMSServiceForm.drawY = OBJ_SMSServiceForm.startY;
	OBJ_SMSServiceForm.contentBottom =  SMSConstants.CANVAS_HEIGHT - SMSConstants.FOOTER_HEIGHT;
	SMSConstants.title = title;
	OBJ_SMSServiceForm.WordWrap(body,
       						(SMSConstants.CANVAS_WIDTH - 15), 
       						(SMSConstants.CANVAS_HEIGHT - 40));

}

public static void showForm(String title, String body, Canvas nextScreen) 
	{
		showForm(title, body, (short)-1, nextScreen);
	}

	/**
	 * Stores currY as both startY and contentTop before delegating.
	 */
	public static void showForm(String title, String body, int currY, Canvas nextScreen) 
	{
		setStartY(currY);
		showForm(title, body, nextScreen);
	}

	/**
	 * Lets a caller render this form into a Graphics it supplies, using the same paint.
	 */
	public void doPaint(Graphics g) 
	{
		paint(g);
	}
	
	private static void drawText(Graphics g, String text, 
			                      int x, int y, int anchor) 
	{
		SMSConstants.font.drawString(text,x, y, anchor, g);
	}
	private void drawLine(Graphics g, String text, 
            int x, int y, int anchor) 
	{
		drawText(g, text, x, y, anchor);
	}
	
	/**
	 * Draws in layers: background colour, optional centred background image, header and footer
	 * from SMSList.OBJ_SMSServices, then the text lines, scrollbar and soft keys; an exception
	 * after the header is printed instead of propagated.
	 */
	public void paint(Graphics g) 
	{
		g.setColor(SMSConstants.backgroundColor);
		g.fillRect(0, 0, SMSConstants.CANVAS_WIDTH, SMSConstants.CANVAS_HEIGHT);
 		g.setClip(0, 0, SMSConstants.CANVAS_WIDTH, SMSConstants.CANVAS_HEIGHT);
 		
		if(SMSConstants.backGroundImg != null)
			g.drawImage(SMSConstants.backGroundImg, SMSConstants.CANVAS_WIDTH/2, 
					SMSConstants.CANVAS_HEIGHT/2, Graphics.HCENTER | Graphics.VCENTER);
		
		SMSList.OBJ_SMSServices.drawHeaderAndFooter(g);
		
		g.setColor(SMSConstants.COLOR_BLACK);
		// contentTop is recomputed on every frame, so the value set by the show methods lasts only
		// until the first paint; later scroll maths uses HEADER_HEIGHT + 5.
		contentTop = SMSConstants.HEADER_HEIGHT+5;
		drawY = contentTop;
        // A non-null title shifts the text 2 pixels lower.
        if (SMSConstants.title != null) 
            drawY += 2;
    	try
    	{
            Vector lines = getLines();
            int lnCount = this.topLine;
            if(lines == null)
            	return;
            // A line is drawn only if its top fits above contentBottom - FontHeight - 1; with
            // contentBottom 300 and FontHeight 20, the last line can start at y 279.
            while (lnCount < lines.size() && 
              drawY <= (contentBottom - SMSConstants.FontHeight - 1)) 
            {
            	try
                {
            	    g.setColor(SMSConstants.textColor);
            	    if(((String)lines.elementAt(lnCount)).indexOf("<myimg>") >= 0 && contentImage != null )
            	    {
            	    	g.drawImage(contentImage, SMSConstants.CANVAS_WIDTH/2, drawY, Graphics.HCENTER|Graphics.TOP);
            	    	// Together with the common step below, an image line advances drawY by the
            	    	// image height plus 2.
            	    	drawY +=  contentImage.getHeight()-SMSConstants.font.getHeight()+3;
            	    }
            	    else
            	    {	
            	    	// Instead of text, draws a 2-pixel white bar across the screen near the
            	    	// middle of the line's height.
            	    	if(((String)lines.elementAt(lnCount)).indexOf("<linebrk>") >= 0)
            	    	{
            	    		g.setColor(0xFFFFFF);
            	            g.fillRect(0, drawY + SMSConstants.FontHeight/2 - 2, SMSConstants.CANVAS_WIDTH, 2);
            	    		g.setColor(0, 0, 0);
            	    	}
            	    	else
            	    		drawLine(g, ((String)lines.elementAt(lnCount)), 3,drawY, 0);
            	    }
                } 
                catch (Exception ex) 
                {
                }
			    // An exception on one line is swallowed above, so the remaining lines still
			    // advance and draw.
			    ++lnCount;
                drawY = (drawY + (SMSConstants.font.getHeight() - 1));
		    }
			
		    if(shouldDrawScrollbar()) 
			{
		        drawScrollbar(g, contentTop,SMSConstants.CANVAS_WIDTH, contentBottom, 3);
			}
		    	
		    // The labels are forced on each frame, so LSK and RSK values set elsewhere are
		    // replaced before drawCommands runs.
		    SMSConstants.LSK = "Ok";
		    SMSConstants.RSK = "";
		    drawCommands(g);
		} 
	  	catch (Exception e) 
		{
	  		e.printStackTrace();
	  	}
		// Requests garbage collection after every frame.
		System.gc();
        Runtime.getRuntime().gc();
	}

	/**
	 * Set the image to be displayed in right and left key.
	 * 
	 * @param leftKeyImage
	 *            left key image.
	 * @param rightKeyImage
	 *            right key image.
	 */
	public static void setFormSoftKeyImages(Image leftKeyImage,
			Image rightKeyImage) {
		// Creates the shared form first if needed, so the images have an instance to attach to.
		getOBjForm();
		OBJ_SMSServiceForm.leftKeyImage = leftKeyImage;
		OBJ_SMSServiceForm.rightKeyImage = rightKeyImage;
	}
	
	/**
	 * Images take precedence: if either key image is set, no text label is drawn, even on the side
	 * without an image. Text labels sit 3 pixels from the bottom corners, and the right one is
	 * placed by the width of its upper-cased text.
	 */
	public void drawCommands(Graphics g) 
	{
		
		if (leftKeyImage != null || rightKeyImage != null) {
			if (leftKeyImage != null) 
			{
				g.drawImage(leftKeyImage, 5, SMSConstants.CANVAS_HEIGHT - SMSConstants.FOOTER_HEIGHT/2, 
														Graphics.LEFT | Graphics.VCENTER);
	
			}
			if (rightKeyImage != null)
			{
				g.drawImage(rightKeyImage, SMSConstants.CANVAS_WIDTH - 5, 
						SMSConstants.CANVAS_HEIGHT-SMSConstants.FOOTER_HEIGHT/2, 
													Graphics.RIGHT | Graphics.VCENTER);
			}
		}
		else
		{
			g.setColor(SMSConstants.softKeysTextColor);
			if(!SMSConstants.LSK.equals(""))
				drawLine(g, SMSConstants.LSK, 3, 
							SMSConstants.CANVAS_HEIGHT - 3,
							Graphics.BOTTOM | Graphics.LEFT);
			if(!SMSConstants.RSK.equals(""))
				drawLine(g, SMSConstants.RSK, 
				SMSConstants.CANVAS_WIDTH - 
				SMSConstants.font.stringWidth(SMSConstants.RSK.toUpperCase(), g) - 3, 
								SMSConstants.CANVAS_HEIGHT - 3,  
										Graphics.BOTTOM | Graphics.LEFT);
		}
	}
	
	/**
	 * Up and Down scroll by one line, clamped to 0 and getLastTopLineIndex, then repaint; the left
	 * soft key calls SMSList.onFormOk; the right soft key and all other keys do nothing.
	 */
	public void keyPressed(int c) 
	{
		switch(c)
		{
		  case SMSConstants.KEY_SOFT_RIGHT:
			  
			  return;
		  case SMSConstants.KEY_UP:
			  --topLine;
			    if(topLine < 0) 
			    	topLine = 0;
			    
			    repaint();
			  return;
		  case SMSConstants.KEY_DOWN:
			  topLine++;
			    if(topLine > getLastTopLineIndex()) 
			    	topLine = getLastTopLineIndex();
			    
			    repaint();
			  return;
		    case SMSConstants.KEY_SOFT_LEFT:
		    	SMSList.onFormOk();
		    	break;
		  }
	}
	
	public void hideNotify() 
	{

	}
	
	public void showNotify() 
	{

	}
	
	/**
	 * Starts a fresh Vector, so a Vector returned earlier by getLines keeps the old lines.
	 */
	public Vector WordWrap(String inWrapStr, int width, int maxHeight) 
	{
	    wrappedLines = new Vector();
		return wrapText(inWrapStr, width);
	}
	
	public Vector getLines() 
	{
		return wrappedLines;
	}
	
	/**
	 * Greedy wrap at spaces and '\n'. Each pass stores str.substring(lineStart, lineEnd), and
	 * iteratorPos becomes the start of the next line. An empty string gives an empty vector.
	 */
	private Vector wrapText(String str, int width) 
	{
        int iteratorPos = 0;
        int strLen;
        int lineEnd;
        int lineStart;
        boolean forceBreak;
        wrappedLines.removeAllElements();
        for(; iteratorPos < str.length(); wrappedLines.addElement(str.substring(lineStart, lineEnd))) 
        {
            lineStart = iteratorPos;
            lineEnd = iteratorPos;
            // Scan the first word up to the next space or newline.
            while(iteratorPos < str.length())
            {
                if(!isSeparator(str.charAt(iteratorPos)))
                    iteratorPos++;
                else
                    break;
            }
            strLen = SMSConstants.font.stringWidth(str.substring(lineStart, iteratorPos), null);
            // A first word wider than width is cut: characters are dropped from its end until it
            // fits, and the next line resumes mid-word. With width 50 and ten 10-pixel characters,
            // five are kept.
            if(strLen > width)
            {
                do
                {
                    iteratorPos--;
                    strLen -= SMSConstants.font.charWidth(str.charAt(iteratorPos),null);
                } 
                while(strLen > width);
                lineEnd = iteratorPos;
                continue;
            }
            // Extend the line word by word; a run of spaces that ends the string or is followed by
            // a newline ends the line before those spaces.
            forceBreak = false;
            do
            {
                int spaceStart = iteratorPos;
                while(iteratorPos < str.length() && str.charAt(iteratorPos) == ' ')
                    iteratorPos++;
                if(iteratorPos == str.length())
                {
                    lineEnd = spaceStart;
                    forceBreak = true;
                } 
                else
                {
                    switch(str.charAt(iteratorPos))
                    {
                    // The newline is consumed here, so "a\n\nb" gives the lines "a", "" and "b".
                    case '\n': 
                        lineEnd = spaceStart;
                        forceBreak = true;
                        iteratorPos++;
                        break;

                    default:
                        // If the trailing spaces alone push the line past width, it ends before
                        // them and the next line starts at the following word.
                        strLen = SMSConstants.font.stringWidth(str.substring(lineStart, iteratorPos), null);
                        if(strLen > width)
                        {
                            lineEnd = spaceStart;
                            forceBreak = true;
                        }
                        break;
                    }
                }
                if(!forceBreak)
                {
                    // Tentatively add the next word. If the result overflows, back up to
                    // wordStart so that word starts the next line.
                    int wordStart = iteratorPos;
                    iteratorPos++;
                    while(iteratorPos < str.length()) {
                        if(!isSeparator(str.charAt(iteratorPos)))
                            iteratorPos++;
                        else
                            break;
                    }
                    strLen = SMSConstants.font.stringWidth(str.substring(lineStart, iteratorPos), null);
                    if(strLen > width) 
                    {
                        // The stored line keeps the spaces before the moved word: if "ab " fits
                        // but "ab cd" does not, the lines are "ab " and "cd".
                        lineEnd = wordStart;
                        iteratorPos = wordStart;
                        forceBreak = true;
                    }
                }
            } 
            while(!forceBreak);
        }
        return wrappedLines;
   }

	/**
	 * Only space and newline separate words; tabs and carriage returns stay inside words.
	 */
	public static boolean isSeparator(char c) 
	{
		if(c == '\n' || c == ' ') 
		{
		    return true;
		}
		return false;
	}

	/**
	 * Fills a track from yPos to canvash (paint passes contentBottom) and a thumb sized by the
	 * visible share of lines. With a 200-pixel track, FontHeight 20 and 30 lines: slidetotal is
	 * 180, rows 10 and thumb 60; its travel is 200 - 2 - 60 = 138, so topLine 10 of a last index
	 * 20 puts it 70 pixels below yPos.
	 */
	private void drawScrollbar(Graphics g, int yPos, int canvasw,
			int canvash, int sbw) 
	{
        g.setColor(SMSConstants.scrollBaseColor);
        g.fillRect(canvasw - sbw, yPos, sbw, canvash - yPos);
        
        int slidetotal = (canvash - yPos) - SMSConstants.FontHeight;
        int totalPages = (canvash - yPos) / SMSConstants.FontHeight;
        int barHeight = 0;
        int currentPos = 0;

        barHeight = (totalPages * slidetotal) / getLines().size();
        currentPos = (canvash - 2) - barHeight - yPos;
        int barPos = 0;
		try
		{
        	barPos = (currentPos * topLine) / getLastTopLineIndex() + 1 + yPos;
		}
		catch (Exception e) 
        {
			// no scroll range when every line fits
		}
        g.setColor(SMSConstants.scrollBarColor);
        g.fillRect(canvasw - sbw, barPos, sbw, barHeight);
	}
    
	public int getLastTopLineIndex() 
	{
        int lines = (contentBottom - contentTop) / SMSConstants.font.getHeight();
        lines = getLines().size() - lines;
        if (lines < 0) 
            lines = 0;
        return lines;
    }
    
	/**
	 * True only when more wrapped lines exist than full rows fit between contentTop and
	 * contentBottom.
	 */
	public boolean shouldDrawScrollbar() 
	{
        int lines = (contentBottom - contentTop) / SMSConstants.font.getHeight();
        if (lines < getLines().size()) {
            return true;
        } else {
            return false;
        }
    }

	private static void setStartY(int currY) 
	{
	  OBJ_SMSServiceForm.startY = OBJ_SMSServiceForm.contentTop = currY;
	}
}
