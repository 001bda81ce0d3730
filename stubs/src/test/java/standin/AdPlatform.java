// The ad platform stand-in: answers the app's register POST, serves media files, takes the log
// uploads and commands the app over a WebSocket (each line typed on stdin is sent to the app).
//   java standin.AdPlatform <port> <mediaFolder>
package standin;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class AdPlatform {

    /** When set, the register POST is answered with 500. */
    public volatile boolean failRegister;

    private final File media;
    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    private volatile String lastRegisterBody;
    private volatile WebSocket socket;
    private int port;

    public static void main(String[] args) throws Exception {
        AdPlatform platform = new AdPlatform(new File(args[1]));
        platform.start(Integer.parseInt(args[0]));
        say("listening on " + platform.url());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) platform.send(line);
        }
        Thread.sleep(Long.MAX_VALUE); // stdin closed: keep serving
    }

    public AdPlatform(File mediaFolder) {
        media = mediaFolder;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String path = r.getRequestUrl().encodedPath();
                if ("POST".equals(r.getMethod()) && "/".equals(path)) return register(r);
                if ("POST".equals(r.getMethod()) && path.startsWith("/log/")) return upload(r, path);
                if ("GET".equals(r.getMethod()) && path.startsWith("/download/")) return download(path);
                if ("GET".equals(r.getMethod()) && "/ws".equals(path)) {
                    say("WS upgrade " + r.getPath());
                    return new MockResponse().withWebSocketUpgrade(listener);
                }
                say("404 " + r.getMethod() + " " + r.getPath());
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /** Binds 127.0.0.1 (port 0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        this.port = server.getPort();
        return this.port;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The register address: http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Sends a command to the most recently opened app socket. */
    public void send(String text) {
        WebSocket ws = socket;
        if (ws == null) {
            say("no app connected, not sent: " + text);
            return;
        }
        say("WS> " + text);
        ws.send(text);
    }

    /** Closes the app's socket cleanly, as a server going down for a restart does. */
    public void close() {
        WebSocket ws = socket;
        if (ws != null) ws.close(1001, "restart");
    }

    /** Text messages the app sent over the WebSocket. */
    public BlockingQueue<String> received() {
        return received;
    }

    /** Every POST under /log/ as "path body" (a non-text body as "[size bytes name]"). */
    public BlockingQueue<String> uploads() {
        return uploads;
    }

    public String lastRegisterBody() {
        return lastRegisterBody;
    }

    private MockResponse register(RecordedRequest r) {
        String auth = r.getHeader("Authorization");
        lastRegisterBody = r.getBody().readUtf8();
        say("register Authorization: " + auth + " body: " + lastRegisterBody);
        if (failRegister) return new MockResponse().setResponseCode(500);

        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : String.valueOf(auth);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding(); // base64url, as JWT segments are
        // The header names HS256, but the third segment is a fixed word rather than an HMAC. The
        // token therefore splits and decodes like a JWT, yet would fail a real signature check. A
        // missing Authorization header puts the text "null" in account_id.
        String appToken = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(gson.toJson(Collections.singletonMap("account_id", token)).getBytes(StandardCharsets.UTF_8))
                + ".standin";
        String base = "127.0.0.1:" + port;
        Map<String, String> msg = new LinkedHashMap<>();
        msg.put("appToken", appToken);
        msg.put("taxiServiceUrl", "ws://" + base + "/ws");
        msg.put("logServiceUrl", "http://" + base + "/log/");
        msg.put("downloadUrl", "http://" + base + "/download/");
        msg.put("uploadDebugFileUrl", "http://" + base + "/log/uploadDebugFile");
        String json = gson.toJson(msg);
        say("register answer: " + json);
        return json(json);
    }

    private MockResponse download(String path) {
        try {
            String name = java.net.URLDecoder.decode(path.substring("/download/".length()), "UTF-8");
            File f = new File(media, name);
            if (!f.getCanonicalPath().startsWith(media.getCanonicalPath() + File.separator) || !f.isFile()) {
                say("download 404 " + name);
                return new MockResponse().setResponseCode(404);
            }
            byte[] data = Files.readAllBytes(f.toPath());
            say("download " + name + " (" + data.length + " bytes)");
            return new MockResponse().setBody(new Buffer().write(data));
        } catch (IOException e) {
            say("download failed: " + e);
            return new MockResponse().setResponseCode(500);
        }
    }

    private MockResponse upload(RecordedRequest r, String path) {
        String type = String.valueOf(r.getHeader("Content-Type"));
        String body;
        if (type.contains("json") || type.startsWith("text") || "null".equals(type)) {
            body = r.getBody().readUtf8();
        } else {
            byte[] data = r.getBody().readByteArray();
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(data, StandardCharsets.ISO_8859_1));
            body = "[" + data.length + " bytes" + (m.find() ? " " + m.group(1) : "") + "]";
        }
        say("POST " + path + " " + body);
        uploads.add(path + " " + body);
        return json("{\"code\":200}");
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body);
    }

    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            socket = ws;
            say("WS open");
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            say("WS< " + text);
            received.add(text);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            say("WS closing " + code + " " + reason);
            ws.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            if (socket == ws) socket = null;
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            say("WS failure " + t);
            if (socket == ws) socket = null;
        }
    };

    private static void say(String line) {
        System.out.println("[platform] " + line);
    }
}
