/*
 * Stand-in for the licence server behind http://api.example/prokey.php, which can't be had here.
 * It refuses every Pro key: each request for prokey.php gets "1" (unknown e-mail or wrong key),
 * never an expiry date. The app reaches it through the JVM's http.proxyHost and http.proxyPort.
 * Start: java stubs/licence/prokey/ProKeyServer.java [port, default 8088]
 */
package prokey;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ProKeyServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            boolean proKey = exchange.getRequestURI().getPath().endsWith("/prokey.php");
            byte[] body = (proKey ? "1" : "Not Found").getBytes(StandardCharsets.UTF_8);
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(proKey ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        start(port);
        System.out.println("Licence stand-in refusing every key on 127.0.0.1:" + port);
    }
}
