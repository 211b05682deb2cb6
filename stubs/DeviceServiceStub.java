// Stand-in for the fire department's device service (DeviceService.svc), the ping page and the device-info address, which cannot be reached here; serves stubs/data.json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.codehaus.jackson.map.ObjectMapper;

public class DeviceServiceStub implements HttpHandler {
    static final String SERVICE = "/FireMan/DeviceService.svc/";

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> deviceInfo = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, Object>> stations, news, polls;
    public volatile Map<String, Object> pollGroup;

    private final ObjectMapper mapper = new ObjectMapper();
    private final File folder;
    private HttpServer server;
    private ExecutorService executor;

    @SuppressWarnings("unchecked")
    private DeviceServiceStub(File dataFile) throws IOException {
        Map<String, Object> data = mapper.readValue(dataFile, Map.class);
        folder = dataFile.getAbsoluteFile().getParentFile();
        stations = Collections.synchronizedList(list(data.get("stations")));
        news = Collections.synchronizedList(list(data.get("news")));
        polls = Collections.synchronizedList(list(data.get("polls")));
        pollGroup = (Map<String, Object>) data.get("pollGroup");
    }

    public static DeviceServiceStub start(int port) throws IOException {
        DeviceServiceStub stub = new DeviceServiceStub(new File(System.getProperty("stub.data", "stubs/data.json")));
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub);
        stub.executor = Executors.newFixedThreadPool(4);
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) throws IOException {
        DeviceServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String base = "http://127.0.0.1:" + stub.port();
        System.out.println("stub: listening on " + base + " - service base " + base + "/FireMan/DeviceService.svc"
                + ", device-info address " + base + "/fireman/, ping " + base + "/ping");
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            System.out.println("stub: " + method + " " + path + (body.length() > 0 ? " " + body : ""));
            requests.add(method + " " + path);
            if (path.startsWith(SERVICE)) {
                service(ex, path.substring(SERVICE.length()), body);
            } else if (path.startsWith("/fireman")) {
                deviceInfo.add(form(body));
                json(ex, 200, "{\"Success\":true}");
            } else if (path.equals("/ping")) {
                send(ex, 200, "text/plain; charset=utf-8", "pong".getBytes("UTF-8"));
            } else if (path.startsWith("/map/") && image(path.substring(5)) != null) {
                send(ex, 200, "image/png", Files.readAllBytes(image(path.substring(5)).toPath()));
            } else {
                json(ex, 404, "{\"Success\":false}");
            }
        } catch (Exception e) {
            System.out.println("stub: error " + e);
            json(ex, 500, "{\"Success\":false}");
        } finally {
            ex.close();
        }
    }

    private void service(HttpExchange ex, String call, String body) throws IOException {
        String[] parts = call.split("/");
        String name = parts[0];
        String arg = parts.length > 1 ? parts[1] : null;
        if (name.equals("stationsInfo") && arg != null) {
            long since = Long.parseLong(arg);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port();
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> s : copy(stations)) {
                if (number(s.get("changed")) > since) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>(s);
                    m.put("map", "http://" + host + "/map/" + s.get("map"));
                    out.add(m);
                }
            }
            json(ex, 200, mapper.writeValueAsString(out));
        } else if (name.equals("news") && arg != null) {
            long since = Long.parseLong(arg);
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> n : copy(news)) {
                if (number(n.get("date")) > since) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>(n);
                    String photo = String.valueOf(m.get("photo"));
                    File f = image(photo);
                    m.put("photo", f == null ? "" : Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
                    out.add(m);
                }
            }
            json(ex, 200, mapper.writeValueAsString(out));
        } else if (name.equals("NeedToUpdate")) {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            Map<?, ?> req = mapper.readValue(body, Map.class);
            for (Object o : list(req.get("Requests"))) {
                long type = number(((Map<?, ?>) o).get("Type"));
                if ((type == 1 && !stations.isEmpty()) || (type == 2 && pollGroup != null)) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("Type", type);
                    out.add(m);
                }
            }
            json(ex, 200, mapper.writeValueAsString(out));
        } else if (name.equals("poll_group")) {
            Map<String, Object> g = pollGroup;
            if (g == null) { json(ex, 404, "{\"Success\":false}"); return; }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("Id", g.get("Id"));
            m.put("Title", g.get("Title"));
            json(ex, 200, mapper.writeValueAsString(m));
        } else if (name.equals("poll") && arg != null) {
            long group = Long.parseLong(arg);
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : copy(polls)) {
                if (number(p.get("Group")) == group) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("Id", p.get("Id"));
                    m.put("Title", p.get("Title"));
                    m.put("Type", p.get("Type"));
                    m.put("Choices", p.get("Choices") == null ? new ArrayList<Object>() : p.get("Choices"));
                    out.add(m);
                }
            }
            json(ex, 200, mapper.writeValueAsString(out));
        } else if (name.equals("poll_answer")) {
            answers.add(body);
            json(ex, 200, "{\"Success\":true}");
        } else {
            json(ex, 404, "{\"Success\":false}");
        }
    }

    /** A file next to the data file, or null when the name is empty or missing. */
    private File image(String name) {
        if (name == null || name.length() == 0) return null;
        File f = new File(folder, name);
        return f.isFile() ? f : null;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>((List<Map<String, Object>>) o);
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> l) {
        synchronized (l) { return new ArrayList<Map<String, Object>>(l); }
    }

    private static long number(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
    }

    private static void json(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "application/json; charset=utf-8", text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
