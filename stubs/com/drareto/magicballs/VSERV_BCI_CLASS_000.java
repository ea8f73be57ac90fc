/*
 * Stand-in for the ad SDK's wrapper around the MIDlet. It shows no ad: at the start it hands on to
 * the MIDlet's own start, and at the end it ends the MIDlet.
 */
package com.drareto.magicballs;

public class VSERV_BCI_CLASS_000
{
	private final MagicBalls midlet;

	public VSERV_BCI_CLASS_000(MagicBalls midlet)
	{
		this.midlet = midlet;
	}

	public void showAtStart()
	{
		midlet.VSERV_BCI_orgApp_Start_000();
	}

	public void showAtEnd()
	{
		midlet.notifyDestroyed();
	}
}
