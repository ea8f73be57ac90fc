/*
 * Shows the SMS services from the bundled /sms_services.txt as a full-screen list and sends the
 * chosen service's keyword by SMS. showSMSServices must run first: it fills the shared
 * SMSConstants layout values, builds the one instance that the static OBJ_SMSServices holds, and
 * starts the header marquee timer. keyPressed drives a small popup state machine: none, then
 * confirm, then sending, then result. SMSForm comes back through onFormOk to open the confirm
 * step. A yes starts run on a new thread, and that thread moves the popup on to the result.
 * MarqueeTask runs on the timer thread and shares the marquee fields with drawHeaderAndFooter.
 */
package com.drareto.SMSServices;

import com.drareto.indiscribe.IndicFont;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Full-screen list of the SMS services in /sms_services.txt, one a line: name|number|keyword|
 * description. SMSForm shows a service's description; its OK comes back here with a popup that
 * asks to confirm, and yes sends the keyword to the number by SMS.
 */
public class SMSList extends Canvas implements Runnable
{
	/**
	 * Set by each showSMSServices call; onFormOk and the tests reach the live list through it, so
	 * onFormOk needs a list shown first.
	 */
	public static SMSList OBJ_SMSServices;

	public static final String LIST_TITLE = "SMS Services";

	/** Popup states: none, confirm (yes/no), sending, and the result (ok). */
	private static final int POPUP_NONE = 0;
	private static final int POPUP_CONFIRM = 1;
	private static final int POPUP_SENDING = 2;
	private static final int POPUP_RESULT = 3;

	/** Marquee of the header text, moved by MarqueeTask: direction 0 is leftwards, 1 rightwards. */
	public int marqueeDirection;
	public int marqueeX;
	/**
	 * Set to 2 by showSMSServices; MarqueeTask turns the text leftwards again once marqueeX
	 * reaches this plus 5.
	 */
	public int marqueeStartX;
	/**
	 * Written by every header paint on the UI thread and read by MarqueeTask on the timer thread;
	 * it stays 0 until the first paint.
	 */
	public int marqueeTextWidth;
	public int marqueeEndX;

	/**
	 * Static and set by the host before the list is shown; paint draws no soft-key image where one
	 * is null.
	 */
	private static Image leftKeyImage, rightKeyImage;
	private static Image popupLeftKeyImage, popupRightKeyImage;
	private static Image confirmYesImage, confirmNoImage;
	private static int popupBorderColor, popupColor, popupTextColor, popupShadowColor;

	/**
	 * Each element is the String[4] that split makes, in file order; selected indexes into it.
	 */
	private Vector services = new Vector();
	private int selected;
	private int popup = POPUP_NONE;
	private String popupText;
	/**
	 * The screen that was current when the list opened; the right soft key returns to it.
	 */
	private Displayable previous;
	/**
	 * Cancelled only by the right soft key that leaves the list.
	 */
	private Timer marqueeTimer;

	/**
	 * Shows the list in place of the current screen, which the right soft key returns to.
	 */
	public static void showSMSServices(Display display, IndicFont font)
	{
		// These statics are shared with the other SMS screens, so they are set before anything
		// paints.
		SMSConstants.DISPLAY = display;
		SMSConstants.font = font;
		SMSConstants.FontHeight = font.getHeight();
		// Font height plus 6 px, e.g. a 16 px font gives a 22 px header and a 22 px footer.
		SMSConstants.HEADER_HEIGHT = SMSConstants.FontHeight + 6;
		SMSConstants.FOOTER_HEIGHT = SMSConstants.FontHeight + 6;
		// A new instance each time, so the selection and popup always start at row 0 with no
		// popup.
		OBJ_SMSServices = new SMSList();
		// Read before setCurrent below, so this is the caller's screen and not the list.
		OBJ_SMSServices.previous = display.getCurrent();
		// The constructor has already switched to full screen, so these sizes cover the whole
		// display.
		SMSConstants.CANVAS_WIDTH = OBJ_SMSServices.getWidth();
		SMSConstants.CANVAS_HEIGHT = OBJ_SMSServices.getHeight();
		OBJ_SMSServices.marqueeStartX = OBJ_SMSServices.marqueeX = 2;
		// Keeps a 2 px margin at each side; the marquee is used only when the title is wider than
		// this span.
		OBJ_SMSServices.marqueeEndX = SMSConstants.CANVAS_WIDTH - 2;
		OBJ_SMSServices.marqueeTimer = new Timer();
		// The first move comes after 300 ms, then one every 300 ms.
		OBJ_SMSServices.marqueeTimer.schedule(new MarqueeTask(OBJ_SMSServices), 300, 300);
		display.setCurrent(OBJ_SMSServices);
	}

