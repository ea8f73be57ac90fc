package com.drareto.magicballs;

import com.drareto.indiscribe.IndicFont;
import com.drareto.lang.Resource;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The main MIDlet class for the application.
 */
public class MagicBalls extends MIDlet
{
	 public static MagicBalls OBJ_MagicBalls;
	

    /** Instance of the game canvas. */
    public static GameplayCanvas gp = null;
    public RepaintTask cntl;
    /** Reference to the Display instance. */
    public Display display;
    
    /** Variable to indicate whether to have billing or not. */
    public int billing;
    
    /** Variable to indicate whether SMS Service is to be provided or not. */
    public int isSMSService;
    
	/* To hold the hashed resoource bundle */
	public static IndicFont indicfont;
	public static Resource resourceBundle;
	public MainRenderer OBJ_MainRenderer;
	public static String version;
   
   /**
    * Creates the canvas and controller only when absent, so repeated calls keep the same
    * instances.
    */
   public void initGame()
   {
	   if (gp == null)
       {
	       gp = new GameplayCanvas(this);
       }
	   if (cntl == null)
	   {
			cntl = new RepaintTask(gp);
	   }
   }
	public void VSERV_BCI_orgApp_Start_001() throws MIDletStateChangeException
	{

		
	}
	   public void pauseApp()
	    {
	    	
	    }
    
	public void destroyApp(boolean paramBoolean) throws MIDletStateChangeException
	{
		
	}
    /**
     * Cancels the controller, frees the game resources, invokes
     * <code>destroyApp</code> and shows the end screens.
     */
    public void stop()
    {
    	WLangRecord.writeData();
    	// The controller may be null if start-up never reached it.
    	if(cntl != null)
    		cntl.cancel();
		
    	// gp must already exist here, since there is no null check.
    	gp.cleanAllResource();
		// Errors from destroyApp are ignored so the end screens still show.
		try{destroyApp(true);}
        catch(Exception e){}
        new VservAgent(this).showAtEnd();
		new VSERV_BCI_CLASS_000(this).showAtEnd();
  	}

    
	/**
	 * Sets the display to gameplayCanvas instance.
	 * @param gameplayCanvas instance of <code>GameplayCanvas</code> class.
	 */
    public void display(GameplayCanvas gameplayCanvas)
    {
        Display.getDisplay(this).setCurrent(gameplayCanvas);
    }

	public void VSERV_BCI_orgApp_Start_000() 
	{
		new VservAgent(this).showAtStart();                        
		cntl = null;
		isSMSService = 0;
		OBJ_MagicBalls = this;
		new WLangRecord().readData();
		// Falls back to "1.0" when the JAD has no MIDlet-Version.
		version = "Version "+(getAppProperty("MIDlet-Version") == null ? "1.0" : getAppProperty("MIDlet-Version")); 
		
            // A present "billing" or "isSMSService" property must be an integer string, because
            // parseInt throws otherwise. An absent property means 0.
            billing = (getAppProperty("billing") == null) ? 0 : Integer.parseInt(getAppProperty("billing"));
            isSMSService = (getAppProperty("isSMSService") == null) ? 0 : Integer.parseInt(getAppProperty("isSMSService"));
	        
		 if (gp == null)
		    {
			       gp = new GameplayCanvas(this);
			}
		// Set the font for the current language before any screen draws text.
		gp.initFont(Constants.LANG);
		 if (cntl == null)
		 {
				cntl = new RepaintTask(gp);
		}
		 OBJ_MainRenderer = new MainRenderer(this);
		 // The display is bound and the main renderer shown only on the first call, so later calls
		 // keep the current screen.
		 if(display == null)
		 {
			 display = Display.getDisplay(this);
			 display.setCurrent(OBJ_MainRenderer);
		 }
	}
	protected void startApp()
	{
		new VservAgent(this).showAtStart();                             
		new VSERV_BCI_CLASS_000(this).showAtStart();
	}

}//end class MagicBalls extends MIDlet
