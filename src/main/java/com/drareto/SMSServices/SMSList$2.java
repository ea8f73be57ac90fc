package com.drareto.SMSServices;

import java.util.TimerTask;

/**
 * Marquee ticker. It moves the text 5 px per run: direction 0 is leftwards and 1 is rightwards. It
 * reverses once the text passes marqueeStartX+5 or its right edge reaches marqueeEndX.
 */
public final class SMSList$2 extends TimerTask {
    private final SMSList list;
    
    private SMSList$2(SMSList smsList) {
	this.list = smsList;
    }
    
    public final void run() {
	switch (this.list.marqueeDirection) {
	case 0:
	    this.list.marqueeX -= 5;
	    break;
	case 1:
	    this.list.marqueeX += 5;
	    break;
	default:
	    break;
	}
	if (this.list.marqueeX >= this.list.marqueeStartX + 5)
	    this.list.marqueeDirection = 0;
	if (this.list.marqueeX + this.list.marqueeTextWidth <= this.list.marqueeEndX)
	    this.list.marqueeDirection = 1;
	this.list.repaint();
    }
    
    /**
     * The second argument is ignored. It only gives outside code access to the private
     * constructor.
     */
    public SMSList$2(SMSList list, SMSList$3 accessTag) {
	this(list);
    }
}