	private SMSList()
	{
		setFullScreenMode(true);
		try
		{
			InputStream in = getClass().getResourceAsStream("/sms_services.txt");
			// Chars are read one by one, so UTF-8 names decode whole.
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer text = new StringBuffer();
			int ch;
			while ((ch = reader.read()) != -1)
				text.append((char) ch);
			reader.close();
			// The added newline lets a last line without one end the loop; "a\nb" becomes
			// "a\nb\n", giving "a" at end 1, "b" at end 3, then indexOf gives -1 and the loop
			// stops.
			String all = text.toString() + "\n";
			for (int start = 0, end = all.indexOf('\n'); end >= 0; start = end + 1, end = all.indexOf('\n', start))
			{
				// trim drops a trailing \r from CRLF lines, and blank lines are skipped.
				if (all.substring(start, end).trim().length() > 0)
					services.addElement(split(all.substring(start, end).trim()));
			}
		}
		catch (Exception e)
		{
			// Any exception, from the resource or from split, ends the loading; rows already added
			// stay in the list.
			e.printStackTrace();
		}
	}

	/** "a|b|c|d" gives {"a", "b", "c", "d"}. */
	private static String[] split(String line)
	{
		String[] fields = new String[4];
		// Takes the text before each of the first three bars; a line with fewer bars makes
		// substring throw.
		for (int i = 0; i < 3; i++)
		{
			fields[i] = line.substring(0, line.indexOf('|'));
			line = line.substring(line.indexOf('|') + 1);
		}
		// Everything after the third bar, so "a|b|c|d|e" leaves "d|e" as the description.
		fields[3] = line;
		return fields;
	}

	public static void setBackGroundImage(Image image)
	{
		SMSConstants.backGroundImg = image;
	}

	/**
	 * Screen background, list rows, row text, soft-key text, selected row, scroll bar, scroll
	 * track, header and footer.
	 */
	public static void setListGUIProps(int background, int rows, int text, int softKeysText,
			int selection, int scrollBar, int scrollBase, int headerFooter)
	{
		SMSConstants.backgroundColor = background;
		SMSConstants.COLOR_BACKGROUND = rows;
		SMSConstants.textColor = text;
		SMSConstants.softKeysTextColor = softKeysText;
		SMSConstants.COLOR_SEL = selection;
		SMSConstants.scrollBarColor = scrollBar;
		SMSConstants.scrollBaseColor = scrollBase;
		SMSConstants.headerFooterColor = headerFooter;
	}

	public static void setListSoftKeyImages(Image left, Image right)
	{
		leftKeyImage = left;
		rightKeyImage = right;
	}

	public static void setPopupSofttKeyImages(Image left, Image right)
	{
		popupLeftKeyImage = left;
		popupRightKeyImage = right;
	}

	public static void setPopup_ConfirmSMS_SofttKeyImages(Image yes, Image no)
	{
		confirmYesImage = yes;
		confirmNoImage = no;
	}

	public static void setPopupGUIProps(int border, int background, int text, int shadow)
	{
		popupBorderColor = border;
		popupColor = background;
		popupTextColor = text;
		popupShadowColor = shadow;
	}

	/** SMSForm's OK: back to the list, which asks to confirm the SMS. */
	public static void onFormOk()
	{
		// Field 1 is the number; the popup is set before the list becomes current, so the list's
		// first paint already shows the question.
		OBJ_SMSServices.showPopup(POPUP_CONFIRM, "Send SMS to " + OBJ_SMSServices.service()[1] + "?");
		SMSConstants.DISPLAY.setCurrent(OBJ_SMSServices);
	}

	private String[] service()
	{
		// Used by run on the send thread too; selected cannot change then, because keys are
		// ignored while the popup is sending.
		return (String[]) services.elementAt(selected);
	}

	private void showPopup(int state, String text)
	{
		popup = state;
		popupText = text;
		// Popup state and text change together, then a repaint is queued.
		repaint();
	}

