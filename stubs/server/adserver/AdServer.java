// Stand-in for the ad server, an ad service that is not rebuilt here: a small HTTP server on
// localhost that answers the app-list method ("gal3") from the apps it is given, serves their
// APK files and records every request it receives. The tests and the start command run it and
// point AppState.serverHost at host().
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    /** The app-list answer: its code, status, settings, and direct mode {package, link, key} or null. */
    public int code = 1;
    public boolean status = true;
    public final Map<String, String> settings = new LinkedHashMap<>();
    public String[] direct = null;
    /** Every request received: the method, then the values in the order sent. */
    public final List<List<String>> requests = new CopyOnWriteArrayList<>();
    private final List<String[]> apps = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ad.svc/", this::answer);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    /** What AppState.serverHost is set to. */
    public String host() {
        return "localhost:" + server.getAddress().getPort();
    }

    /** Offers an app in the app list; its APK is served at the url the answer gives. */
    public void addApp(String title, String packageName, byte[] apk) {
        apps.add(new String[]{title, packageName, serve(packageName + ".apk", apk)});
    }

    /** Serves data under name and returns its url. */
    public String serve(String name, byte[] data) {
        files.put(name, data);
        return "http://" + host() + "/files/" + name;
    }

    /** The requests received for one method, each without the method. */
    public List<List<String>> received(String method) {
        List<List<String>> found = new ArrayList<>();
        for (List<String> request : requests)
            if (request.get(0).equals(method))
                found.add(request.subList(1, request.size()));
        return found;
    }

    private void answer(HttpExchange exchange) throws IOException {
        List<String> request = new ArrayList<>();
        request.add(exchange.getRequestURI().getPath().substring("/ad.svc/".length()));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&"))
            if (pair.startsWith("p="))
                request.add(URLDecoder.decode(pair.substring(2), "UTF-8"));
        requests.add(request);
        String text = "ok";
        if (request.get(0).equals("gal3")) {
            try {
                JSONArray list = new JSONArray();
                for (String[] app : apps)
                    list.put(new JSONObject().put("key", app[1]).put("title", app[0]).put("package", app[1]).put("url", app[2]));
                text = new JSONObject().put("code", code).put("status", status)
                        .put("settings", new JSONObject(settings)).put("apkMode", direct != null)
                        .put("directPackage", direct != null ? direct[0] : "").put("directLink", direct != null ? direct[1] : "")
                        .put("directKey", direct != null ? direct[2] : "").put("apps", list).toString();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        send(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] data = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (data == null)
            send(exchange, 404, new byte[0]);
        else
            send(exchange, 200, data);
    }

    private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
