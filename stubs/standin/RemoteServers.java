/*
 * Stand-in for the two remote servers that the app downloads from (the facts server and the
 * ratings server), which can't be had here. An HTTP server on a free loopback port: the app
 * reaches it through App's proxy setting (http.proxyHost, http.proxyPort), and it answers a GET
 * for http://HOST/PATH with the file HOST/PATH under the data folder it is given, or 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class RemoteServers implements HttpHandler {

	private final File mDataFolder;
	private final HttpServer mServer;

	public RemoteServers(File dataFolder) throws IOException {
		mDataFolder = dataFolder;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	/**
	 * Points the app's HTTP client at this server.
	 */
	public void setAsProxy() {
		System.setProperty("http.proxyHost", mServer.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// A proxy request names its host in the URI; a direct one only in the Host header.
		String host = uri.getHost() != null ? uri.getHost()
				: exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		File file = new File(new File(mDataFolder, host), uri.getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
