package com.drareto.magicballs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Class for displaying billing information.
 */
public class Billing extends Canvas
    implements Runnable
{

    /** Reference to the main <code>MIDlet</code> instance. */
    private MagicBalls midlet;

    /**
     * Current state of instance of <code>Billing</code>:
     * 1 = information message, 2 = error, 3 = SMS error, 4 = sending SMS.
     */
    private int state;

    /** Phone Number of the SMS gateway. */
    private String smsNumber;
    
    /** the keyword that is to be sent to smsnumber. */
    private String keyword;
    
    /** the string hash containing the strings according to the lang. */
    private Hashtable strings;
    
    /** variable to check is message sending in progress. */
    private boolean sending;
    
    /** the thread for sending message. */
    private Thread sendThread;
    
    /** the image for bg tile. */
    private Image bgTile;
    
    /**
     * Constructor. Sets full screen mode, initializes state, application
     * properties <code>"smsNo"</code> and <code>"keyword"</code> are retrieved.
     * @param midlet MIDlet instance for this application.
     */
    public Billing(MagicBalls midlet)
    {
    	// Full screen frees the soft-key rows so the footer drawn in paint is visible.
    	setFullScreenMode(true);
        this.state = 1;
        this.midlet = midlet;
        // Fill the string table before the first paint, since drawMessage reads only from it.
        fillHash();
        smsNumber = this.midlet.getAppProperty("smsNo");
        keyword = this.midlet.getAppProperty("keyword");
        // A missing JAD property becomes "" so the trim() checks in keyPressed and run never meet
        // null; an empty value leads to state 2 instead of a send.
        if(smsNumber == null)
        {
        	smsNumber = "";
        }
        if(keyword == null)
        {
        	keyword = "";
        }
        // A failed tile load is ignored and leaves bgTile null.
        try {
			bgTile = Image.createImage("/bg_tile.png");
		} catch (Exception e) {
		}
    }//end function Billing()
    
    /**
     * Rebuilds the table from Constants.LANG. Only "HI" and "EN" fill it; any other value leaves
     * it empty.
     */
    public void fillHash()
    {
    	strings = new Hashtable();
    	if(Constants.LANG.equals("HI"))
    	{
        	strings.put("title","सूचना");
        	strings.put("error","त्रुटि");
            strings.put("infoMsg","खेल को एक्टिवेट करने के लिए न्यूनतम शुल्क देय होगा. इसके बाद आप खेल का असीमित उपयोग कर सकते हैं. क्या आप जारी रखना चाहते हैं?");
            strings.put("invalidRequest","अमान्य अनुरोध।");
            strings.put("smsError","संदेश नहीं भेजा जा सका।");
            strings.put("smsSend","SMS भेजा जा रहा है...");
    	}
    	else if(Constants.LANG.equals("EN"))
    	{
    		strings.put("title","Information");
        	strings.put("error","Error");
            strings.put("infoMsg","To activate the game, nominal charges would apply. After this you will get unlimited usage of the game. Do you wish to proceed?");
            strings.put("invalidRequest","Invalid request.");
            strings.put("smsError","Message could not be sent.");
            strings.put("smsSend","Sending SMS...");
    	}
    	
    }
    
    public void sendSMS()
    {
    	// sendThread is never cleared, so each Billing instance starts at most one send thread.
    	if(sendThread == null)
    	{
    		sendThread = new Thread(this);
    		sendThread.start();
    	}
    }
    /**
     * Defines action for key events.
     * @param keyCode code for the key pressed.
     * 
     */
    public void keyPressed(int keyCode)
    {
    	// Every key is ignored while run() is between its first line and its finally block.
    	if(sending)
    		return;
        switch (keyCode)
        {
        	// Key 9 toggles the language between Hindi and English.
        	case Constants.KEY_NUM_9:
                // LANG is shared with the game canvas, so the toggle also switches its font
                // through initFont.
                if(Constants.LANG.equals("HI"))
                {
                	Constants.LANG = "EN";
                }
                else
                {
                	Constants.LANG = "HI";
                }
                fillHash();
                MagicBalls.gp.initFont(Constants.LANG);
                repaint();
                break;

            case Constants.KEY_SOFT_LEFT:
                // Only the information screen starts a send. State 4 is set first so a repaint
                // shows "Sending SMS..." before the thread starts.
                if (state == 1)
                {
                    state = 4;
                    repaint();
                    if(smsNumber.trim().equals("") || keyword.trim().equals(""))
                    {
                        state = 2;
                        repaint();
                    }
                    else
                    {
                        sendSMS();
                    }
                }

                break;

            case Constants.KEY_SOFT_RIGHT:

                // If current state is either the information message, the
                // error or the SMS error then clean resources utilized by
                // this application.
                switch (state)
                {
                    // Right soft quits from the info and error screens but is ignored in state 4
                    // while sending.
                    case 1:
                    case 2:
                    case 3:
                        midlet.stop();
                        break;
                }

                break;
        }
    }//end keyPressed()

    /**
     * Displays different textual as determined by current value of state.
     * @param paramState state variable determining the message to be displayed.
     * @param graphics the graphics context.
     */
    private void drawMessage(int paramState, Graphics graphics)
    {
        String title = "";
        String message = "";

        // Any state outside 1 to 4 leaves both strings empty.
        switch (paramState)
        {
            case 1:

                title = (String)strings.get("title");
                message = (String)strings.get("infoMsg");
                break;

            case 2:

            	title = (String)strings.get("error");
                message = (String)strings.get("invalidRequest");
                break;
                
            case 3:
            	title = (String)strings.get("title");
                message = (String)strings.get("smsError");
                break;
                
            case 4:
            	title = "";
                message = (String)strings.get("smsSend");
                break;
                
        }//end switch(state)

        int x = 0;
        // The title starts 7% down the screen, for example 14 px on a 208 px screen.
        int y = 7*Constants.CANVAS_HEIGHT/100;

        String displayMessage = message;
        
        graphics.setColor(0xffffff);
        if(title != null && !title.equals("'"))
        {
        	x = (Constants.CANVAS_WIDTH - MagicBalls.indicfont.stringWidth(title,graphics))/2;
        	MagicBalls.indicfont.drawString(title,x,y,0,graphics,false);
        	y += MagicBalls.indicfont.getHeight();
        }
        // The layout is chosen by the field state, not by paramState. Its one line is centered
        // both ways.
        if(state == 4)
        {
        	x = (Constants.CANVAS_WIDTH - MagicBalls.indicfont.stringWidth(displayMessage,graphics))/2;
            y = (Constants.CANVAS_HEIGHT - MagicBalls.indicfont.getnRows())/2;
            MagicBalls.indicfont.drawString(displayMessage,x,y,0,graphics,false);
        }
        else
        {
        	String strArray[] = null;
            // The text is wrapped 10 px narrower than the screen and drawn from x = 6. With a 176
            // px width, lines fit in 166 px and end by x = 172.
            strArray = MagicBalls.gp.wrapText(displayMessage, Constants.CANVAS_WIDTH-10, graphics);
            for(int lineNumber = 0; lineNumber < strArray.length; lineNumber++)
            	MagicBalls.indicfont.drawString(strArray[lineNumber],6,y + MagicBalls.indicfont.getnRows()*lineNumber,0,graphics,false);
        }

    }//end drawMessage()

    
    public void run() {
    	sending = true;
    	MessageConnection conn = null;
        try 
        {
        	String from = "sms://";

            from += smsNumber.trim();

            conn = (MessageConnection)Connector.open(from);
            TextMessage tmsg = (TextMessage)conn.newMessage("text");

            // Sets text of the message.
            tmsg.setPayloadText(keyword);
            conn.send(tmsg);
            
            // Store the billing flag and switch to the game canvas.
            writeData(true);
            midlet.display.setCurrent(MagicBalls.gp);
            sending = false;
        }
        catch (Exception e)
        {
            // Any failure in opening, building or sending shows the SMS error screen with its quit
            // footer.
            state = 3;
            repaint();
        }
        finally
        {
        	try {
        		if(conn != null)
        			conn.close();
			} catch (IOException e) {}
        	// Cleared on both paths so keys work again on the error screen.
        	sending = false;
        }
    }//end run()

    /**
     * Paints current state of instance onto the display.
     * @param graphics graphics context.
     */
    public void paint(Graphics graphics)
    {
    	// The shared canvas size is refreshed on every paint, so later layout uses this screen's
    	// size.
    	Constants.CANVAS_HEIGHT = getHeight();
        Constants.CANVAS_WIDTH = getWidth();
    	
        graphics.setColor(146,141,242);
        graphics.fillRect(0,0,Constants.CANVAS_WIDTH,Constants.CANVAS_HEIGHT);
        // The tiled background is built once and cached in Constants, where other screens can
        // reuse it.
        if (Constants.backgroundImage == null)
        {
            Constants.backgroundImage = Image.createImage(Constants.CANVAS_WIDTH,Constants.CANVAS_HEIGHT);
            Graphics g = Constants.backgroundImage.getGraphics();
            g.setColor(146,141,242);
            g.fillRect(0,0,Constants.CANVAS_WIDTH,Constants.CANVAS_HEIGHT);
			int x1 = 0;
			// do/while draws at least one tile and covers the full width. With a 40 px tile and
			// 176 px width, tiles go at 0, 40, 80, 120 and 160, and the last is clipped.
			do
			{
				g.drawImage(bgTile,x1,(Constants.CANVAS_HEIGHT - bgTile.getHeight())/2,0);
				x1 += bgTile.getWidth();
			}while(x1 <=Constants.CANVAS_WIDTH);//end while(..)
			// The tile is dropped after the cache is built, since it is only needed for that
			// build.
			bgTile = null;
		}
		if (Constants.backgroundImage != null)
		{
			graphics.drawImage(Constants.backgroundImage,0,0,0);
		}	
		graphics.setColor(0xffffff);
		// The white box with the dark box inset 1 px forms a border. The box spans 5% to 90% of
		// the height; at 208 px it starts at y = 10 and is 176 px tall.
		graphics.fillRoundRect(1,5*Constants.CANVAS_HEIGHT/100,Constants.CANVAS_WIDTH-2,85*Constants.CANVAS_HEIGHT/100,20,20);
		graphics.setColor(0x3e3e85);
		graphics.fillRoundRect(2,(1+5*Constants.CANVAS_HEIGHT/100),Constants.CANVAS_WIDTH-2-2,(85*Constants.CANVAS_HEIGHT/100)-2,20,20);
        // Display message for current state of the instance.
        drawMessage(state, graphics);

        // No footer in state 4, since no key acts during a send.
        if (state == 1)
        {
            MagicBalls.gp.drawFooter(graphics,3);
        }
        else if(state == 2 || state == 3)
        {
        	MagicBalls.gp.drawFooter(graphics,4);
        }
     // Code to reclaim memory after drawing the image to the grpahics object.
        System.gc();
    }//end paint()

    /**
     * Writes value for <code>Boolean</code> element indicating whether a message
     * had been sent before or not.
     * @param isTrue <code>boolean</code> value that is to be stored.
     */
    public void writeData(boolean isTrue)
    {
        try
        {
            // The store is opened without create, so it must already exist, as isBilled creates
            // it. If it is missing, the exception is swallowed and nothing is stored.
            RecordStore recordStore = RecordStore.openRecordStore("BillingInfo", false);
            ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
            DataOutputStream outStream = new DataOutputStream(outBytes);

            //Store <code>Boolean</code> value.
            outStream.writeBoolean(isTrue);
            outStream.flush(); //Flush out to bytes.
            byte[] outData = outBytes.toByteArray();

            // The first write adds the record, which gets id 1 in a new store. Later writes
            // overwrite id 1, so the store holds one record.
            if (recordStore.getNumRecords() == 0)
            {
                recordStore.addRecord(outData, 0, outData.length);
            }
            else
            {
                recordStore.setRecord(1, outData, 0, outData.length);
            }

            outBytes.close();
            outStream.close();
            recordStore.closeRecordStore();
        }
        catch (Exception exception)
        {
            ;
        }
    }//end writeData()

    /**
     * Returns value for <code>Boolean</code> element indicating whether a message
     * had been sent previously or not.
     * @return <code>boolean</code> value indicating whether message had been sent
     * previously or not.
     */
    public static boolean isBilled()
    {
        boolean isSent = false;
        RecordStore recordStore = null;

        try
        {
            // Creates the store when absent, which is what writeData relies on later.
            recordStore = RecordStore.openRecordStore(
                    "BillingInfo", true);

            // If value had been written into the record store, read the flag as
            // <code>Boolean</code>.
            if (recordStore.getNumRecords() == 1)
            {
                byte[] inputData = recordStore.getRecord(1);
                ByteArrayInputStream inputBytes = new ByteArrayInputStream(inputData);
                DataInputStream inputStream = new DataInputStream(inputBytes);

                isSent = inputStream.readBoolean();

                inputBytes.reset();
                inputBytes.close();
                inputStream.close();
            }

            // The finally block still closes the store after this return.
            return isSent;

        }
        catch (Exception e)
        {
            ;
        }
        finally
        {
            if (recordStore != null)
            {
                try
                {
                    recordStore.closeRecordStore();
                }
                catch (RecordStoreException recordStoreException)
                {
                    ;
                }
            }
        }

        return false;
    }//end isBilled()
}//end class Billing extends Canvas implements Runnable
