/*
 * Stand-in for the web host the update checks read (the versions file and the stores list): a
 * small static file server on 127.0.0.1 over a folder of stubs/ (stubs/web by default). The app
 * reads its base URL from the system property welratix.api.url, which point() sets.
 */
package standin.web;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class StaticWebServer {

    public static final String URL_PROPERTY = "welratix.api.url";

    private final HttpServer server;

    private StaticWebServer(File root) throws IOException {
        File base = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile()
                    && file.getPath().startsWith(base.getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json" : "application/octet-stream");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves the files under root until stop(). */
    public static StaticWebServer start(File root) throws IOException {
        return new StaticWebServer(root);
    }

    /** Serves root and points the app's base URL at it. */
    public static StaticWebServer startAndPoint(File root) throws IOException {
        StaticWebServer server = start(root);
        System.setProperty(URL_PROPERTY, server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
