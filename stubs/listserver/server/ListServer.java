// Replacement of the app's server list (Main.getServer()), which can't be had here: a small HTTP
// server on this machine that answers the list's path with the JSON array of countries that
// ServerData reads, built from the data file beside it.
// Start: java stubs/listserver/server/ListServer.java PORT [DATA_FILE]
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ListServer {
    public static final String PATH = "/datavpn/vpn.php";

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/listserver/countries.txt");
        HttpServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("List server on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /**
     * Serves the list on 127.0.0.1 at the port (0: any free one).
     */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = list(data, server.getAddress().getPort()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String list(Path data, int ownPort) throws IOException {
        List<String> countries = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] f = line.split(";");
            String port = f[5].trim().equals("self") ? String.valueOf(ownPort) : f[5].trim();
            String config = "client\ndev tun\nproto tcp\nremote 127.0.0.1 " + port + "\n";
            countries.add("{\"ip\":\"127.0.0.1\",\"countryShort\":" + quote(f[0]) + ",\"score\":" + quote(f[2])
                    + ",\"countryLong\":" + quote(f[1]) + ",\"section\":" + quote(f[3]) + ",\"speed\":" + quote(f[4])
                    + ",\"configDatas\":[" + quote(Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8))) + "]}");
        }
        return "[" + String.join(",", countries) + "]";
    }

    private static String quote(String text) {
        return "\"" + text.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
