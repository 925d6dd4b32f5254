/*
 * Stand-in for the "free stuff" sign-up server that the More tab posts to (string free_url). The
 * real server can't be had, so this small HTTP server takes the same form POST (EMAIL, FNAME),
 * prints each sign-up, answers 200, and refuses a request without EMAIL with 400.
 *
 * Run: java -cp target/classes signup.SignUpServer [port]   (default 8471, as free_url says)
 */
package signup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SignUpServer {

	private final HttpServer server;

	public SignUpServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/subscribe", this::handle);
	}

	public void start() {
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 405;
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = parseForm(exchange.getRequestBody());
			String email = form.get("EMAIL");
			if (email == null || email.isEmpty()) {
				status = 400;
			} else {
				System.out.println("Signed up: " + email + " (" + form.get("FNAME") + ")");
				status = 200;
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	/** The client sends the form encoded in ISO-8859-1. */
	private static Map<String, String> parseForm(InputStream body) throws IOException {
		Map<String, String> form = new HashMap<>();
		String text = new String(body.readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8471;
		new SignUpServer(port).start();
		System.out.println("Sign-up server on http://localhost:" + port + "/subscribe");
	}
}
