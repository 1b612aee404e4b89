/*
 * Stand-in for the music server (Config.SERVER), which can't be had here. JDK only; run with
 * java stubs/server/MusicServer.java PORT
 * It serves what the app calls: GET /top.json, the songs of catalogue.tsv (beside this file)
 * ordered by play count, highest first, with image and mp3 URLs on this server; and
 * GET /images/<id>.png, a small plain picture of one colour per song.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

public class MusicServer {

    private static final Path CATALOGUE = Paths.get("stubs", "server", "catalogue.tsv");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/top.json", MusicServer::top);
        server.createContext("/images/", MusicServer::image);
        server.start();
        System.out.println("music server stand-in on http://127.0.0.1:" + port + "/");
    }

    private static void top(HttpExchange exchange) throws IOException {
        List<String[]> songs = new ArrayList<>();
        for (String line : Files.readAllLines(CATALOGUE, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                songs.add(line.split("\t", -1));
            }
        }
        songs.sort(Comparator.comparingLong((String[] song) -> Long.parseLong(song[1])).reversed());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (String[] song : songs) {
            if (json.charAt(json.length() - 1) == '}') {
                json.append(',');
            }
            json.append("{\"id\":").append(quote(song[0]))
                    .append(",\"song\":").append(quote(song[2]))
                    .append(",\"artist\":").append(quote(song[3]))
                    .append(",\"album\":").append(quote(song[4]))
                    .append(",\"image\":").append(quote(base + "/images/" + song[0] + ".png"))
                    .append(",\"mp3\":").append(quote(base + "/songs/" + song[0] + ".mp3"))
                    .append('}');
        }
        send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().replaceAll("^/images/(.*)\\.png$", "$1");
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = picture.getGraphics();
        graphics.setColor(Color.getHSBColor((id.hashCode() % 360) / 360f, 0.6f, 0.8f));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
