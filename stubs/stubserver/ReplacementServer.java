package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the ARO server, the short-link server and the portal server, which cannot be
 * had here: a small HTTP server on this machine (JDK only) that serves what the app asks for from
 * data files under dataDir (aro/, files/, links/, portal/). Start it alone with
 * {@code java stubs/stubserver/ReplacementServer.java [port=8765] [dataDir=stubs/data]} from the
 * project folder; tests start it in-process with start(8765, new File("stubs/data")).
 * <pre>
 * /aro/getAROWithSDK.htm?...aroId=X...      body of aro/X.json (empty body when there is none)
 * /aro/getAROByLinkWithSDK.htm?aroId=X...    the same record
 * /aro/getServerTime.htm                     {"result_code":"200","server_time":ms}
 * /aro/saveDeviceAro.htm?aroId=..&deviceId=..  records the aroId, {"result_code":"200"}
 * /files/path                                bytes of files/path (query ignored, 404 when missing)
 * /s/code                                    302 to the address in links/code.txt (404 when missing)
 * /portal/arPage?id=X&key=K                  body of portal/X.json (404 when missing)
 * </pre>
 */
public class ReplacementServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    /**
     * The aroIds saveDeviceAro.htm has recorded, in order.
     */
    public final List<String> savedAroIds = Collections.synchronizedList(new ArrayList<>());

    private ReplacementServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/aro/", this::aro);
        server.createContext("/files/", ex -> {
            File file = dataFile(ex.getRequestURI().getPath().substring("/".length()));
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : Files.readAllBytes(file.toPath()), "application/octet-stream");
        });
        server.createContext("/s/", ex -> {
            File file = dataFile("links/" + ex.getRequestURI().getPath().substring("/s/".length()) + ".txt");
            if (file != null) {
                ex.getResponseHeaders().set("Location", read(file).trim());
            }
            send(ex, file == null ? 404 : 302, new byte[0], "text/plain");
        });
        server.createContext("/portal/arPage", ex -> {
            File file = dataFile("portal/" + query(ex).get("id") + ".json");
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : Files.readAllBytes(file.toPath()), "application/json");
        });
        server.start();
    }

    public static ReplacementServer start(int port, File dataDir) {
        try {
            return new ReplacementServer(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot serve on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        start(port, dir);
        System.out.println("Replacement server on http://localhost:" + port + "/ serving " + dir.getAbsolutePath());
    }

    private void aro(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/aro/".length());
        Map<String, String> query = query(ex);
        String body;
        if (name.equals("getAROWithSDK.htm") || name.equals("getAROByLinkWithSDK.htm")) {
            File file = dataFile("aro/" + query.get("aroId") + ".json");
            body = file == null ? "" : read(file);
        } else if (name.equals("getServerTime.htm")) {
            body = "{\"result_code\":\"200\",\"server_time\":" + System.currentTimeMillis() + "}";
        } else if (name.equals("saveDeviceAro.htm")) {
            savedAroIds.add(query.get("aroId"));
            body = "{\"result_code\":\"200\"}";
        } else {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /**
     * The data file at a path relative to dataDir; null when it is missing or lies outside.
     */
    private File dataFile(String relative) throws IOException {
        File file = new File(dataDir, relative).getCanonicalFile();
        return file.isFile() && file.getPath().startsWith(dataDir.getPath() + File.separator) ? file : null;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
