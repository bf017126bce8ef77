package spiget;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the Spiget API, the Spigot resource API: an HTTP server on 127.0.0.1 that serves, for
 * one resource id, the jar it was given and, as the latest version, the version in that jar's
 * plugin.yml.
 */
public class SpigetServer {

    /**
     * The API's base URL is http://127.0.0.1:{port of the server returned}.
     */
    public static HttpServer start(int resource, File jar) throws IOException {
        String version;
        try(JarFile file = new JarFile(jar)){
            version = new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml"))).getVersion();
        }
        byte[] download = Files.readAllBytes(jar.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/resources/" + resource + "/versions/latest", x -> send(x, ("{\"name\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/resources/" + resource + "/download", x -> send(x, download));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try(OutputStream out = exchange.getResponseBody()){
            out.write(body);
        }
    }
}
