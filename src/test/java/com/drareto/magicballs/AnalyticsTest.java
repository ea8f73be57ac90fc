/*
 * Checks the analytics start and end events that the MIDlet sends through the proxy to
 * AnalyticsServer, which keeps every request it receives. The first request carries the app's
 * fields and an empty user id, and the id the server returns is kept in record 1 of the app's
 * record store. Quitting sends an end event with that id and the session length in ms, and the
 * length is kept in record 2.
 */
package com.drareto.magicballs;

import static com.drareto.magicballs.Phone.RIGHT_SOFT;
import static com.drareto.magicballs.Phone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import analytics.AnalyticsServer;

public class AnalyticsTest
{
	private static String record(int id) throws Exception
	{
		// Opens the app's existing store, without creating it, and reads the record as text in the
		// platform encoding.
		RecordStore store = RecordStore.openRecordStore("1001_Magic Balls", false);
		String text = new String(store.getRecord(id));
		store.closeRecordStore();
		return text;
	}

	@Test
	public void startAndEndEventsCarryTheAppAndTheIdThatTheServerGave() throws Exception
	{
		Phone.start();
		Phone.waitFor("the start event", () -> AnalyticsServer.requests.size() == 1);
		String start = AnalyticsServer.requests.get(0).toString();
		assertTrue(start, start.startsWith("GET http://www.vserv.mobi/market/analytic/track.php?propId=1001&ua=MicroEmulator%2D2.0%20Profile%2F"));
		// The first start has no stored id yet, so uId is empty and the space before the protocol
		// follows straight after it.
		assertTrue(start, start.contains("&mn=Magic%20Balls&mv=Drareto&vr=0.0.8&uId= "));
		// The server's first id, kept in record 1.
		Phone.waitFor("the kept id", () -> {
			try
			{
				return record(1).equals("1");
			}
			catch (Exception e)
			{
				return false;
			}
		});
		// Keeps the session at least 300 ms long, which the st check below relies on.
		Thread.sleep(300);
		// RIGHT_SOFT on the main menu quits, and quitting sends the end event.
		press(RIGHT_SOFT);
		Phone.waitFor("the end event", () -> AnalyticsServer.requests.size() == 2);
		String end = AnalyticsServer.requests.get(1).toString();
		assertTrue(end, end.matches("GET \\S+track.php\\?propId=1001&uId=1&st=\\d+ HTTP/1.1"));
		// Takes the digits that follow "&st=".
		long length = Long.parseLong(end.replaceAll(".*&st=(\\d+) .*", "$1"));
		assertTrue(length >= 300);
		assertEquals(String.valueOf(length), record(2));
	}
}
