/*
 * Stand-in for the operator's SMS service behind "sms://NUMBER", which MicroEmulator opens through
 * this class. It answers unpaid: send() fails, unless a test sets paid; then it keeps each message
 * sent for the test to read.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection
{
	/** Set by tests alone. */
	public static boolean paid = false;

	/** Each message sent while paid, as "number text". */
	public static final Vector sent = new Vector();

	private String number;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		Connection connection = new Connection();
		connection.number = name.substring("sms://".length());
		return connection;
	}

	public Message newMessage(String type)
	{
		return new Text();
	}

	public void send(Message msg) throws IOException
	{
		if (!paid)
			throw new IOException("SMS not sent: no operator");
		sent.addElement(number + " " + ((Text) msg).text);
	}

	public void close()
	{
	}

	private static class Text implements TextMessage
	{
		private String text;

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}
