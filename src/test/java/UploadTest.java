/*
 * Uploads the Hall of Fame through a loopback HTTP server set as the JVM's proxy, then through a
 * port where nothing listens, and checks the request and the success flag.
 */
import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class UploadTest {
	/**
	 * Path and raw query of each request the server gets.
	 */
	final List<String> received = new ArrayList<String>();

	@Test
	public void confirmSendsTheLeadingDistinctNamesAndShowsTheResult() throws Exception {
		Phone.startGame();
		// The top two places share the name "A b", and the third name holds an ampersand.
		String[] names = { "A b", "A b", "B&" };
		int[] scores = { 300, 200, 100 };
		for (int i = 0; i < names.length; i++) {
			HighScores.names[i] = names[i];
			HighScores.scores[i] = scores[i];
		}

		// Port 0 picks a free port. Setting that server as the HTTP proxy sends the game's request
		// to it.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		upload();
		server.stop(0);
		// Only the first of the equal names is sent, and indices keep their places, so n0 and n2
		// appear with no n1. The space is encoded as %20 and the & as %26.
		assertEquals("[/balloons/UPLOAD.PHP?n0=A%20b&s0=300&n2=B%26&s2=100]", received.toString());
		assertTrue(Game.uploadSucceeded);

		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_MAIN_MENU, Game.state);

		// The port was bound and then closed, so the connection fails and uploadSucceeded is
		// false.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
		closed.close();
		upload();
		assertFalse(Game.uploadSucceeded);
		Phone.action(Canvas.FIRE);
		assertEquals(Game.STATE_MAIN_MENU, Game.state);
	}

	/** Opens the Hall of Fame from the main menu, then Upload and Confirm with the right soft key. */
	static void upload() {
		Phone.choose(3);
		assertEquals(Game.STATE_HALL_OF_FAME, Game.state);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(Game.STATE_CONFIG_VIEW, Game.state);
		Phone.key(Phone.SOFT_RIGHT);
		// Waits until the status screen shows and the upload has finished.
		Phone.waitFor(() -> Game.state == Game.STATE_UPLOAD_STATUS && !Game.uploading, 10000);
	}
}
