/*
 * Repaints the given canvas every 300 ms from a new Timer thread and requests garbage collection
 * after each repaint.
 */
package com.drareto.magicballs;

import java.util.Timer;
import java.util.TimerTask;

public final class RepaintTask extends TimerTask
{
	public GameplayCanvas canvas = null;
	public RepaintTask(GameplayCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	public final void startTimer()
	{
		// A TimerTask can be scheduled only once, so a second call throws IllegalStateException.
		new Timer().schedule(this, 0, 300);
	}
	
    public final void run()
	{
        canvas.repaint();
        System.gc();
    }
	
}
