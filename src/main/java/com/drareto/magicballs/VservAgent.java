/*
 * Reports app start and end events to an analytics HTTP endpoint from a background thread, and
 * keeps a user id and the last session length in a record store. showAtStart and showAtEnd set
 * eventType and call sendAnalytics, which starts the worker thread once, builds the request URL
 * into pendingUrl and raises pendingRequest. run picks the request up within about 80 ms, follows
 * redirects and stores any id the server returns. Record 1 holds the id and record 2 the session
 * length in milliseconds, both as strings. Static fields carry startTime, the id and the end state
 * across instances.
 */
package com.drareto.magicballs;

import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class VservAgent implements Runnable {

	private Hashtable params = new Hashtable();

	private Thread worker;

	private long lastLoopTime, loopNow;

	private long loopElapsed;

	private boolean running = false;

	private String eventType = "";

	/**
	 * Stays "0" until a stored or server-supplied id replaces it; requests include it only when it
	 * parses to a positive number.
	 */
	private static String analyticId = "0";

	private RecordStore recordStore = null;

	private static String recordStoreName = "";

	public MIDlet midlet;

	/**
	 * Set once showAtEnd has run; after that the constructor returns early, showAtEnd does nothing
	 * and the worker stops turning periodic saving on.
	 */
	public static boolean isInstanceAlreadyRunning = false;

	/**
	 * Zero means no start event has been sent yet.
	 */
	private static long startTime = 0;

	private long sessionDuration = 0;

	private String pendingUrl = "";

	private boolean pendingRequest = false;

	/**
	 * While true, the worker writes the session length to record 2 every 30 seconds.
	 */
	private static boolean needsPing = false;

	private long lastPingTime;

	public VservAgent(MIDlet myMIDlet) {
		try {
			// An instance built after the end event keeps running false and a null midlet.
			if (isInstanceAlreadyRunning) {
				return;
			}

			midlet = myMIDlet;
			if (midlet.getAppProperty("propId") != null) {
				params.put("propId", midlet.getAppProperty("propId").toString());
			}
			running = true;
		} catch (Exception e) {

		}
	}

	/**
	 * Only the first call sends a start event; later calls just restart the clock, so the saved
	 * session length counts from the most recent call.
	 */
	public void showAtStart() {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
			eventType = "start";
			try {
				sendAnalytics();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			startTime = System.currentTimeMillis();
		}
	}

	public void showAtEnd() {
		if (isInstanceAlreadyRunning) {
			return;
		}

		// Periodic saving is switched off before the final save, and the end flag is set before
		// sending so the worker does not switch saving back on.
		eventType = "end";
		needsPing = false;
		saveSession();
		isInstanceAlreadyRunning = true;

		try {
			sendAnalytics();
		} catch (Exception e) {

		}
	}

	/**
	 * The length is written with setRecord, so it is stored only once record 2 exists, which the
	 * start path creates on a fresh store; every failure is ignored.
	 */
	private void saveSession() {
		sessionDuration = System.currentTimeMillis() - startTime;
		try {
			openRecordStore();
			updateRecord(sessionDuration + "", 2);
			closeRecordStore();
		} catch (Exception e) {

		}
	}

	private void openRecordStore() {
		try {
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
		} catch (Exception e) {

		}
	}

	private void closeRecordStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {

		}
	}

	public void writeRecord(String msg) {
		byte[] rec = msg.getBytes();
		try {
			recordStore.addRecord(rec, 0, rec.length);
		} catch (Exception e) {

		}
	}

	public void updateRecord(String msg, int itemID) {
		byte[] rec = msg.getBytes();
		try {
			recordStore.setRecord(itemID, rec, 0, rec.length);
		} catch (Exception e) {

		}
	}

	/**
	 * The loop body runs once, for itemID. The 5-byte buffer grows to the record size when needed,
	 * and any failure returns "".
	 */
	public String getRecordFromRMS(int itemID) {
		String record = "";
		try {
			byte[] b = new byte[5];
			for (int i = itemID; i < itemID + 1; i++) {
				if (recordStore.getRecordSize(i) > b.length) {
					b = new byte[recordStore.getRecordSize(i)];
				}
				int len = recordStore.getRecord(i, b, 0);
				record = new String(b, 0, len);
			}
		} catch (Exception e) {
		}
		return record;
	}

	/**
	 * Sends nothing itself: the URL is left in pendingUrl and pendingRequest is raised for run to
	 * pick up.
	 */
	private void sendAnalytics() {
		if (this.worker == null) {
			this.worker = new Thread(this);
			this.worker.start();
		}
		String url;

		url = "http://www.vserv.mobi/market/analytic/track.php?propId="
				+ params.get("propId");
		if (eventType.equals("start")) {
			String profile = "";
			String configuration = "";
			String platform = "";
			String ua;

			if (System.getProperty("microedition.profiles") != null) {
				profile = System.getProperty("microedition.profiles");
			}
			if (System.getProperty("microedition.configuration") != null) {
				configuration = System
						.getProperty("microedition.configuration");
			}
			if (System.getProperty("microedition.platform") != null) {
				platform = System.getProperty("microedition.platform");
			}

			// The user agent takes the form "platform Profile/profiles
			// Configuration/configuration", with blank parts where a property is missing.
			ua = "" + platform + " Profile/" + profile + " Configuration/"
					+ configuration;

			url += "&ua=" + encodeUrl(ua);

			if (System.getProperty("microedition.locale") != null) {
				url += "&lc="
						+ encodeUrl(System.getProperty("microedition.locale"));
			}
			if (System.getProperty("wireless.messaging.sms.smsc") != null) {
				url += "&smsc="
						+ encodeUrl(System
								.getProperty("wireless.messaging.sms.smsc"));
			}
			if (midlet.getAppProperty("analyticsName") != null) {
				url += "&mn="
						+ encodeUrl(midlet.getAppProperty("analyticsName"));
				// The store name is propId, an underscore and the app name, preferring
				// analyticsName over MIDlet-Name; when neither is set, the name keeps its previous
				// value.
				recordStoreName = params.get("propId").toString() + "_"
						+ midlet.getAppProperty("analyticsName");
			} else if (midlet.getAppProperty("MIDlet-Name") != null) {
				url += "&mn="
						+ encodeUrl(midlet.getAppProperty("MIDlet-Name"));
				recordStoreName = params.get("propId").toString() + "_"
						+ midlet.getAppProperty("MIDlet-Name");
			}
			if (midlet.getAppProperty("MIDlet-Vendor") != null) {
				url += "&mv="
						+ encodeUrl(midlet.getAppProperty("MIDlet-Vendor"));
			}
			url += "&vr=" + encodeUrl("0.0.8");
		}
		if (eventType.equals("end")) {
			// An id of "0" or less is sent as an empty uId.
			if (Integer.parseInt(analyticId) > 0) {
				url += "&uId=" + encodeUrl(analyticId);
			} else {
				url += "&uId=";
			}
			url += "&st=" + encodeUrl(sessionDuration + "");
		}

		pendingUrl = url;

		if (eventType.equals("start")) {
			try {
				openRecordStore();
				// A brand-new store gets the id as record 1 and the session length as record 2, so
				// later setRecord calls on both ids succeed. Otherwise the stored id and the last
				// session length are added to the URL, and the stored id becomes analyticId.
				if (recordStore.getNumRecords() == 0
						&& recordStore.getNextRecordID() == 1) {
					writeRecord(analyticId);
					writeRecord(sessionDuration + "");
					pendingUrl += "&uId=";
				} else {
					String analytic_record = getRecordFromRMS(1);
					if (Integer.parseInt(analytic_record) > 0) {
						pendingUrl += "&uId=" + encodeUrl(analytic_record);
					} else {
						pendingUrl += "&uId=";
					}
					String session_record = getRecordFromRMS(2);
					pendingUrl += "&st=" + encodeUrl(session_record);
					analyticId = analytic_record;
				}
				closeRecordStore();
			} catch (Exception e) {

			}
		}
		// Raised last, so the worker never picks up a URL that is still being extended.
		pendingRequest = true;

	}

	/**
	 * Percent-encodes only colon, hyphen, slash, angle brackets and space and leaves every other
	 * character as it is; "a b/c" becomes "a%20b%2Fc", and null gives null.
	 */
	private static String encodeUrl(String url) {

		if (url == null) {
			return null;
		}
		int i;
		StringBuffer builder = new StringBuffer();
		for (i = 0; i < url.length(); i++) {
			char stringChar = url.charAt(i);

			switch (stringChar) {
			case ':':
				builder.append("%3A");
				break;
			case '-':
				builder.append("%2D");
				break;
			case '/':
				builder.append("%2F");
				break;
			case '<':
				builder.append("%3C");
				break;
			case '>':
				builder.append("%3E");
				break;
			case ' ':
				builder.append("%20");
				break;
			default:
				builder.append(stringChar);
			}
		}
		return (builder.toString());
	}

	public void run() {
		try {
			while (running) {

				if (needsPing) {
					// While periodic saving is on, the session length is rewritten at most every
					// 30 seconds.
					if (System.currentTimeMillis() - lastPingTime >= 30 * 1000) {
						saveSession();
						lastPingTime = System.currentTimeMillis();
					}
				}

				lastLoopTime = System.currentTimeMillis();

				if (pendingRequest) {

					String myUrl = pendingUrl;
					HttpConnection c = null;
					try {
						// Codes 301, 302 and 307 close the connection and reopen it at the
						// Location header; any other code ends the loop.
						while (true) {
							c = (HttpConnection) Connector.open(myUrl, Connector.READ_WRITE);
							int responseCode = c.getResponseCode();

							if (responseCode == 301
									|| responseCode == 302
									|| responseCode == 307) {
								myUrl = c.getHeaderField("location");
								c.close();
							} else {
								// The id header is read only on a 200 response and stored only for
								// a start event, overwriting record 1.
								if (responseCode == 200 && c.getHeaderField("X-VSER-ANALYTIC-ID") != null) {
									if (eventType.equals("start")) {
										analyticId = c.getHeaderField("X-VSER-ANALYTIC-ID");
										openRecordStore();
										updateRecord(analyticId, 1);
										closeRecordStore();
									}
								}
								break;
							}
						}
					} catch (Exception e) {

					} finally {
						try {
							if (c != null) {
								c.close();
							}
							c = null;
							System.gc();
						} catch (Exception e) {
						}
					}
					lastPingTime = System.currentTimeMillis();
					// The request is cleared and, until the end event, periodic saving starts
					// whether or not the send succeeded.
					needsPing = !isInstanceAlreadyRunning;
					pendingRequest = false;
				}
				loopNow = System.currentTimeMillis();
				loopElapsed = loopNow - lastLoopTime;
				// Keeps each pass at about 80 ms: a pass that took 30 ms sleeps for 50, and a
				// slower pass only yields.
				if (loopElapsed < 80) {
					Thread.sleep(80 - loopElapsed);
				} else {
					Thread.yield();
				}
			}
		} catch (Exception e) {

		}
	}
}
