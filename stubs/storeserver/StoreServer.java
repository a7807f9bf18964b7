// Stand-in for the map store servers (*.example hosts): answers their GET endpoints on this machine from the files it is given.
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

/**
 * Serves http on 127.0.0.1:80 and https on 127.0.0.1:443 (key: the JVM's javax.net.ssl.keyStore).
 * A request .../airnavigation_services/&lt;endpoint&gt;/&lt;key&gt;[/&lt;date&gt;] (getSets, getSetContent,
 * getFilesForBundle, getBundleForKey) answers the file &lt;dir&gt;/&lt;endpoint&gt;/&lt;key&gt;.json; any other
 * path answers the file &lt;dir&gt;/files/&lt;last path segment&gt;. A missing file answers 404.
 */
public final class StoreServer {
	private final File dir;
	private final HttpServer http;
	private final HttpsServer https;

	public static StoreServer start(File dir) throws Exception {
		return new StoreServer(dir);
	}

	private StoreServer(File dir) throws Exception {
		this.dir = dir;
		InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		http = HttpServer.create(new InetSocketAddress(local, 80), 0);
		http.createContext("/", this::answer);
		https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		https.createContext("/", this::answer);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String[] segments = exchange.getRequestURI().getPath().split("/");
		File file = null;
		for (int i = 0; i < segments.length - 2; i++) {
			if (segments[i].equals("airnavigation_services")) {
				file = new File(new File(dir, segments[i + 1]), segments[i + 2] + ".json");
			}
		}
		if (file == null && segments.length > 0) {
			file = new File(new File(dir, "files"), segments[segments.length - 1]);
		}
		if (!"GET".equals(exchange.getRequestMethod()) || file == null || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
