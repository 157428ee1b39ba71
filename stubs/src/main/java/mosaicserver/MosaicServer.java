package mosaicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Replacement for the Mosaic API server and the analytics receiver, which can't be had here: a small HTTP server
 * that answers the app's calls from the plain data files under stubs/src/main/resources/mosaicserver/.
 * - GET /api/endpoint?params: the XML of that endpoint (see Endpoints), or the JPEG of an image endpoint (map tiles);
 *   an unknown endpoint or id gets a 404 with an error element, which the app's XmlResponseHandler treats as an error.
 * - GET /img/WxH/name.png: a plain image of that size, drawn here, for the images the data names.
 * - GET /media/name.wav: a three-second tone, drawn here; /media/name.mp4 or .3gp: the two-second clip of that format
 *   under mosaicserver/media/ (a blank picture and a tone), for the audio and video links the data names.
 * - POST /Receiver/index: the analytics receiver; reads the posted events and answers SUCCESS (FAILURE: none).
 * Run: java mosaicserver.MosaicServer [apiPort] [analyticsPort]   (defaults 8089 and 80)
 */
public class MosaicServer {

    private final HttpServer[] servers;
    /** The keys of the analytics events received, in order, for a look at what the app sent. */
    public final List<String> analyticsEvents = new CopyOnWriteArrayList<>();

    private MosaicServer(int... ports) throws IOException {
        servers = new HttpServer[ports.length];
        for (int i = 0; i < ports.length; i++) {
            servers[i] = HttpServer.create(new InetSocketAddress("127.0.0.1", ports[i]), 0);
            servers[i].createContext("/api/", this::api);
            servers[i].createContext("/img/", this::image);
            servers[i].createContext("/media/", this::media);
            servers[i].createContext("/Receiver/index", this::analytics);
            servers[i].start();
        }
    }

    public static MosaicServer start(int apiPort, int analyticsPort) throws IOException {
        return new MosaicServer(apiPort, analyticsPort);
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        int api = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        int analytics = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(api, analytics);
        System.out.println("Mosaic API replacement on http://localhost:" + api + "/api/, analytics on port " + analytics);
    }

    private void api(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            byte[] image = Endpoints.image(endpoint, params);
            if (image != null) {
                send(exchange, 200, "image/jpeg", image);
                return;
            }
            send(exchange, 200, "text/xml", Endpoints.respond(endpoint, params, host).getBytes(StandardCharsets.UTF_8));
        } catch (Endpoints.NotFound e) {
            send(exchange, 404, "text/xml", ("<error code=\"NOT_FOUND\">" + Xml.escape(e.getMessage()) + "</error>")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String[] size = parts.length > 2 ? parts[2].split("x") : new String[0];
        try {
            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(parts[parts.length - 1].hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } catch (RuntimeException e) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void media(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String format = path.substring(path.lastIndexOf('.') + 1);
        if (format.equals("wav")) {
            send(exchange, 200, "audio/wav", tone(3));
            return;
        }
        InputStream clip = MosaicServer.class.getResourceAsStream("/mosaicserver/media/clip." + format);
        if (clip == null) {
            send(exchange, 404, "text/plain", "no such media".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, format.equals("3gp") ? "video/3gpp" : "video/" + format, readAll(clip));
        }
    }

    /** A 440 Hz tone of that many seconds as a WAV file: 16-bit mono PCM, 22050 samples a second. */
    private static byte[] tone(int seconds) {
        int rate = 22050;
        int samples = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return wav.array();
    }

    /** Reads the events of the posted "data" field (TCEventDelim[TCSessionID|id|TCEventKey|key|...]) and answers
     * SUCCESS when there were any. */
    private void analytics(HttpExchange exchange) throws IOException {
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        List<String> keys = new ArrayList<>();
        if ("POST".equals(exchange.getRequestMethod()) && text.contains("name=\"data\"")) {
            Matcher key = Pattern.compile("TCEventKey\\|([^|]*)\\|").matcher(text);
            while (key.find()) {
                keys.add(key.group(1));
            }
        }
        analyticsEvents.addAll(keys);
        send(exchange, keys.isEmpty() ? 400 : 200, "text/plain",
                (keys.isEmpty() ? "FAILURE: no events" : "SUCCESS").getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