	/** Sends the selected service's keyword to its number; runs off the UI thread. */
	public void run()
	{
		MessageConnection conn = null;
		try
		{
			conn = (MessageConnection) Connector.open("sms://" + service()[1]);
			TextMessage message = (TextMessage) conn.newMessage("text");
			// Field 2, the keyword, is the whole message body.
			message.setPayloadText(service()[2]);
			conn.send(message);
			showPopup(POPUP_RESULT, "SMS sent.");
		}
		catch (Exception e)
		{
			// Any failure here, including the casts, gives this popup instead of the success one.
			showPopup(POPUP_RESULT, "SMS could not be sent.");
		}
		finally
		{
			try
			{
				// conn stays null when open itself failed, so there is nothing to close.
				if (conn != null)
					conn.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public void keyPressed(int keyCode)
	{
		// Yes starts the send, and no closes the popup; other keys do nothing while the question
		// shows.
		if (popup == POPUP_CONFIRM)
		{
			if (keyCode == SMSConstants.KEY_SOFT_LEFT)
			{
				showPopup(POPUP_SENDING, "Sending SMS...");
				// The send blocks, so it runs on its own thread; the sending popup ignores keys
				// until run replaces it.
				new Thread(this).start();
			}
			else if (keyCode == SMSConstants.KEY_SOFT_RIGHT)
				showPopup(POPUP_NONE, null);
			return;
		}
		if (popup == POPUP_RESULT)
		{
			// Only left soft or fire closes the result, and the list takes keys again afterwards.
			if (keyCode == SMSConstants.KEY_SOFT_LEFT || keyCode == SMSConstants.KEY_FIRE)
				showPopup(POPUP_NONE, null);
			return;
		}
		if (popup == POPUP_SENDING)
			return;
		switch (keyCode)
		{
		case SMSConstants.KEY_UP:
			// Wraps upward: with 5 services, 0 becomes (0 + 5 - 1) % 5 = 4.
			selected = (selected + services.size() - 1) % services.size();
			break;
		case SMSConstants.KEY_DOWN:
			selected = (selected + 1) % services.size();
			break;
		case SMSConstants.KEY_FIRE:
		case SMSConstants.KEY_SOFT_LEFT:
			// Hands the name and the description to the form; the form's OK comes back through
			// onFormOk.
			SMSForm.showSMSServiceForm(service()[0], service()[3]);
			return;
		case SMSConstants.KEY_SOFT_RIGHT:
			// Stops the marquee before leaving, since the timer thread would keep repainting this
			// list.
			marqueeTimer.cancel();
			SMSConstants.DISPLAY.setCurrent(previous);
			return;
		}
		repaint();
	}

	/**
	 * The header holds SMSConstants.title, centred, or at marqueeX when it is wider than the
	 * space between marqueeStartX and marqueeEndX.
	 */
	public void drawHeaderAndFooter(Graphics g)
	{
		g.setColor(SMSConstants.headerFooterColor);
		g.fillRect(0, 0, SMSConstants.CANVAS_WIDTH, SMSConstants.HEADER_HEIGHT);
		g.fillRect(0, SMSConstants.CANVAS_HEIGHT - SMSConstants.FOOTER_HEIGHT, SMSConstants.CANVAS_WIDTH,
				SMSConstants.FOOTER_HEIGHT);
		String title = SMSConstants.title == null ? "" : SMSConstants.title;
		// Stored for MarqueeTask, which reads it to know when the text's right edge is in view.
		marqueeTextWidth = SMSConstants.font.stringWidth(title, g);
		// Centres the title, e.g. on a 176 px canvas a 100 px title starts at 38.
		int x = (SMSConstants.CANVAS_WIDTH - marqueeTextWidth) / 2;
		// With a 172 px span, a 200 px title is wider, so it is drawn at marqueeX instead.
		if (marqueeTextWidth > marqueeEndX - marqueeStartX)
			x = marqueeX;
		g.setColor(SMSConstants.textColor);
		// The clip keeps a moving title inside the header, and the next line restores the full
		// canvas for the rows.
		g.setClip(0, 0, SMSConstants.CANVAS_WIDTH, SMSConstants.HEADER_HEIGHT);
		SMSConstants.font.drawString(title, x, 3, 0, g);
		g.setClip(0, 0, SMSConstants.CANVAS_WIDTH, SMSConstants.CANVAS_HEIGHT);
	}

	public void paint(Graphics g)
	{
		// title is a shared static, so it is set again on every paint before the header draws it.
		SMSConstants.title = LIST_TITLE;
		g.setColor(SMSConstants.backgroundColor);
		g.fillRect(0, 0, SMSConstants.CANVAS_WIDTH, SMSConstants.CANVAS_HEIGHT);
		if (SMSConstants.backGroundImg != null)
			g.drawImage(SMSConstants.backGroundImg, SMSConstants.CANVAS_WIDTH / 2,
					SMSConstants.CANVAS_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
		drawHeaderAndFooter(g);

		int rowHeight = SMSConstants.FontHeight + 6;
		for (int i = 0; i < services.size(); i++)
		{
			// Rows are 4 px apart below a 6 px gap; with a 16 px font, row 0 starts at y 28 and
			// row 1 at y 54.
			int y = SMSConstants.HEADER_HEIGHT + 6 + i * (rowHeight + 4);
			g.setColor(SMSConstants.backgroundColor);
			// A background frame 1 px larger than the row, drawn under the row's own fill.
			g.fillRect(4, y - 1, SMSConstants.CANVAS_WIDTH - 8, rowHeight + 2);
			g.setColor(i == selected ? SMSConstants.COLOR_SEL : SMSConstants.COLOR_BACKGROUND);
			g.fillRect(5, y, SMSConstants.CANVAS_WIDTH - 10, rowHeight);
			g.setColor(SMSConstants.textColor);
			SMSConstants.font.drawString(((String[]) services.elementAt(i))[0], 9, y + 3, 0, g);
		}

		Image left = leftKeyImage, right = rightKeyImage;
		if (popup != POPUP_NONE)
		{
			// 90% of the width, e.g. 158 px on a 176 px canvas, starting at x 9; the height is
			// three font rows.
			int w = SMSConstants.CANVAS_WIDTH * 90 / 100;
			int h = SMSConstants.FontHeight * 3;
			int x = (SMSConstants.CANVAS_WIDTH - w) / 2;
			int y = (SMSConstants.CANVAS_HEIGHT - h) / 2;
			g.setColor(popupShadowColor);
			// The shadow is offset 2 px, and the border shows as the 2 px ring around the inner
			// fill.
			g.fillRoundRect(x + 2, y + 2, w, h, 10, 10);
			g.setColor(popupBorderColor);
			g.fillRoundRect(x, y, w, h, 10, 10);
			g.setColor(popupColor);
			g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 10, 10);
			g.setColor(popupTextColor);
			// The text is centred on the canvas, one font row below the popup's top.
			SMSConstants.font.drawString(popupText, (SMSConstants.CANVAS_WIDTH - SMSConstants.font.stringWidth(popupText, g)) / 2,
					y + SMSConstants.FontHeight, 0, g);
			// The sending popup shows neither soft-key image, since its keys are ignored.
			left = popup == POPUP_CONFIRM ? confirmYesImage : popup == POPUP_RESULT ? popupLeftKeyImage : null;
			right = popup == POPUP_CONFIRM ? confirmNoImage : popup == POPUP_RESULT ? popupRightKeyImage : null;
		}
		if (left != null)
			g.drawImage(left, 5, SMSConstants.CANVAS_HEIGHT - SMSConstants.FOOTER_HEIGHT / 2, Graphics.LEFT | Graphics.VCENTER);
		if (right != null)
			g.drawImage(right, SMSConstants.CANVAS_WIDTH - 5, SMSConstants.CANVAS_HEIGHT - SMSConstants.FOOTER_HEIGHT / 2,
					Graphics.RIGHT | Graphics.VCENTER);
	}

	/**
	 * Marquee ticker. It moves the text 5 px per run: direction 0 is leftwards and 1 is
	 * rightwards. It reverses once the text passes marqueeStartX+5 or its right edge reaches
	 * marqueeEndX.
	 */
	private static final class MarqueeTask extends TimerTask {
		private final SMSList list;

		private MarqueeTask(SMSList smsList) {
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
			// The second check runs after this one, so it wins when both hold.
			if (this.list.marqueeX >= this.list.marqueeStartX + 5)
				this.list.marqueeDirection = 0;
			// The right edge has come into view, so the text turns back rightwards.
			if (this.list.marqueeX + this.list.marqueeTextWidth <= this.list.marqueeEndX)
				this.list.marqueeDirection = 1;
			// Runs on the timer thread; repaint only queues the paint.
			this.list.repaint();
		}
	}
}
