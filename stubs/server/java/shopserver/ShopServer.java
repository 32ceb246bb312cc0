// Part of the replacement shop server (stubs/server): the HTTP server, and the back-office calls that tests use.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement shop server the app talks to: JDK HttpServer on
 * localhost:18090, data in memory seeded from seed.json. POST (or GET) /endpoint with form or
 * query parameters, or multipart for the upload, answers the JSON envelope; GET /www/..,
 * /upload/.. and /notice/.. serve the files and pages whose URLs it hands out.
 *
 * Data files (seed.json, www/...) are read from the classpath (stubs/server/data is a test resource
 * root), else from the directory named by -Dshopserver.data (default stubs/server/data under the
 * working directory).
 *
 * Back-office changes and read accessors are public methods for tests.
 */
public class ShopServer {

    public static final int PORT = 18090;
    public static final String BASE = "http://localhost:" + PORT + "/";

    private static ShopServer instance;
    private final HttpServer http;
    private final Data data = new Data();
    private final Api api = new Api(data);

    private ShopServer() throws IOException {
        data.load(new String(file("seed.json"), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the one server on port 18090, or returns the running one. */
    public static synchronized ShopServer start() {
        if (instance == null) {
            try {
                instance = new ShopServer();
            } catch (IOException e) {
                throw new IllegalStateException("Shop server could not start on port " + PORT, e);
            }
        }
        return instance;
    }

    public void stop() {
        synchronized (ShopServer.class) {
            http.stop(0);
            if (instance == this) {
                instance = null;
            }
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("Shop server running at " + BASE);
    }

    /** Reads a data file from the classpath or, failing that, from the data directory; null if absent. */
    static byte[] file(String name) throws IOException {
        if (name.contains("..")) {
            return null;
        }
        try (InputStream in = ShopServer.class.getResourceAsStream("/" + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        Path path = Paths.get(System.getProperty("shopserver.data", "stubs/server/data"), name);
        return Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/www/")) {
                byte[] bytes = file(path.substring(1));
                send(ex, bytes == null ? 404 : 200, contentType(path), bytes == null ? new byte[0] : bytes);
            } else if (path.startsWith("/upload/")) {
                byte[] bytes;
                String type;
                synchronized (this) {
                    bytes = data.uploads.get(path.substring(1));
                    type = data.uploadTypes.get(path.substring(1));
                }
                send(ex, bytes == null ? 404 : 200, type == null ? "text/plain" : type, bytes == null ? new byte[0] : bytes);
            } else if (path.startsWith("/notice/")) {
                String html = notice(path.replaceAll("\\D", ""));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                Api.Params params = new Api.Params();
                List<Api.Upload> files = new ArrayList<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type, params, files);
                } else if (body.length > 0) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String json;
                synchronized (this) {
                    try {
                        json = api.call(path.substring(1), params, files);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        json = "{\"code\":102,\"msg\":\"Server error\",\"result\":{}}";
                    }
                }
                if (json == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (p.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void parseForm(String text, Api.Params params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** Text parts go to params, parts with a filename to files (whatever their names). */
    private static void parseMultipart(byte[] body, String contentType, Api.Params params, List<Api.Upload> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // skip the CRLF after the delimiter ("--" ends the body)
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headerEnd, start);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + 4, next - 2); // the CRLF before the next delimiter
            Matcher name = NAME.matcher(headers), fileName = FILE_NAME.matcher(headers), type = PART_TYPE.matcher(headers);
            if (fileName.find()) {
                Api.Upload f = new Api.Upload();
                f.fileName = fileName.group(1);
                f.contentType = type.find() ? type.group(1) : "";
                f.bytes = content;
                files.add(f);
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The page of an announcement message. */
    private synchronized String notice(String infoID) {
        for (Data.Message m : data.messages) {
            if (String.valueOf(m.infoID).equals(infoID)) {
                return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(m.title)
                        + "</title></head>\n<body><h2>" + escape(m.title) + "</h2>\n<p>" + escape(m.content)
                        + "</p>\n<p>" + m.addTime + "</p>\n</body></html>\n";
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- back office (for tests) ----

    /** Reloads the seed: every change since the start is dropped. */
    public synchronized void reset() {
        try {
            data.load(new String(file("seed.json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last verification code "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) {
        for (int i = data.codes.size() - 1; i >= 0; i--) {
            if (data.codes.get(i).loginName.equals(phone)) {
                return data.codes.get(i).code;
            }
        }
        return null;
    }

    private Data.Order order(int orderID, String... states) {
        Data.Order o = data.order(orderID);
        if (o == null || !Arrays.asList(states).contains(o.orderState)) {
            throw new IllegalStateException("Order " + orderID + " is not in state " + Arrays.toString(states));
        }
        return o;
    }

    /** The payment provider's notice: an unpaid order (state 0) becomes paid (state 2). */
    public synchronized void payOrder(int orderID) {
        Data.Order o = order(orderID, "0");
        o.orderState = "2";
        o.paymentTime = Data.now();
        for (Data.OrderGoods l : o.lines) {
            Data.Goods g = data.goods(l.goodsID);
            if (g != null) {
                g.goodsSaleNum += l.buyNum;
            }
        }
        data.addMessage(o.userID, 1, o.orderID, "Order paid",
                "Your order " + o.orderSN + " has been paid. We will tell you when it is ready for pickup.", "");
    }

    /** The store ships a paid order (state 1 or 2): it now awaits pickup (state 3). */
    public synchronized void shipOrder(int orderID) {
        Data.Order o = order(orderID, "1", "2");
        o.orderState = "3";
        data.addMessage(o.userID, 2, o.orderID, "Ready for pickup", "Your order " + o.orderSN
                + " is ready at " + o.storeName + ". Pickup code: " + o.pickupCode + ".", "");
    }

    /** Approves (message type 4) or rejects (type 7, with the reason) the user's store application. */
    public synchronized void reviewStore(int userID, boolean approve, String reason) {
        Data.Store st = data.storeOf(userID);
        if (st == null) {
            throw new IllegalStateException("User " + userID + " has no store application");
        }
        st.auditState = approve ? "2" : "3";
        st.noPassReason = approve ? "" : reason;
        data.addMessage(userID, approve ? 4 : 7, st.storeID, approve ? "Store application approved"
                : "Store application rejected", approve ? st.storeName + " is now a Changdian pickup store."
                : "Reason: " + reason, "");
    }

    /** Approves (message type 5) or rejects (type 6, with the reason) the user's factory application. */
    public synchronized void reviewFactory(int userID, boolean approve, String reason) {
        Data.Factory f = data.factoryOf(userID);
        if (f == null) {
            throw new IllegalStateException("User " + userID + " has no factory application");
        }
        f.auditState = approve ? "2" : "3";
        f.noPassReason = approve ? "" : reason;
        data.addMessage(userID, approve ? 5 : 6, f.factoryID, approve ? "Factory settlement approved"
                : "Factory settlement rejected", approve ? f.factoryName + " has settled in."
                : "Reason: " + reason, "");
    }

    /** Sends an announcement (message type 8) whose page the server serves; returns its infoID. */
    public synchronized int postAnnouncement(int userID, String title, String content) {
        Data.Message m = data.addMessage(userID, 8, 0, title, content, "");
        m.infoUrl = BASE + "notice/" + m.infoID + ".html";
        return m.infoID;
    }

    /** Replaces the current Android version row (the app's versionCode is 7). */
    public synchronized void setVersion(String versionNum, String versionName, boolean mustUpdate) {
        data.version.versionNum = versionNum;
        data.version.versionName = versionName;
        data.version.ismustUpdate = mustUpdate ? "1" : "0";
        data.version.updateContent = "Version " + versionName + " with improvements.";
        data.version.updateTime = Data.now();
    }

    // ---- read accessors (for tests) ----

    /** The active user with this login name (phone), or null. */
    public synchronized Data.User findUser(String phone) {
        return data.userByPhone(phone);
    }

    /** The user's row whatever its state (cancelled users included), or null. */
    public synchronized Data.User userById(int userID) {
        return Data.first(data.users, u -> u.userID == userID);
    }

    public synchronized List<Data.CartRow> cartRows(int userID) {
        return where(data.cart, r -> r.userID == userID);
    }

    /** The user's orders, oldest first. */
    public synchronized List<Data.Order> orders(int userID) {
        return where(data.orders, o -> o.userID == userID);
    }

    public synchronized List<Data.Collection> collections(int userID) {
        return where(data.collections, c -> c.userID == userID);
    }

    /** The user's messages, deleted ones included (see Message.deleted), oldest first. */
    public synchronized List<Data.Message> messages(int userID) {
        return where(data.messages, m -> m.userID == userID);
    }

    /** The comments of a goods, oldest first. */
    public synchronized List<Data.Comment> comments(int goodsID) {
        return where(data.comments, c -> c.goodsID == goodsID);
    }

    private static <T> List<T> where(List<T> all, Predicate<T> test) {
        List<T> list = new ArrayList<>();
        for (T t : all) {
            if (test.test(t)) {
                list.add(t);
            }
        }
        return list;
    }

    public synchronized Data.Goods goods(int goodsID) {
        return data.goods(goodsID);
    }

    public synchronized List<Data.Feedback> feedback() {
        return new ArrayList<>(data.feedback);
    }

    /** The bytes uploaded under url. */
    public synchronized byte[] upload(String url) {
        return data.uploads.get(url.substring(BASE.length()));
    }

    public synchronized List<Data.Device> devices() {
        return new ArrayList<>(data.devices);
    }

    public synchronized Data.Store storeApplication(int userID) {
        return data.storeOf(userID);
    }

    public synchronized Data.Factory factoryApplication(int userID) {
        return data.factoryOf(userID);
    }
}
