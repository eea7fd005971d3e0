/*
 * Stand-in for the servers the app reads and that can't be had here: the zoo's content API
 * (/aapie/2.0/NAME/), its image server and the video feed (/feeds/api/videos/ID). It serves the
 * data files in stubs/data. The app reaches it through the JVM's HTTP proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=its port), so it answers the absolute-URI requests
 * that a proxy receives, whatever host they name.
 *
 * Start it alone from the project's root: java stubs/java/nl/pririlio/stub/StubServer.java [port]
 */
package nl.pririlio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    private static final Pattern LIST = Pattern.compile("/aapie/2\\.0/(\\w+)/");
    private static final Pattern VIDEO = Pattern.compile("/feeds/api/videos/([\\w-]+)");
    /** An image path followed by "WxH/" or "W/", or by nothing for the default size. */
    private static final Pattern IMAGE = Pattern.compile("/media/[\\w-]+/(?:(\\d+)(?:x(-?\\d+))?/)?");

    private final Path data;
    private final HttpServer server;

    /** Serves the files in data on the loopback address; port 0 takes a free one. */
    public StubServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher m;
        try {
            if ((m = LIST.matcher(path)).matches() && Files.exists(data.resolve(m.group(1) + ".txt"))) {
                String json = list(m.group(1), query(exchange.getRequestURI().getRawQuery()));
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if ((m = VIDEO.matcher(path)).matches() && Files.exists(data.resolve("videos/" + m.group(1) + ".xml"))) {
                send(exchange, 200, "application/atom+xml; charset=utf-8", Files.readAllBytes(data.resolve("videos/" + m.group(1) + ".xml")));
            } else if ((m = IMAGE.matcher(path)).matches()) {
                send(exchange, 200, "image/png", image(path, m.group(1), m.group(2)));
            } else {
                send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", ("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The objects of data/NAME.txt that pass the FIELD__gte and FIELD__lte parameters, sliced by
     * offset and limit, in the API's envelope.
     */
    private String list(String name, Map<String, String> params) throws IOException {
        List<String> matches = new ArrayList<String>();
        for (String object : objects(name)) {
            if (inRange(object, params)) matches.add(object);
        }
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        List<String> slice = matches.subList(Math.min(offset, matches.size()), Math.min(offset + limit, matches.size()));
        return "{\"meta\": {\"limit\": " + limit + ", \"offset\": " + offset + ", \"total_count\": " + matches.size()
                + "}, \"objects\": [" + String.join(",\n", slice) + "]}";
    }

    /** The JSON objects of a data file: lines starting with '#' are comments, a blank line ends an object. */
    private List<String> objects(String name) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(data.resolve(name + ".txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#")) text.append(line).append('\n');
        }
        List<String> objects = new ArrayList<String>();
        for (String object : text.toString().split("\n\\s*\n")) {
            if (!object.trim().isEmpty()) objects.add(object.trim());
        }
        return objects;
    }

    /**
     * Compares the object's first string value of FIELD with each FIELD__gte and FIELD__lte bound.
     * Dates are compared as text, with the 'T' of "yyyy-MM-ddTHH:mm:ss" read as the space of the
     * bound's "yyyy-MM-dd HH:mm:ss".
     */
    private static boolean inRange(String object, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            String[] key = param.getKey().split("__");
            if (key.length != 2 || !(key[1].equals("gte") || key[1].equals("lte"))) continue;
            Matcher m = Pattern.compile("\"" + Pattern.quote(key[0]) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(object);
            if (!m.find()) return false;
            int order = m.group(1).replace('T', ' ').compareTo(param.getValue().replace('T', ' '));
            if (key[1].equals("gte") ? order < 0 : order > 0) return false;
        }
        return true;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * A plain PNG of the asked size, in a colour taken from the image path. Without a size it has
     * the image's own size, as the data files give it; with a width alone, or a height that is not
     * positive, the image's own aspect ratio.
     */
    private byte[] image(String path, String width, String height) throws IOException {
        String name = path.substring(0, path.indexOf('/', "/media/".length()));
        int[] own = ownSize(name + "/");
        int w = width == null ? own[0] : Math.min(Integer.parseInt(width), 2000);
        int h = height != null && Integer.parseInt(height) > 0 ? Math.min(Integer.parseInt(height), 2000) : w * own[1] / own[0];
        BufferedImage image = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The width and height that the data files give the image at url; 100x100 if they don't. */
    private int[] ownSize(String url) throws IOException {
        Pattern image = Pattern.compile("\"url\":\\s*\"" + Pattern.quote(url) + "\",\\s*\"width\":\\s*(\\d+),\\s*\"height\":\\s*(\\d+)");
        for (String name : new String[] {"route", "page", "eventoccurrence"}) {
            Matcher m = image.matcher(new String(Files.readAllBytes(data.resolve(name + ".txt")), StandardCharsets.UTF_8));
            if (m.find()) return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }
        return new int[] {100, 100};
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Paths.get("stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub content API and image server on 127.0.0.1:" + stub.getPort()
                + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.getPort());
    }
}
