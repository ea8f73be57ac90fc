/*
 * Stand-in for the WMA (JSR 120) API, which no served package carries: only the members that the
 * game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
	public void setPayloadText(String text);
}
