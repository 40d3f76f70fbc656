// Stands in for: the app's content and user-data API server behind
// com.galnetec.khorshid.network.KhorshidService (also the analytics server of com.valreto.analytics,
// the CDN the config points to, and, through SdkBillingHandler, the purchase SDK's server), none
// of which is available here. A small working replacement on the JDK's HTTP server: it serves the
// catalogue of seed.json filtered and paged, keeps what users post, signs users in with a one-time
// code printed on the console, makes every downloaded file itself, and never reports a payment.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    private static ApiServer running;

    private static final Pattern REMINDER = Pattern.compile("api/reminder/(done/)?(\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final HttpServer http;
    private final String baseUrl;
    private final Catalogue catalogue;
    private final UserData users;
    private final Files files;
    private final boolean log;
    private final Map<String, Function<Req, Res>> routes = new HashMap<>();
    private final Set<String> paths = new HashSet<>();

    private ApiServer(int port, boolean log) throws IOException {
        this.log = log;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        JsonObject seed = Catalogue.parse(readSeed().replace("{base}", baseUrl));
        catalogue = new Catalogue(seed, baseUrl);
        files = new Files(catalogue::partCount);
        users = new UserData(seed, baseUrl, files);
        routes();
        http.createContext("/", this::handle);
        http.createContext("/ws/", new SdkBillingHandler());
        ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Serves the path with the given handler instead of the one it has. */
    public void handle(String path, HttpHandler handler) {
        http.removeContext(path);
        http.createContext(path, handler);
    }

    /**
     * Starts the server on a free loopback port, or returns the one already running, and points
     * the app's clients at it through the system property api.base.url.
     */
    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                running = new ApiServer(0, Boolean.getBoolean("api.server.log"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("api.base.url", running.baseUrl);
        return running;
    }

    /** Runs the server alone: an optional port argument, otherwise a free port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        synchronized (ApiServer.class) {
            running = new ApiServer(port, true);
            System.setProperty("api.base.url", running.baseUrl);
        }
        System.out.println(running.baseUrl);
    }

    /** For example "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** The one-time sign-in code last made for the phone (what the user reads in the SMS). */
    public String lastCode(String phone) {
        return users.lastCode(phone);
    }

    /** The analytics events received, oldest first, each with its detail decrypted. */
    public List<JsonObject> events() {
        return users.events();
    }

    // ---------------------------------------------------------------- seed

    private static String readSeed() throws IOException {
        String setting = System.getProperty("api.seed");
        if (setting != null) return java.nio.file.Files.readString(new File(setting).toPath());
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        File here = new File("stubs/server/seed.json");
        if (here.isFile()) return java.nio.file.Files.readString(here.toPath());
        try {
            File dir = new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server/seed.json");
                if (f.isFile()) return java.nio.file.Files.readString(f.toPath());
            }
        } catch (Exception ignored) {
            // no code source: fall through
        }
        throw new IOException("stubs/server/seed.json not found (set -Dapi.seed=<file>)");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) {
        try {
            Req r;
            Res res;
            try {
                r = new Req(exchange);
                res = route(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = null;
                res = Res.error(500, String.valueOf(e));
            }
            if (log) {
                System.out.println("[api server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + res.status);
            }
            send(exchange, r, res);
        } catch (IOException e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    /** Registers a handler for "GET,POST ..." methods on a path (without outer slashes). */
    private void on(String methods, String path, Function<Req, Res> handler) {
        for (String m : methods.split(",")) routes.put(m + " " + path, handler);
        paths.add(path);
    }

    private void routes() {
        Catalogue c = catalogue;
        UserData u = users;
        // catalogue
        on("GET", "api/user/config", r -> c.config());
        on("GET", "api/menu/list", c::menus);
        on("GET", "api/banner/list", c::banners);
        on("GET", "api/category/list", r -> c.categories(r, u.bookmarks(r.p("device_id"), "category")));
        on("GET", "api/category/info", c::categoryInfo);
        on("GET", "api/category/person", c::reciterPrayers);
        on("GET", "api/category/voice", c::voicedCategories);
        on("GET", "api/content/list", c::contents);
        on("GET", "api/content/info", c::content);
        on("GET", "api/content/contentaudio", c::personAudios);
        on("GET", "api/content/person", c::contentPersons);
        on("GET", "api/content/audio", c::audios);
        on("GET", "api/person/list", c::persons);
        on("GET", "api/person/mafatih", c::prayerReciters);
        on("GET", "api/book/list", c::books);
        on("GET", "api/book/search", c::search);
        on("GET", "api/book/part/list", c::parts);
        on("GET", "api/book/part", c::part);
        on("GET", "api/daily/info", c::daily);
        on("GET", "api/calender/info", r -> c.todayEvents());
        on("GET", "api/calender/year", r -> c.yearEvents());
        on("GET", "api/picture/list", r -> c.pictures(r, u.bookmarks(r.p("device_id"), "picture")));
        on("GET", "api/picture/bookmarks", r -> c.bookmarkedPictures(u.bookmarks(r.p("device_id"), "picture")));
        on("GET", "api/news/list", c::news);
        on("GET", "api/pishvaz/list", c::ringtones);
        on("GET", "api/azan/list", r -> c.azans());
        on("GET", "api/notification/list", c::notifications);
        on("POST", "api/poem/hafezpoem", r -> c.poem());
        on("GET", "api/location", c::places);
        on("GET", "api/nazriyab/list", c::vowPlaces);
        // sign-in
        on("POST", "api/user/logincode", u::loginCode);
        on("POST", "api/user/forget", u::loginCode);
        on("POST", "api/user/signup", u::signUp);
        on("POST", "api/user/login", u::login);
        on("POST", "api/user/activate", u::activate);
        on("GET", "api/user/info", u::info);
        // subscription: never paid
        on("POST", "api/user/status", r -> u.subscriptionStatus());
        on("GET", "api/user/otp", r -> u.otpCheck());
        on("POST", "api/user/otp", r -> u.subscribe());
        on("POST", "api/user/sub", r -> u.subscribe());
        on("POST", "api/user/otp/confirm", r -> u.confirmSubscription());
        on("POST", "api/user/confirm", r -> u.confirmSubscription());
        on("DELETE", "api/user/otp", r -> u.unsubscribe());
        on("POST", "api/user/unsub", r -> u.unsubscribe());
        on("POST", "api/user/charkhoone/unsub", r -> u.unsubscribe());
        on("GET", "", r -> u.unsubscribe());
        // user data
        on("GET", "api/reminder", u::reminders);
        on("POST", "api/reminder", u::addReminder);
        on("GET", "api/content/diary", u::myDiaries);
        on("POST,PUT", "api/content/diary", u::saveDiary);
        on("DELETE", "api/content/diary", u::deleteDiary);
        on("GET", "api/content/diary/list", u::publicDiaries);
        on("GET", "api/content/diary/item", u::diary);
        on("GET", "api/content/user", u::myVideos);
        on("POST", "api/content/user", u::uploadVideo);
        on("PUT", "api/content/user", u::describeVideo);
        on("GET", "api/content/user/list", u::publicVideos);
        on("GET", "api/content/user/info", u::video);
        on("POST", "api/content/user/delete", u::deleteVideo);
        on("POST,DELETE", "api/content/user/like", u::like);
        on("GET", "api/comment/list", u::comments);
        on("POST,PUT", "api/comment/item", u::comment);
        on("POST,PUT,DELETE", "api/nazr/add", u::vow);
        on("GET", "api/nazr/list", u::vows);
        on("POST", "api/nazr/done", u::vowDone);
        on("GET,POST", "api/will/info", u::will);
        on("POST", "api/user/add/bookmark", r -> u.bookmark(r, true));
        on("POST", "api/user/remove/bookmark", r -> u.bookmark(r, false));
        on("POST", "api/user/sendfirebasetoken", u::pushToken);
        // analytics
        on("POST", "event/add", u::analyticsEvent);
        on("POST,PUT", "application/client_detail", u::analyticsClient);
    }

    private Res route(Req r) {
        String m = r.method.equals("HEAD") ? "GET" : r.method;
        Matcher reminder = REMINDER.matcher(r.path);
        if (reminder.matches()) {
            boolean done = reminder.group(1) != null;
            if (done ? !m.equals("POST") : !(m.equals("GET") || m.equals("PUT") || m.equals("DELETE"))) return notAllowed();
            return users.reminder(r, reminder.group(2), done);
        }
        Function<Req, Res> handler = routes.get(m + " " + r.path);
        if (handler != null) return handler.apply(r);
        if (paths.contains(r.path)) return notAllowed();
        Res file = m.equals("GET") ? files.serve(r.path) : null;
        return file != null ? file : Res.error(404, "not found: " + r.path);
    }

    private static Res notAllowed() {
        return Res.error(405, "method not allowed");
    }

    /** Writes the answer; a file answers a "Range: bytes=a-b" request with 206 and that part. */
    private static void send(HttpExchange exchange, Req r, Res res) throws IOException {
        byte[] body = res.body;
        int status = res.status;
        int from = 0;
        int to = body.length;
        String range = r == null ? null : r.header("Range");
        if (res.contentType != null && !res.contentType.startsWith("application/json") && status == 200 && range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, body.length - Integer.parseInt(m.group(2)));
                } else {
                    from = (int) Math.min(Long.parseLong(m.group(1)), body.length);
                    if (!m.group(2).isEmpty()) to = (int) Math.min(Long.parseLong(m.group(2)) + 1, body.length);
                }
                if (from >= body.length && body.length > 0) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + body.length);
            }
        }
        if (res.contentType != null && !res.contentType.startsWith("application/json")) {
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        exchange.getResponseHeaders().set("Content-Type", res.contentType);
        int length = to - from;
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, length);
            }
        }
    }
}
