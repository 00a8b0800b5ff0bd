/*
 * Stand-in for the score server that the Hall of Fame is uploaded to, which can't be had. It
 * listens on a loopback port given on the command line; for GET /balloons/UPLOAD.PHP it prints
 * each received name and score and answers 200, any other path gets 404. The game reaches it
 * through the emulator JVM's -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package scoreserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				int status = 404;
				if (exchange.getRequestURI().getPath().equals("/balloons/UPLOAD.PHP")) {
					status = 200;
					String query = exchange.getRequestURI().getRawQuery();
					for (String pair : (query == null ? "" : query).split("&")) {
						int eq = pair.indexOf('=');
						if (eq > 0) {
							String key = pair.substring(0, eq);
							String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
							System.out.println((key.startsWith("n") ? "name " : "score ") + key.substring(1) + ": " + value);
						}
					}
				}
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			}
		});
		server.start();
		System.out.println("Score server on " + server.getAddress());
	}
}
