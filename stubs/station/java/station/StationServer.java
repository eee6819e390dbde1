// Replacement for the station's web services, which can't be had here: a small HTTP server on 127.0.0.1 that
// serves a folder. /stream answers, as plain text, the address of the live stream (the folder's top-level audio
// file); /podcasts answers the catalogue built from the folder (a sub-folder is a category, an audio file in it an
// episode); every other path is the file under the folder.
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class StationServer {
    private final File folder;
    private final HttpServer server;

    public StationServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals("/stream")) {
                File[] live = audioFiles(folder);
                if (live.length == 0) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "text/plain", address(host, live[0].getName()).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/podcasts")) {
                send(exchange, 200, "application/json", catalogue(host).getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(folder, path);
                if (file.isFile()) {
                    send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        } catch (URISyntaxException e) {
            send(exchange, 500, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String catalogue(String host) throws URISyntaxException {
        StringBuilder objects = new StringBuilder();
        int categories = 0;
        int podcasts = 0;
        File[] dirs = folder.listFiles(File::isDirectory);
        Arrays.sort(dirs);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (File dir : dirs) {
            StringBuilder episodes = new StringBuilder();
            for (File episode : audioFiles(dir)) {
                String title = episode.getName().replaceFirst("\\.[^.]+$", "");
                episodes.append(episodes.length() == 0 ? "" : ",")
                        .append("{\"title\":").append(quote(title))
                        .append(",\"subtitle\":").append(quote(day.format(new Date(episode.lastModified()))))
                        .append(",\"url\":").append(quote(address(host, dir.getName() + "/" + episode.getName())))
                        .append("}");
                podcasts++;
            }
            categories++;
            objects.append(objects.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(categories)
                    .append(",\"name\":").append(quote(dir.getName()))
                    .append(",\"podcasts\":[").append(episodes).append("]}");
        }
        return "{\"meta\":{\"total_categories\":" + categories + ",\"total_podcasts\":" + podcasts
                + "},\"objects\":[" + objects + "]}";
    }

    private static File[] audioFiles(File dir) {
        File[] files = dir.listFiles((d, name) -> name.matches("(?i).*\\.(mp3|m4a|aac|ogg|wav)"));
        Arrays.sort(files);
        return files;
    }

    private static String address(String host, String path) throws URISyntaxException {
        return new URI("http", host, "/" + path, null, null).toASCIIString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
