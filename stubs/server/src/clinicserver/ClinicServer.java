// Stand-in for the clinic's server, which can't be had here: the HTTP(S) API the app calls and
// its chat socket, computed from what the app sends, starting from the accounts and lists in
// stubs/server/data.json. It listens on 127.0.0.1 (ports 80, 443 and one for the chat over TLS);
// the app's host names reach it through stubs/server/hosts.
package clinicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ClinicServer implements HttpHandler {

    /** Set once the server runs in this JVM; class loaders of their own share it through this. */
    private static final String RUNNING = "clinicserver.chatPort";
    private static final String DIR = "stubs/server/";
    private static final String[] HEALTH_TEXTS = {"others", "other_medicine", "doctor_last_10", "medicine", "insurance", "trading"};
    private static final String[] HEALTH_FLAGS = {"allergies", "numb", "aspirin", "asthma", "blood_pressure", "convulsion",
            "diabetes", "heart", "hepatitis", "HIV", "lung", "penicillin", "pregnancy", "rheumatoid_arthritis", "spleen",
            "stomach", "stroke", "thyroid"};

    private final JSONObject data;
    private final JSONArray users;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, JSONObject> healthFiles = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, OutputStream> chatConnections = new HashMap<>();
    private final byte[] placeholder;
    private int chatPort;

    private ClinicServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()), StandardCharsets.UTF_8));
        users = data.getJSONArray("users");
        placeholder = Files.readAllBytes(new File(DIR + "placeholder.png").toPath());
    }

    /**
     * Starts the server once in this JVM; later calls find it running. Returns the chat port.
     */
    public static synchronized int start() throws Exception {
        if (System.getProperty(RUNNING) != null)
            return Integer.parseInt(System.getProperty(RUNNING));
        ClinicServer server = new ClinicServer();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(DIR + "server.p12"), "changeit".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", server);
            s.setExecutor(Executors.newCachedThreadPool(daemon()));
            s.start();
        }
        final ServerSocket chat = ssl.getServerSocketFactory().createServerSocket(0, 50, local);
        server.chatPort = chat.getLocalPort();
        server.acceptChats(chat);
        System.setProperty(RUNNING, String.valueOf(server.chatPort));
        return server.chatPort;
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/images/")) {
                byte[] photo;
                synchronized (this) {
                    photo = photos.get(path);
                }
                send(exchange, "image/png", photo != null ? photo : placeholder);
                return;
            }
            JSONObject reply;
            synchronized (this) {
                // A new account's password is taken over TLS only.
                reply = path.endsWith("/user/register") && !(exchange instanceof HttpsExchange)
                        ? new JSONObject().put("status", false).put("message", "ثبت نام تنها با اتصال امن انجام می‌شود")
                        : route(path, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    private JSONObject route(String path, String contentType, byte[] body) throws JSONException {
        switch (path.replaceFirst("^/android/api", "")) {
            case "/user/register":
                return register(contentType != null && contentType.startsWith("multipart/")
                        ? multipart(contentType, body) : form(new String(body, StandardCharsets.UTF_8)));
            case "/user/login":
                return login(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "/email/reset/password":
                return resetPassword(new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("email"));
            case "/health/show":
                return showHealth(user(body));
            case "/health/create":
            case "/health/edit":
                return saveHealth(user(body), new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "/user/medical":
                return medical(user(body));
            case "/categories":
                return list("category", data.getJSONArray("categories"));
            case "/works":
                return list("works", data.getJSONArray("works"));
            case "/resumes":
                return new JSONObject(data.getJSONObject("resumes").toString()).put("status", true);
            case "/care":
                return list("care", data.getJSONArray("care")).put("status", "ok");
            case "/faq":
                return list("FAQ", data.getJSONArray("faq")).put("status", "ok");
            case "/knowings":
                return list("category", data.getJSONArray("knowings")).put("status", "ok");
            case "/api/chat/address":
                return new JSONObject().put("address", "www.clinic-app.example").put("port", chatPort);
            default:
                return null;
        }
    }

    private static JSONObject list(String name, JSONArray items) throws JSONException {
        return new JSONObject().put("status", true).put(name, items);
    }

    private JSONObject register(Map<String, Object> fields) throws JSONException {
        String mobile = text(fields, "mobile");
        String message = null;
        if (mobile.length() != 11)
            message = "شماره موبایل باید ۱۱ رقم باشد";
        else if (findUser("mobile", mobile) != null)
            message = "این شماره موبایل قبلا ثبت شده است";
        else if (text(fields, "name").isEmpty() || text(fields, "email").isEmpty() || text(fields, "password").isEmpty())
            message = "نام، ایمیل و رمز عبور را وارد کنید";
        if (message != null)
            return new JSONObject().put("status", false).put("message", message);
        JSONObject user = new JSONObject();
        for (String key : new String[]{"name", "mobile", "password", "email", "job", "address", "birth_date"})
            user.put(key, text(fields, key));
        user.put("doctor", 0).put("block", 0);
        if (fields.get("photo") instanceof byte[])
            photos.put("/images/users/" + mobile + ".png", (byte[]) fields.get("photo"));
        users.put(user);
        return new JSONObject().put("status", true).put("message", "ثبت نام با موفقیت انجام شد");
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject user = findUser("mobile", request.optString("mobile"));
        if (user == null || !user.getString("password").equals(request.optString("password")))
            return new JSONObject().put("status", false);
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JSONObject profile = new JSONObject();
        for (String key : new String[]{"address", "email", "job", "name", "mobile", "birth_date", "doctor"})
            profile.put(key, user.get(key));
        profile.put("photo", "http://www.clinic.example/images/users/" + user.getString("mobile") + ".png");
        return new JSONObject().put("status", true).put("token", token).put("user", profile);
    }

    private JSONObject resetPassword(String email) throws JSONException {
        if (findUser("email", email) != null)
            return new JSONObject().put("status", true);
        return new JSONObject().put("status", false).put("message", "ایمیلی با این نشانی ثبت نشده است");
    }

    private JSONObject user(byte[] body) throws JSONException {
        return sessions.get(new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("token"));
    }

    private JSONObject showHealth(JSONObject user) throws JSONException {
        JSONObject file = user == null ? null : healthFiles.get(user.getString("mobile"));
        if (file == null)
            return new JSONObject().put("status", false);
        return new JSONObject().put("status", true).put("healthFile", file);
    }

    private JSONObject saveHealth(JSONObject user, JSONObject request) throws JSONException {
        if (user == null)
            return new JSONObject().put("status", false).put("message", "ابتدا وارد شوید");
        JSONObject old = healthFiles.get(user.getString("mobile"));
        JSONObject file = new JSONObject().put("file_number", old != null ? old.getString("file_number")
                : String.valueOf(1000 + healthFiles.size()));
        for (String key : HEALTH_TEXTS)
            file.put(key, request.optString(key, ""));
        for (String key : HEALTH_FLAGS)
            file.put(key, request.optInt(key, 0) == 1 ? 1 : 0);
        healthFiles.put(user.getString("mobile"), file);
        return new JSONObject().put("status", true).put("message", "پرونده سلامت ذخیره شد");
    }

    private JSONObject medical(JSONObject user) throws JSONException {
        if (user == null)
            return new JSONObject().put("status", false);
        JSONArray documents = data.getJSONObject("medical").optJSONArray(user.getString("mobile"));
        return list("medicalFile", documents != null ? documents : new JSONArray());
    }

    private JSONObject findUser(String key, String value) throws JSONException {
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString(key).equals(value))
                return users.getJSONObject(i);
        return null;
    }

    private static String text(Map<String, Object> fields, String key) {
        Object value = fields.get(key);
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8).trim()
                : value == null ? "" : value.toString().trim();
    }

    private static Map<String, Object> form(String body) throws JSONException {
        Map<String, Object> fields = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
        return fields;
    }

    /**
     * The parts of a multipart/form-data body, by name, each as its bytes.
     */
    private static Map<String, Object> multipart(String contentType, byte[] body) {
        Map<String, Object> fields = new HashMap<>();
        byte[] boundary = ("--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0)
                break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            byte[] value = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            fields.put(name, value);
            start = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // ---------------------------------------------------------------- Chat socket

    private void acceptChats(final ServerSocket chat) {
        Thread accept = daemon().newThread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = chat.accept();
                        daemon().newThread(new Runnable() {
                            @Override
                            public void run() {
                                talk(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        accept.start();
    }

    /**
     * Reads the JSON objects the app writes back to back and answers each with one line.
     */
    private void talk(Socket socket) {
        String me = null;
        try {
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            for (String text; (text = nextObject(in)) != null; ) {
                JSONObject request = new JSONObject(text);
                synchronized (this) {
                    if (request.has("introduce")) {
                        me = chatToken(request.getString("introduce"));
                        chatConnections.put(me, out);
                        write(out, introduce(me, request));
                    } else if (me != null && request.has("content")) {
                        onMessage(me, request, out);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // The connection ends with the app's socket.
        } finally {
            synchronized (this) {
                if (me != null)
                    chatConnections.remove(me);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private JSONObject introduce(String me, JSONObject request) throws JSONException {
        JSONObject user = null;
        for (int i = 0; i < users.length(); i++)
            if (chatToken(users.getJSONObject(i)).equals(me))
                user = users.getJSONObject(i);
        if (user == null || user.getInt("block") == 1)
            return new JSONObject().put("status", false).put("contacts", new JSONArray()).put("messages", new JSONArray());
        JSONArray contacts = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject other = users.getJSONObject(i);
            if (other.getInt("doctor") != user.getInt("doctor"))
                contacts.put(new JSONObject().put("name", other.getString("name")).put("token", chatToken(other))
                        .put("photo", "/images/users/" + other.getString("mobile") + ".png")
                        .put("block", String.valueOf(other.getInt("block"))));
        }
        boolean first = request.optBoolean("first", true);
        String since = request.optString("date", "");
        JSONArray history = new JSONArray();
        for (JSONObject message : messages) {
            if (!first && message.getString("date").compareTo(since) <= 0)
                continue;
            if (message.getString("sender").equals(me))
                history.put(new JSONObject().put("content", message.get("content")).put("receiver", message.get("receiver"))
                        .put("date", message.get("date")));
            else if (message.getString("receiver").equals(me))
                history.put(new JSONObject().put("content", message.get("content")).put("sender", message.get("sender"))
                        .put("date", message.get("date")));
        }
        // The server's clock runs 8:30 behind the clinic's zone; the app adds that back to find its
        // offset, while message dates are stamped in the clinic's zone.
        Date serverTime = new Date(System.currentTimeMillis() - (8 * 60 + 30) * 60 * 1000L);
        return new JSONObject().put("status", true).put("contacts", contacts).put("messages", history)
                .put("date", format(serverTime));
    }

    private void onMessage(String me, JSONObject request, OutputStream out) throws JSONException, IOException {
        JSONObject message = new JSONObject().put("content", request.getString("content")).put("sender", me)
                .put("receiver", chatToken(request.getString("receiver"))).put("date", format(new Date()));
        messages.add(message);
        write(out, new JSONObject().put("id", request.optInt("id")));
        OutputStream receiver = chatConnections.get(message.getString("receiver"));
        if (receiver != null) {
            try {
                write(receiver, new JSONObject().put("status", true).put("message", new JSONObject()
                        .put("content", message.get("content")).put("sender", me).put("date", message.get("date"))));
            } catch (IOException e) {
                chatConnections.remove(message.getString("receiver"));
            }
        }
    }

    private static void write(OutputStream out, JSONObject reply) throws IOException {
        out.write((reply.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * The next whole JSON object of the stream, or null at its end.
     */
    private static String nextObject(Reader in) throws IOException {
        StringBuilder text = new StringBuilder();
        int depth = 0;
        boolean inString = false, escaped = false;
        for (int c; (c = in.read()) >= 0; ) {
            if (depth == 0 && c != '{')
                continue;
            text.append((char) c);
            if (inString) {
                if (escaped)
                    escaped = false;
                else if (c == '\\')
                    escaped = true;
                else if (c == '"')
                    inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return text.toString();
            }
        }
        return null;
    }

    /**
     * A user's chat token is the SHA-256 of the SHA-1 of the mobile, as hex; the app may send it
     * followed by its own timestamp.
     */
    private static String chatToken(String sent) {
        return sent.length() > 64 ? sent.substring(0, 64) : sent;
    }

    private static String chatToken(JSONObject user) throws JSONException {
        return hex("SHA-256", hex("SHA-1", user.getString("mobile")));
    }

    private static String hex(String algorithm, String input) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(input.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
