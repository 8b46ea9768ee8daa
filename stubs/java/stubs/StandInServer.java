// Stand-in HTTP server for the hosts the code names (the promo server, the version server, and
// the Evsalin ad server with its tracking), which can't be had here. The code's URLs stay as
// written: the settings http.proxyHost=127.0.0.1 and http.proxyPort point them at this server,
// which listens on that port. It serves the file <data>/<host>/<path> (the query is not read),
// answers 404 for what it lacks, prints each request and keeps it in requests.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer implements HttpHandler {
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final File data;
	private final HttpServer server;

	public StandInServer(File data) throws IOException {
		this.data = data;
		int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String url = "http://" + host + exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String request = query == null ? url : url + "?" + query;
		requests.add(request);
		System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + request);
		File file = new File(new File(data, host), exchange.getRequestURI().getPath());
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
		exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
