/* Stand-in for the union's login verification server. */
package com.obvadex.union.server;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ResourceBundle;

import org.json.JSONObject;

public class VerifyServer {

	/** Starts the server; stop(0) stops it. */
	public static HttpServer start() throws Exception {
		URI uri = new URI(ResourceBundle.getBundle("union").getString("verify.url"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.createContext(uri.getPath(), exchange -> {
			String query = exchange.getRequestURI().getQuery();
			boolean success = query.matches("(.*&)?token=[^&].*");
			byte[] body = ("{\"success\":" + success + ",\"msg\":\"" + (success ? "ok" : "token is empty")
					+ "\",\"userId\":" + JSONObject.quote(query.replaceAll(".*userid=([^&]*).*", "$1")) + "}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
