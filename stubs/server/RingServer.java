// Stand-in for the app's ringtone server (stubs/, see README): serves the catalogue of
// stubs/server (catalogue.txt and files/<id>.mp3) over HTTP on this machine.
//   GET  /search?q=..&offset=..&limit=..  tracks whose title or description holds a word of q
//   GET  /home                            the whole catalogue, first page
//   GET  /files/<id>.mp3                  the track's file
//   POST /count (form field item)         counts one download; GET /count?item=.. reads it
// Run: java stubs/server/RingServer.java [port] (8089 by default, as ApiConfig.baseUrl says).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingServer implements HttpHandler {
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private final File folder;
    private final List<String[]> catalogue = new ArrayList<String[]>();
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public RingServer(File folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(new File(folder, "catalogue.txt").toPath(), UTF8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                catalogue.add(line.split("\t")); // id, title, description, duration in seconds
            }
        }
    }

    /** Starts a server for folder on the loopback port (0: any free port). */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new RingServer(folder));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, new File("stubs/server"));
        System.out.println("Ringtone server on http://localhost:" + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), UTF8)));
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.equals("/search") || path.equals("/home")) {
            int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
            int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 10;
            String query = params.containsKey("q") ? params.get("q") : "";
            reply(exchange, 200, "application/json", page(host, path, query, offset, limit).getBytes(UTF8));
        } else if (path.equals("/count") && params.containsKey("item")) {
            int count;
            synchronized (counts) {
                count = counts.containsKey(params.get("item")) ? counts.get(params.get("item")) : 0;
                if ("POST".equals(exchange.getRequestMethod())) {
                    counts.put(params.get("item"), ++count);
                }
            }
            reply(exchange, 200, "application/json",
                    ("{\"item\":" + quote(params.get("item")) + ",\"count\":" + count + "}").getBytes(UTF8));
        } else if (path.startsWith("/files/") && !path.contains("..") && new File(folder, path).isFile()) {
            reply(exchange, 200, "audio/mpeg", Files.readAllBytes(new File(folder, path).toPath()));
        } else {
            reply(exchange, 404, "text/plain", "not found".getBytes(UTF8));
        }
    }

    /** One page of the tracks that match query (all tracks for /home). */
    private String page(String host, String path, String query, int offset, int limit) throws IOException {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] track : catalogue) {
            String text = (track[1] + " " + track[2]).toLowerCase();
            boolean match = path.equals("/home");
            for (String word : query.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
                match |= !word.isEmpty() && text.contains(word);
            }
            if (match) {
                found.add(track);
            }
        }
        StringBuilder json = new StringBuilder("{\"collection\":[");
        for (int index = offset; index < Math.min(found.size(), offset + limit); index++) {
            String[] track = found.get(index);
            json.append(index > offset ? "," : "")
                    .append("{\"id\":").append(quote(track[0]))
                    .append(",\"title\":").append(quote(track[1]))
                    .append(",\"description\":").append(quote(track[2]))
                    .append(",\"url\":").append(quote(host + "/files/" + track[0] + ".mp3"))
                    .append(",\"format\":\"mp3\",\"duration\":").append(track[3]).append("}");
        }
        String next = offset + limit < found.size() ? host + path + "?q=" + URLEncoder.encode(query, "UTF-8")
                + "&offset=" + (offset + limit) : "";
        return json.append("],\"total_results\":").append(found.size())
                .append(",\"next_href\":").append(quote(next)).append("}").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream output = exchange.getResponseBody();
        output.write(body);
        output.close();
    }
}
