// Stand-in for the app's remote services (outside servers that can't be had): a small HTTP server
// on the JDK's com.sun.net.httpserver, on a loopback port, that answers each endpoint the app
// calls from what the request carries: horoscope fortune and matching texts chosen from
// horoscope.json, articles built from articles.json, the store config, and a face service that
// does no face analysis but derives its values and images from the posted picture (FaceService).
// start() sets the system property horoscope.serviceBase, which HttpClient uses to send every
// *.example service host here.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public final class ServiceServer {
    public static final String PROPERTY = "horoscope.serviceBase";
    /** The key the store config is sealed with, as ConfigCacheLoader opens it. */
    private static final String STORE_KEY = "<cipher-key>";

    private static HttpServer server;
    private static String base;

    private static final JsonObject HOROSCOPE = load("horoscope.json");
    private static final JsonObject ARTICLES = load("articles.json");
    private static final Map<Integer, Integer> PRAISES = new HashMap<>();
    private static final long STARTED = System.currentTimeMillis();

    private ServiceServer() {
    }

    /** Starts once on a free loopback port, sets {@value #PROPERTY} and returns the base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", ServiceServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "ServiceServer");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(PROPERTY, base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            base = null;
        }
        System.clearProperty(PROPERTY);
    }

    /** Runs the stand-in on its own: {@code java standin.ServiceServer}; prints the base URL. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject request = new JsonObject();
        if (body.length > 0) {
            try {
                request = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, "text/plain", "body is not a JSON object");
                return;
            }
        }
        try {
            Object reply = route(path, request);
            if (reply == null) {
                send(exchange, 404, "text/plain", "no such endpoint: " + path);
            } else if (reply instanceof byte[]) {
                sendBytes(exchange, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof String) {
                send(exchange, 200, "text/plain", (String) reply);
            } else {
                send(exchange, 200, "application/json", reply.toString());
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static Object route(String path, JsonObject request) {
        if (path.endsWith("/horoscope/fortune")) {
            return fortune(request);
        } else if (path.endsWith("/horoscope/matching")) {
            return matching(request, "matching");
        } else if (path.endsWith("/horoscope/loveMatching")) {
            return matching(request, "loveMatching");
        } else if (path.endsWith("/app/article")) {
            return articlePage(request);
        } else if (path.endsWith("/articleDetail")) {
            return articleDetail(request);
        } else if (path.endsWith("/articlePraise")) {
            return articlePraise(request);
        } else if (path.endsWith("/articleByType")) {
            return articlesByType(request);
        } else if (path.startsWith("/img/")) {
            return FaceService.pattern(path);
        } else if (path.endsWith("/lastupdate")) {
            return String.valueOf(STARTED);
        } else if (path.endsWith("/preload")) {
            return storeConfig();
        }
        return FaceService.route(path, request, base);
    }

    // ---- horoscope ----

    private static JsonObject fortune(JsonObject request) {
        String sign = str(request, "horoscope");
        int signIndex = signIndex(sign);
        Calendar day = parseDate(str(request, "date"));
        if (signIndex < 0 || day == null) {
            return failure(1, "unknown horoscope or date");
        }
        JsonObject texts = languageBlock(HOROSCOPE.getAsJsonObject("texts"), str(request, "language"));
        JsonArray authors = HOROSCOPE.getAsJsonArray("authors");
        String dayKey = format("yyyy-MM-dd", day);
        JsonObject data = new JsonObject();
        data.addProperty("horoscope", sign);
        data.add("today", forecast(texts, "today", sign, dayKey, dayKey, authors));
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        String nextKey = format("yyyy-MM-dd", next);
        data.add("tomorrow", forecast(texts, "tomorrow", sign, nextKey, nextKey, authors));
        Calendar weekStart = (Calendar) day.clone();
        weekStart.setFirstDayOfWeek(Calendar.MONDAY);
        weekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String weekKey = format("yyyy-MM-dd", weekStart);
        data.add("week", forecast(texts, "week", sign, weekKey, weekKey, authors));
        data.add("month", forecast(texts, "month", sign, format("yyyy-MM", day), format("MMMM yyyy", day), authors));
        String year = format("yyyy", day);
        data.add("year", forecast(texts, "year", sign, year, year, authors));
        String nextYear = String.valueOf(day.get(Calendar.YEAR) + 1);
        data.add("next2019", forecast(texts, "year", sign, nextYear, nextYear, authors));
        JsonArray ratingRows = HOROSCOPE.getAsJsonArray("ratings");
        JsonArray ratings = ratingRows.get(pick(sign + "|" + dayKey, ratingRows.size())).getAsJsonArray();
        String[] names = {"ratingsoverall", "ratingslove", "ratingshealth", "ratingscareer", "ratingsmoney"};
        for (int i = 0; i < names.length; i++) {
            data.addProperty(names[i], ratings.get(i).getAsInt());
        }
        return success(data);
    }

    private static JsonObject forecast(JsonObject texts, String period, String sign, String key, String shown,
                                       JsonArray authors) {
        JsonArray choices = texts.getAsJsonArray(period);
        String text = choices.get(pick(sign + "|" + period + "|" + key, choices.size())).getAsString();
        JsonObject forecast = new JsonObject();
        forecast.addProperty("fortune", text.replace("{sign}", capitalize(sign)).replace("{date}", shown));
        forecast.addProperty("author", authors.get(pick(period + "|" + key, authors.size())).getAsString());
        return forecast;
    }

    /** Score from the signs' elements (fire, earth, air, water) and their distance on the wheel. */
    private static JsonObject matching(JsonObject request, String kind) {
        String sign1 = str(request, "horoscope1");
        String sign2 = str(request, "horoscope2");
        int a = signIndex(sign1);
        int b = signIndex(sign2);
        if (a < 0 || b < 0) {
            return failure(1, "unknown horoscope");
        }
        int distance = Math.min(Math.abs(a - b), 12 - Math.abs(a - b));
        int[] byDistance = "loveMatching".equals(kind)
                ? new int[]{75, 62, 80, 45, 92, 55, 70}
                : new int[]{80, 65, 85, 50, 90, 60, 72};
        int score = byDistance[distance];
        JsonArray texts = languageArray(HOROSCOPE.getAsJsonObject(kind), str(request, "language"));
        int band = Math.min(texts.size() - 1, Math.max(0, (score - 40) * texts.size() / 60));
        JsonObject data = new JsonObject();
        data.addProperty("matching", texts.get(band).getAsString()
                .replace("{sign1}", capitalize(sign1)).replace("{sign2}", capitalize(sign2)));
        data.addProperty("matchingvalue", score + "%");
        return success(data);
    }

    private static int signIndex(String sign) {
        JsonArray signs = HOROSCOPE.getAsJsonArray("signs");
        for (int i = 0; i < signs.size(); i++) {
            if (signs.get(i).getAsString().equalsIgnoreCase(sign == null ? "" : sign.trim())) {
                return i;
            }
        }
        return -1;
    }

    // ---- articles ----

    private static int articleCount() {
        return ARTICLES.getAsJsonArray("types").size() * ARTICLES.getAsJsonArray("titles").size();
    }

    /** Articles are numbered from 1; article id-1 has type (id-1) / titles and title (id-1) % titles. */
    private static JsonObject article(int id) {
        JsonArray types = ARTICLES.getAsJsonArray("types");
        JsonArray titles = ARTICLES.getAsJsonArray("titles");
        String type = types.get((id - 1) / titles.size()).getAsString();
        JsonArray sources = ARTICLES.getAsJsonArray("sources");
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", type);
        item.addProperty("title", capitalize(titles.get((id - 1) % titles.size()).getAsString().replace("{type}", type)));
        item.addProperty("url", sources.get(id % sources.size()).getAsString() + "article/" + id);
        int style = id % 3 == 0 ? 2 : 1;
        item.addProperty("style", style);
        JsonArray img = new JsonArray();
        for (int i = 0; i < (style == 2 ? 3 : 1); i++) {
            JsonObject one = new JsonObject();
            one.addProperty("url", base + "/img/article-" + id + "-" + i + ".png");
            img.add(one);
        }
        item.add("img", img);
        return item;
    }

    /** Page "index" (from 1) of pageSize articles; past the last page data is null (the list ends). */
    private static JsonObject articlePage(JsonObject request) {
        int page = integer(request, "index", -1);
        int size = ARTICLES.get("pageSize").getAsInt();
        if (page < 1) {
            return failure(1, "bad index");
        }
        int first = (page - 1) * size + 1;
        if (first > articleCount()) {
            return success(null);
        }
        JsonArray data = new JsonArray();
        for (int id = first; id < first + size && id <= articleCount(); id++) {
            data.add(article(id));
        }
        return success(data);
    }

    private static JsonObject articlesByType(JsonObject request) {
        String type = str(request, "type");
        JsonArray data = new JsonArray();
        for (int id = 1; id <= articleCount(); id++) {
            JsonObject item = article(id);
            if (item.get("type").getAsString().equalsIgnoreCase(type)) {
                data.add(item);
            }
        }
        return data.size() == 0 ? failure(1, "unknown type") : success(data);
    }

    private static JsonObject articleDetail(JsonObject request) {
        int id = integer(request, "id", -1);
        if (id < 1 || id > articleCount()) {
            return failure(1, "no such article");
        }
        JsonObject item = article(id);
        String type = item.get("type").getAsString();
        JsonArray sections = ARTICLES.getAsJsonArray("sections");
        JsonArray paragraphs = ARTICLES.getAsJsonArray("paragraphs");
        JsonArray content = new JsonArray();
        for (int s = 0; s < sections.size(); s++) {
            JsonObject section = new JsonObject();
            section.addProperty("h2", sections.get(s).getAsString());
            JsonArray lines = new JsonArray();
            for (int p = 0; p < 2; p++) {
                lines.add(paragraphs.get((id + s * 2 + p) % paragraphs.size()).getAsString().replace("{type}", type));
            }
            section.add("content", lines);
            if (s == 0) {
                section.addProperty("img", base + "/img/article-" + id + "-detail.png");
                section.addProperty("img_size", "64,64");
            }
            content.add(section);
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("title", item.get("title").getAsString());
        data.addProperty("url", item.get("url").getAsString());
        data.addProperty("time", String.valueOf(STARTED - id * 86400000L));
        synchronized (PRAISES) {
            data.addProperty("praise", PRAISES.getOrDefault(id, 0));
        }
        data.add("content", content);
        return success(data);
    }

    private static JsonObject articlePraise(JsonObject request) {
        int id = integer(request, "id", -1);
        if (id < 1 || id > articleCount()) {
            return failure(1, "no such article");
        }
        synchronized (PRAISES) {
            PRAISES.merge(id, 1, Integer::sum);
        }
        return success(null);
    }

    // ---- store config ----

    /**
     * The preload scope as ConfigCacheLoader reads it: JSON, gzipped and Base64-encoded, then
     * XORed with every byte of the key and Base64-encoded again. One child module per article type.
     */
    private static String storeConfig() {
        JsonObject root = new JsonObject();
        root.addProperty("id", "preload");
        root.addProperty("name", "preload");
        root.addProperty("rootUrl", base + "/img/");
        root.addProperty("time", String.valueOf(STARTED));
        JsonArray children = new JsonArray();
        JsonArray types = ARTICLES.getAsJsonArray("types");
        for (int i = 0; i < types.size(); i++) {
            JsonObject child = new JsonObject();
            child.addProperty("id", String.valueOf(i + 1));
            child.addProperty("name", types.get(i).getAsString());
            child.addProperty("icon", "store-" + (i + 1) + ".png");
            children.add(child);
        }
        root.add("child", children);
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
            byte[] inner = Base64.getEncoder().encode(zipped.toByteArray());
            for (byte k : STORE_KEY.getBytes(StandardCharsets.UTF_8)) {
                for (int i = 0; i < inner.length; i++) {
                    inner[i] ^= k;
                }
            }
            return Base64.getEncoder().encodeToString(inner);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    static JsonObject success(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("code", 0);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static JsonObject failure(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    static String str(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int integer(JsonObject request, String key, int fallback) {
        try {
            String value = str(request, key);
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A stable choice in [0, count) from the text. */
    static int pick(String text, int count) {
        return Math.floorMod(text.hashCode() * 31 + text.length(), count);
    }

    private static JsonObject languageBlock(JsonObject byLanguage, String language) {
        JsonElement block = language == null ? null : byLanguage.get(language.toLowerCase(Locale.ROOT));
        return block != null ? block.getAsJsonObject() : byLanguage.getAsJsonObject("en");
    }

    private static JsonArray languageArray(JsonObject byLanguage, String language) {
        JsonElement block = language == null ? null : byLanguage.get(language.toLowerCase(Locale.ROOT));
        return block != null ? block.getAsJsonArray() : byLanguage.getAsJsonArray("en");
    }

    private static Calendar parseDate(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        try {
            Calendar day = Calendar.getInstance(Locale.ROOT);
            day.setTime(format.parse(text));
            return day;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    private static String capitalize(String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    private static JsonObject load(String name) {
        try (InputStream in = ServiceServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing data file standin/" + name);
            }
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        sendBytes(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
