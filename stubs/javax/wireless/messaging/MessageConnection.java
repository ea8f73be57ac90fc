/*
 * Stand-in for the WMA (JSR 120) API, which no served package carries: only the members that the
 * game calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
	public Message newMessage(String type);

	public void send(Message msg) throws IOException;
}
