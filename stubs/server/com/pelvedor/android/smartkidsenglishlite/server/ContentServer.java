// Stand-in for the app's content and ads servers: serves the IP look-up, the ads SDK's config
// and click tracking, and the category, puzzle and shadow packs, all generated in memory.
package com.pelvedor.android.smartkidsenglishlite.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Base URL: system property {@code smartkids.server} (default http://127.0.0.1:8089/); the server
 * listens on its port, on 127.0.0.1 only. In the ads JSON, "${base}" is replaced by that URL.
 */
public class ContentServer {
    private static final byte[] KEY = "SmartKidsEnglish".getBytes(StandardCharsets.US_ASCII);
    private static final String[] CATEGORIES = {"Colors", "Fruits", "Vegetables"};
    private static final String[] SHAPES = {"circle", "square", "triangle", "star", "diamond"};

    private final String base;
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicInteger trackCount = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer server;
    private volatile String adsConfig;
    private volatile String countryCode = System.getProperty("smartkids.country", "US");

    private ContentServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        String url = System.getProperty("smartkids.server", "http://127.0.0.1:8089/");
        base = url.endsWith("/") ? url : url + "/";
        adsConfig = readDefaultAdsConfig();
        for (String name : CATEGORIES) {
            addCategory(name);
        }
        Map<String, byte[]> puzzle = new HashMap<>();
        Map<String, byte[]> shadow = new HashMap<>();
        for (int i = 0; i < SHAPES.length; i++) {
            puzzle.put("puzzle" + (i + 1) + ".png", puzzlePicture(i));
            shadow.put(SHAPES[i] + ".png", png(picture(160, SHAPES[i], color(i, SHAPES.length))));
            shadow.put(SHAPES[i] + "_shadow.png", png(picture(160, SHAPES[i], Color.DARK_GRAY)));
        }
        files.put("/puzzlefun/Vietnamese/PuzzleFun.zip", zip(puzzle));
        files.put("/findshadow/Vietnamese/FindShadow.zip", zip(shadow));
    }

    public static ContentServer start() throws IOException {
        ContentServer content = new ContentServer();
        int port = URI.create(content.base).getPort();
        content.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                port == -1 ? 80 : port), 0);
        content.server.createContext("/", content::handle);
        content.server.setExecutor(content.executor);
        content.server.start();
        return content;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Replaces the whole ads JSON ({"config":…,"campaigns":[…],"appInfo":…}). */
    public void setAdsConfig(String json) {
        adsConfig = json;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** Number of ads/track calls received. */
    public int trackCount() {
        return trackCount.get();
    }

    public static void main(String[] args) throws Exception {
        ContentServer content = start();
        System.out.println("Content server on " + content.base + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/ip")) {
                send(exchange, 200, "application/json", "{\"countryCode\":\"" + countryCode + "\"}");
            } else if (path.equals("/ads/config")) {
                send(exchange, 200, "application/json", adsConfig.replace("${base}", base));
            } else if (path.equals("/ads/track")) {
                trackCount.incrementAndGet();
                send(exchange, 200, "text/plain", "ok");
            } else if (path.startsWith("/ads/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(picture(128, SHAPES[Math.floorMod(path.hashCode(), SHAPES.length)],
                        color(Math.floorMod(path.hashCode(), 7), 7))));
            } else if (files.containsKey(path)) {
                send(exchange, 200, "application/zip", files.get(path));
            } else {
                send(exchange, 404, "text/plain", "Not found: " + path);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static String readDefaultAdsConfig() throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("/ads/config.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return Files.readString(Paths.get("stubs/server/ads/config.json"));
    }

    /** Builds /image/N/N.zip and /sound/Vietnamese/Category/N.plist.zip from the app's word lists. */
    private void addCategory(String name) throws IOException {
        String file = name.toLowerCase().replace(" ", "");
        List<String> english = readWords(Paths.get("src/main/res/raw", file + "_en.txt"));
        List<String> vietnamese = readWords(Paths.get("src/main/res/raw", file + "_vn.txt"));
        List<byte[]> pictures = new ArrayList<>();
        List<byte[]> sounds = new ArrayList<>();
        List<byte[]> soundsVn = new ArrayList<>();
        for (int i = 0; i < english.size(); i++) {
            pictures.add(encode(png(picture(64, SHAPES[i % 3], color(i, english.size()))), 256));
            sounds.add(encode(tone(440 + 60 * i), Integer.MAX_VALUE));
            soundsVn.add(encode(tone(330 + 60 * i), Integer.MAX_VALUE));
        }
        Map<String, byte[]> image = new HashMap<>();
        image.put(name + "/image.plist", plist(english, pictures));
        image.put(name + "/sound.plist", plist(english, sounds));
        files.put("/image/" + name + "/" + name + ".zip", zip(image));
        files.put("/sound/Vietnamese/Category/" + name + ".plist.zip",
                zip(Map.of(name + ".plist", plist(vietnamese.subList(0, Math.min(vietnamese.size(), english.size())), soundsVn))));
    }

    private static List<String> readWords(Path path) throws IOException {
        List<String> words = new ArrayList<>();
        for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                words.add(line.trim());
            }
        }
        return words;
    }

    /** XORs the first limit bytes with KEY: 256 for pictures (.img), all for sounds (.snd). */
    private static byte[] encode(byte[] data, int limit) {
        byte[] out = data.clone();
        for (int i = 0; i < Math.min(out.length, limit); i++) {
            out[i] ^= KEY[i % KEY.length];
        }
        return out;
    }

    private static byte[] plist(List<String> words, List<byte[]> data) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\">\n<array>\n");
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append("<dict>\n<key>Word</key>\n<string>").append(word).append("</string>\n<key>Data</key>\n<data>")
                    .append(Base64.getEncoder().encodeToString(data.get(i))).append("</data>\n</dict>\n");
        }
        return xml.append("</array>\n</plist>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : new TreeMap<>(entries).entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A 0.1 s tone, 8 kHz 8-bit mono PCM WAV. */
    private static byte[] tone(int hertz) throws IOException {
        byte[] samples = new byte[800];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * hertz * i / 8000.0));
        }
        AudioFormat format = new AudioFormat(8000f, 8, 1, false, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    private static Color color(int index, int count) {
        return Color.getHSBColor(index / (float) count, 0.8f, 0.9f);
    }

    private static BufferedImage picture(int size, String shape, Color fill) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(fill);
        g.fill(shape(shape, size));
        g.dispose();
        return image;
    }

    /** Four coloured quadrants with a white shape in the middle. */
    private static byte[] puzzlePicture(int index) throws IOException {
        int size = 240;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int q = 0; q < 4; q++) {
            g.setColor(color(index + q * 5, 20));
            g.fillRect(q % 2 * size / 2, q / 2 * size / 2, size / 2, size / 2);
        }
        g.setColor(Color.WHITE);
        g.translate(size / 4, size / 4);
        g.fill(shape(SHAPES[index], size / 2));
        g.dispose();
        return png(image);
    }

    private static Shape shape(String kind, int size) {
        int m = size / 8;
        int c = size / 2;
        int r = c - m;
        switch (kind) {
            case "circle":
                return new Ellipse2D.Float(m, m, size - 2 * m, size - 2 * m);
            case "square":
                return new Rectangle2D.Float(m, m, size - 2 * m, size - 2 * m);
            case "triangle":
                return new Polygon(new int[]{c, size - m, m}, new int[]{m, size - m, size - m}, 3);
            case "diamond":
                return new Polygon(new int[]{c, size - m, c, m}, new int[]{m, c, size - m, c}, 4);
            default:
                Polygon star = new Polygon();
                for (int i = 0; i < 10; i++) {
                    double radius = i % 2 == 0 ? r : r * 0.45;
                    double angle = Math.PI * i / 5 - Math.PI / 2;
                    star.addPoint(c + (int) (radius * Math.cos(angle)), c + (int) (radius * Math.sin(angle)));
                }
                return star;
        }
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
