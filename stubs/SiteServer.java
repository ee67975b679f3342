package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the crawled sites (www.stats.gov.cn, new.sousuo.gov.cn, www.gov.cn,
 * www.chinawutong.com), which cannot be reached here. The crawler reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so each request carries the full URL, and it
 * answers with the file root/host/path (index.html for a path ending in "/", the query ignored).
 * Start: java stubs/SiteServer.java stubs/site N
 */
public class SiteServer {
	public static void main(String[] args) throws IOException
	{
		start(args[0], Integer.parseInt(args[1]));
	}
	/**
	 * Port 0 takes a free port; getAddress().getPort() tells which.
	 */
	public static HttpServer start(String root, int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath().endsWith("/") ? uri.getPath() + "index.html" : uri.getPath();
			File file = new File(root, uri.getHost() + path);
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			if(path.endsWith(".htm") || path.endsWith(".html"))
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			try(OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
