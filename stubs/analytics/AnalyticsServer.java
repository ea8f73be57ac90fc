/*
 * Stand-in for the analytics server that VservAgent reports to. The game's URL names a fixed host,
 * so every run points http.proxyHost/http.proxyPort at this server on this machine. It prints and
 * keeps each request line, and answers 200 with the user's numeric id in X-VSER-ANALYTIC-ID: the
 * uId that the request carries, or a new one.
 */
package analytics;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AnalyticsServer implements HttpHandler
{
	public static final Vector requests = new Vector();

	private int lastId = 0;

	/** Listens on 127.0.0.1 at port (0 takes a free one) and returns the port. */
	public static int start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new AnalyticsServer());
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getProtocol();
		System.out.println("analytics: " + line);
		requests.addElement(line);
		String query = exchange.getRequestURI().getRawQuery();
		String id = null;
		int at = query == null ? -1 : query.indexOf("uId=");
		if (at >= 0)
		{
			int end = query.indexOf('&', at);
			id = query.substring(at + 4, end < 0 ? query.length() : end);
		}
		if (id == null || id.length() == 0 || Integer.parseInt(id) <= 0)
			id = String.valueOf(++lastId);
		exchange.getResponseHeaders().set("X-VSER-ANALYTIC-ID", id);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	/**
	 * Starts the server at http.proxyPort, then hands on to the main class named first (the
	 * emulator) with the other arguments.
	 */
	public static void main(String[] args) throws Exception
	{
		start(Integer.parseInt(System.getProperty("http.proxyPort", "8765")));
		String[] rest = new String[args.length - 1];
		System.arraycopy(args, 1, rest, 0, rest.length);
		Method main = Class.forName(args[0]).getMethod("main", new Class[] { String[].class });
		main.invoke(null, new Object[] { rest });
	}
}
