// Stands in for: the user side of the app's API server (not available here): sign-in by a
// one-time SMS code (the code is printed on the console instead of being sent), and the data
// kept per signed-in user (reminders, diary, vows, will, user videos with likes and comments),
// per device (bookmarks, push token) and for analytics. Subscription questions are always
// answered "not paid".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Catalogue.byId;
import static server.Catalogue.copy;
import static server.Catalogue.filter;
import static server.Catalogue.flag;
import static server.Catalogue.list;
import static server.Catalogue.num;
import static server.Catalogue.out;
import static server.Catalogue.page;
import static server.Catalogue.str;
import static server.Catalogue.where;

/**
 * Keeps users, their records and device data in memory, in the maps and lists below, which the
 * synchronized request methods read and change. Sign-in takes two calls: loginCode or signUp
 * stores a fresh four-digit code for the phone, then login or activate redeems it once and returns
 * the user's token. The token is made on the first redemption and reused after that, and later
 * calls find their user by looking it up in tokens. Records carry the owner's phone, and own
 * matches owner and id together, so a record found through it always belongs to the caller. New
 * ids come from one counter that starts at 1000 or above the largest seeded id. The subscription
 * methods take no input and give fixed answers.
 */
final class UserData {

    private final String base;
    private final Files files;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    /** Users by phone number: {phone, fullname}. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();        // token -> phone
    private final Map<String, String> pendingCodes = new HashMap<>();  // phone -> unused code
    private final Map<String, String> lastCodes = new HashMap<>();     // phone -> last code made

    private final List<JsonObject> reminders = new ArrayList<>();
    private final List<JsonObject> vows = new ArrayList<>();
    private final Map<String, JsonObject> wills = new HashMap<>();
    private final List<JsonObject> diaries;
    private final List<JsonObject> videos;
    private final List<JsonObject> comments;
    private final JsonArray videoCategories = new JsonArray();
    private final Map<String, Set<String>> likes = new HashMap<>();     // video id -> phones
    private final Map<String, Set<String>> bookmarks = new HashMap<>(); // device|type -> ids
    private final Map<String, JsonObject> pushTokens = new LinkedHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> clients = new ArrayList<>();

    UserData(JsonObject seed, String base, Files files) {
        this.base = base;
        this.files = files;
        for (JsonObject u : list(seed, "users")) users.put(str(u, "phone"), u);
        diaries = list(seed, "diaries");
        videos = list(seed, "videos");
        comments = list(seed, "comments");
        for (JsonObject c : list(seed, "categories")) {
            if (!"ugc".equals(str(c, "type"))) continue;
            JsonObject category = new JsonObject();
            category.add("id", c.get("id"));
            category.add("title", c.get("name"));
            videoCategories.add(category);
        }
        for (List<JsonObject> l : List.of(diaries, videos, comments)) {
            for (JsonObject o : l) nextId = Math.max(nextId, num(o, "id", 0) + 1);
        }
    }

    private int id() {
        return nextId++;
    }

    // ---------------------------------------------------------------- sign-in

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Makes a four-digit code for the phone and "sends" it by printing it. */
    private String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        pendingCodes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("[api server] SMS to " + phone + ": sign-in code " + code);
        return code;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("\\d{10,13}");
    }

    private JsonObject user(String phone) {
        return users.computeIfAbsent(phone, p -> {
            JsonObject u = new JsonObject();
            u.addProperty("phone", p);
            u.addProperty("fullname", "");
            return u;
        });
    }

    /** POST api/user/logincode (phone_number) and api/user/forget (phone_number). */
    synchronized Res loginCode(Req r) {
        String phone = r.p("phone_number");
        if (!validPhone(phone)) return Res.error(400, "شماره تلفن معتبر نیست");
        user(phone);
        sendCode(phone);
        return Res.ok(message("code sent"));
    }

    /** POST api/user/signup (phone_number, fullname) */
    synchronized Res signUp(Req r) {
        String phone = r.p("phone_number");
        String name = r.p("fullname");
        if (!validPhone(phone)) return Res.error(400, "شماره تلفن معتبر نیست");
        if (name == null || name.trim().isEmpty()) return Res.error(400, "نام را وارد کنید");
        user(phone).addProperty("fullname", name.trim());
        sendCode(phone);
        return Res.ok(message("code sent"));
    }

    /** Accepts the phone's code once; gives the user's token, or null for a wrong code. */
    private String redeem(String phone, String code) {
        String expected = phone == null ? null : pendingCodes.get(phone);
        if (expected == null || !expected.equals(code == null ? null : code.trim())) return null;
        pendingCodes.remove(phone);
        JsonObject u = user(phone);
        if (!u.has("token")) {
            String token;
            do {
                token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            } while (tokens.containsKey(token));
            u.addProperty("token", token);
            tokens.put(token, phone);
        }
        return u.get("token").getAsString();
    }

    /** POST api/user/login (username, confirm_code): {"token": ...} */
    synchronized Res login(Req r) {
        String token = redeem(r.p("username"), r.p("confirm_code"));
        if (token == null) return Res.error(400, "کد وارد شده صحیح نیست");
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return Res.ok(o);
    }

    /** POST api/user/activate (phone_number, confirm_code): the token as a bare JSON string. */
    synchronized Res activate(Req r) {
        String token = redeem(r.p("phone_number"), r.p("confirm_code"));
        if (token == null) return Res.error(400, "کد وارد شده صحیح نیست");
        return Res.ok(new JsonPrimitive(token));
    }

    /** The phone of the token's user, or null. */
    private String caller(Req r) {
        return tokens.get(r.token());
    }

    private static Res signInFirst() {
        return Res.error(401, "sign in first");
    }

    private String fullname(String phone) {
        JsonObject u = users.get(phone);
        String name = u == null ? null : str(u, "fullname");
        return name == null || name.isEmpty() ? phone : name;
    }

    /** GET api/user/info */
    synchronized Res info(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o = new JsonObject();
        o.addProperty("phone_number", phone);
        o.addProperty("fullname", fullname(phone));
        return Res.ok(o);
    }

    private static JsonObject message(String text) {
        JsonObject o = success(true);
        o.addProperty("message", text);
        return o;
    }

    /** {"success": ok} */
    private static JsonObject success(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        return o;
    }

    // ---------------------------------------------------------------- subscription: never paid

    /** POST api/user/status/: not subscribed. */
    Res subscriptionStatus() {
        JsonObject data = new JsonObject();
        data.addProperty("Subscribed", "False");
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Res.ok(o);
    }

    /** GET api/user/otp: not subscribed. */
    Res otpCheck() {
        return Res.ok(success(false));
    }

    /** POST api/user/otp and api/user/sub/: subscribing is not available. */
    Res subscribe() {
        JsonObject o = success(false);
        o.addProperty("error", "not available");
        return Res.json(402, o);
    }

    /** POST api/user/otp/confirm and api/user/confirm/: no code confirms a subscription. */
    Res confirmSubscription() {
        return Res.error(400, "کد وارد شده صحیح نیست");
    }

    /** DELETE api/user/otp, unsubscribe calls: nothing to cancel, answered as done. */
    Res unsubscribe() {
        return Res.ok(success(true));
    }

    // ---------------------------------------------------------------- reminders

    private JsonObject own(List<JsonObject> items, String phone, String id) {
        for (JsonObject o : items) {
            if (phone.equals(str(o, "owner")) && id != null && id.equals(str(o, "id"))) return o;
        }
        return null;
    }

    private static List<JsonObject> owned(List<JsonObject> items, String phone) {
        return filter(items, o -> phone.equals(str(o, "owner")));
    }

    private static JsonObject reminderOut(JsonObject o) {
        JsonObject c = copy(o, "owner");
        Instant at = Dates.parse(str(o, "alarm_time"));
        c.addProperty("past", at != null && at.isBefore(Instant.now()));
        return c;
    }

    /** Sets the posted reminder fields; an error text when alarm_time cannot be read. */
    private static String setReminder(JsonObject o, Req r) {
        if (r.has("alarm_time")) {
            Instant at = Dates.parse(r.p("alarm_time"));
            if (at == null) return "unreadable alarm_time";
            o.addProperty("alarm_time", Dates.format(at));
        }
        if (r.has("title")) o.addProperty("title", r.p("title"));
        // a PUT replaces the reminder: the app leaves out is_alarm and reapet to turn them off
        o.addProperty("is_alarm", Boolean.parseBoolean(r.p("is_alarm")));
        o.remove("reapet");
        if (r.has("reapet")) o.addProperty("reapet", r.p("reapet"));
        if (r.has("long_int")) o.addProperty("long_int", r.p("long_int"));
        return null;
    }

    /** POST api/reminder/ (title, alarm_time[, is_alarm][, reapet], long_int) */
    synchronized Res addReminder(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        if (!r.has("title") || !r.has("alarm_time")) return Res.error(400, "title and alarm_time are required");
        JsonObject o = new JsonObject();
        o.addProperty("id", id());
        o.addProperty("owner", phone);
        o.addProperty("done", false);
        o.addProperty("long_int", "0");
        String problem = setReminder(o, r);
        if (problem != null) return Res.error(400, problem);
        reminders.add(o);
        return Res.json(201, reminderOut(o));
    }

    /** GET api/reminder [alarm_start_time, alarm_end_time]: the caller's reminders by time. */
    synchronized Res reminders(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        Instant from = Dates.parse(r.p("alarm_start_time"));
        Instant to = Dates.parse(r.p("alarm_end_time"));
        List<JsonObject> mine = owned(reminders, phone);
        mine.sort(Comparator.comparing(o -> str(o, "alarm_time")));
        JsonArray result = new JsonArray();
        for (JsonObject o : mine) {
            Instant at = Dates.parse(str(o, "alarm_time"));
            if (from != null && at.isBefore(from)) continue;
            if (to != null && !at.isBefore(to)) continue;
            result.add(reminderOut(o));
        }
        return Res.ok(result);
    }

    /** GET, PUT, DELETE api/reminder/{id} and POST api/reminder/done/{id} (flips done). */
    synchronized Res reminder(Req r, String id, boolean toggleDone) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o = own(reminders, phone, id);
        if (o == null) return Res.error(404, "no such reminder");
        if (toggleDone) {
            o.addProperty("done", !flag(o, "done"));
        } else if (r.method.equals("PUT")) {
            String problem = setReminder(o, r);
            if (problem != null) return Res.error(400, problem);
        } else if (r.method.equals("DELETE")) {
            reminders.remove(o);
            return Res.empty(200);
        }
        return Res.ok(reminderOut(o));
    }

    // ---------------------------------------------------------------- vows (nazr)

    /** POST / PUT / DELETE api/nazr/add */
    synchronized Res vow(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o;
        if (r.method.equals("POST")) {
            o = new JsonObject();
            o.addProperty("id", id());
            o.addProperty("owner", phone);
            o.addProperty("is_done", false);
            o.addProperty("subtitle", "");
        } else {
            o = own(vows, phone, r.p("nazr_id"));
            if (o == null) return Res.error(404, "no such vow");
            if (r.method.equals("DELETE")) {
                vows.remove(o);
                return Res.empty(200);
            }
        }
        if (r.method.equals("POST") && (!r.has("title") || !r.has("date"))) return Res.error(400, "title and date are required");
        if (r.has("date")) {
            Instant at = Dates.parse(r.p("date"));
            if (at == null) return Res.error(400, "unreadable date");
            o.addProperty("date", Dates.format(at));
        }
        if (r.has("title")) o.addProperty("title", r.p("title"));
        if (r.has("subtitle")) o.addProperty("subtitle", r.p("subtitle"));
        if (r.method.equals("POST")) {
            vows.add(o);
            return Res.json(201, copy(o, "owner"));
        }
        return Res.ok(copy(o, "owner"));
    }

    /** GET api/nazr/list ?offset&limit */
    synchronized Res vows(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        return Res.ok(out(page(owned(vows, phone), r), "owner"));
    }

    /** POST api/nazr/done (nazr_id): marks the vow done. */
    synchronized Res vowDone(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o = own(vows, phone, r.p("nazr_id"));
        if (o == null) return Res.error(404, "no such vow");
        o.addProperty("is_done", true);
        return Res.ok(copy(o, "owner"));
    }

    // ---------------------------------------------------------------- will

    /** POST api/will/info (content) stores it; GET api/will/info returns it. */
    synchronized Res will(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        if (r.method.equals("POST")) {
            if (!r.has("content")) return Res.error(400, "content is required");
            JsonObject o = new JsonObject();
            o.addProperty("content", r.p("content"));
            o.addProperty("created_at", Dates.now());
            wills.put(phone, o);
            return Res.json(201, o.deepCopy());
        }
        JsonObject o = wills.get(phone);
        return o == null ? Res.error(404, "no will stored") : Res.ok(o.deepCopy());
    }

    // ---------------------------------------------------------------- diary (memories)

    private static JsonObject diaryOut(JsonObject o) {
        return copy(o, "owner");
    }

    /** POST (new) and PUT (id) api/content/diary, multipart title, is_favorite, memory_date, content. */
    synchronized Res saveDiary(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o;
        if (r.method.equals("PUT")) {
            o = own(diaries, phone, r.p("id"));
            if (o == null) return Res.error(404, "no such memory");
        } else {
            if (!r.has("title")) return Res.error(400, "title is required");
            o = new JsonObject();
            int id = id();
            o.addProperty("id", id);
            o.addProperty("owner", phone);
            o.addProperty("created_at", Dates.now());
            o.addProperty("is_favorite", false);
            JsonObject content = new JsonObject();
            content.addProperty("id", id);
            content.addProperty("type", "full");
            content.addProperty("title", "");
            content.addProperty("subtitle", "");
            content.addProperty("text", "");
            o.add("content", content);
        }
        JsonObject content = o.getAsJsonObject("content");
        if (r.has("title")) content.addProperty("title", r.p("title"));
        if (r.has("content")) content.addProperty("text", r.p("content"));
        if (r.has("is_favorite")) o.addProperty("is_favorite", Boolean.parseBoolean(r.p("is_favorite").trim()));
        if (r.has("memory_date")) o.addProperty("memory_date", r.p("memory_date"));
        for (Map.Entry<String, Req.Part> file : r.files.entrySet()) {
            String name = "diary" + str(o, "id") + "-" + file.getValue().fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            files.keep(name, file.getValue());
            content.addProperty("poster", base + "media/diary/" + name);
            content.addProperty("poster_url", base + "media/diary/" + name);
        }
        if (r.method.equals("POST")) {
            diaries.add(o);
            return Res.json(201, diaryOut(o));
        }
        return Res.ok(diaryOut(o));
    }

    /** DELETE api/content/diary ?id */
    synchronized Res deleteDiary(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o = own(diaries, phone, r.p("id"));
        if (o == null) return Res.error(404, "no such memory");
        diaries.remove(o);
        return Res.empty(200);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "created_at")))
                .thenComparingInt(o -> num(o, "id", 0)).reversed());
        return out;
    }

    /** GET api/content/diary/list ?offset&limit[&favorite]: everyone's memories, newest first. */
    synchronized Res publicDiaries(Req r) {
        List<JsonObject> items = where(newestFirst(diaries), r, "favorite", "is_favorite");
        return Res.ok(out(page(items, r), "owner"));
    }

    /** GET api/content/diary ?offset&limit: the caller's memories. */
    synchronized Res myDiaries(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        return Res.ok(out(page(newestFirst(owned(diaries, phone)), r), "owner"));
    }

    /** GET api/content/diary/item ?id */
    synchronized Res diary(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o = own(diaries, phone, r.p("id"));
        return o == null ? Res.error(404, "no such memory") : Res.ok(diaryOut(o));
    }

    // ---------------------------------------------------------------- user videos

    private JsonObject videoOut(JsonObject o, String phone, boolean withSimilar) {
        JsonObject c = copy(o, "owner", "category", "tags");
        String id = str(o, "id");
        c.addProperty("like", phone != null && likes.getOrDefault(id, Set.of()).contains(phone));
        Integer commentId = null;
        if (phone != null) {
            for (JsonObject m : comments) {
                if ("video".equals(str(m, "zone_type")) && id.equals(str(m, "zone_id"))
                        && phone.equals(str(m, "owner"))) {
                    commentId = num(m, "id", 0);
                }
            }
        }
        c.addProperty("comment_id", commentId);
        JsonObject user = new JsonObject();
        user.addProperty("fullname", fullname(str(o, "owner")));
        c.add("user", user);
        JsonArray similar = new JsonArray();
        if (withSimilar) {
            List<JsonObject> others = filter(published(), v -> !id.equals(str(v, "id")));
            String category = str(o, "category");
            others.sort(Comparator.comparingInt(v -> String.valueOf(category).equals(str(v, "category")) ? 0 : 1));
            for (JsonObject v : others.subList(0, Math.min(5, others.size()))) similar.add(videoOut(v, phone, false));
        }
        c.add("similar", similar);
        return c;
    }

    /** Videos that have a title (uploads get theirs with the second step). */
    private List<JsonObject> published() {
        return filter(newestFirst(videos), v -> {
            String title = str(v.getAsJsonObject("content"), "title");
            return title != null && !title.isEmpty();
        });
    }

    private JsonArray videosOut(List<JsonObject> items, String phone) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(videoOut(o, phone, false));
        return a;
    }

    /** GET api/content/user/list ?offset&limit: everyone's published videos, newest first. */
    synchronized Res publicVideos(Req r) {
        return Res.ok(videosOut(page(published(), r), null));
    }

    /** GET api/content/user ?offset&limit: the caller's videos. */
    synchronized Res myVideos(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        return Res.ok(videosOut(page(newestFirst(owned(videos, phone)), r), phone));
    }

    /** GET api/content/user/info ?id: counts a view. */
    synchronized Res video(Req r) {
        JsonObject o = byId(videos, r.p("id"));
        if (o == null) return Res.error(404, "no such video");
        o.addProperty("views", num(o, "views", 0) + 1);
        return Res.ok(videoOut(o, caller(r), true));
    }

    /** POST api/content/user, multipart part "file": stores the video; {"id": ...} */
    synchronized Res uploadVideo(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        Req.Part file = r.files.get("file");
        if (file == null && !r.files.isEmpty()) file = r.files.values().iterator().next();
        if (file == null || file.data.length == 0) return Res.error(400, "no file sent");
        int id = id();
        String name = file.fileName;
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".mp4";
        String stored = files.keep("video" + id + ext.replaceAll("[^a-z0-9.]", ""), file);
        JsonObject v = new JsonObject();
        v.addProperty("title", "");
        v.addProperty("poster", base + "media/user/video" + id + ".png");
        v.addProperty("video_url", base + "media/user/" + stored);
        v.addProperty("video", base + "media/user/" + stored);
        v.addProperty("length", 1);
        v.addProperty("size", (int) Math.max(1, Math.ceil(file.data.length / 1_000_000.0)));
        v.addProperty("created_at", Dates.now());
        JsonArray list = new JsonArray();
        list.add(v);
        JsonObject content = new JsonObject();
        content.addProperty("id", id);
        content.addProperty("title", "");
        content.addProperty("type", "video");
        content.add("videos", list);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("owner", phone);
        o.addProperty("views", 0);
        o.addProperty("created_at", Dates.now());
        o.add("content", content);
        videos.add(o);
        // The upload's answer offers its thumbnails (the id names the video, so the PUT finds it)
        // and the categories to choose from.
        JsonObject answer = videoOut(o, phone, false);
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("id", String.valueOf(id));
        thumbnail.add("url", v.get("poster"));
        JsonArray thumbnails = new JsonArray();
        thumbnails.add(thumbnail);
        answer.add("thumbnails", thumbnails);
        answer.add("categories", videoCategories.deepCopy());
        return Res.json(201, answer);
    }

    /** PUT api/content/user (title, category, tags..., id): the second upload step. */
    synchronized Res describeVideo(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o = own(videos, phone, r.p("id"));
        if (o == null) return Res.error(404, "no such video");
        JsonObject content = o.getAsJsonObject("content");
        if (r.has("title")) {
            content.addProperty("title", r.p("title"));
            content.getAsJsonArray("videos").get(0).getAsJsonObject().addProperty("title", r.p("title"));
        }
        if (r.has("category")) o.addProperty("category", r.p("category"));
        JsonArray tags = new JsonArray();
        for (String t : r.all("tags")) tags.add(t);
        o.add("tags", tags);
        return Res.ok(videoOut(o, phone, false));
    }

    /** POST api/content/user/delete (id): only the owner may delete. */
    synchronized Res deleteVideo(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o = byId(videos, r.p("id"));
        if (o == null) return Res.error(404, "no such video");
        if (!phone.equals(str(o, "owner"))) return Res.error(403, "only its sender may delete a video");
        videos.remove(o);
        String url = str(o.getAsJsonObject("content").getAsJsonArray("videos").get(0).getAsJsonObject(), "video_url");
        if (url != null) files.drop(url.substring(url.lastIndexOf('/') + 1));
        return Res.empty(200);
    }

    /** POST (form id) adds, DELETE (query id) removes the caller's like. */
    synchronized Res like(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        JsonObject o = byId(videos, r.p("id"));
        if (o == null) return Res.error(404, "no such video");
        Set<String> set = likes.computeIfAbsent(str(o, "id"), k -> new LinkedHashSet<>());
        if (r.method.equals("DELETE")) set.remove(phone);
        else set.add(phone);
        JsonObject result = new JsonObject();
        result.addProperty("like", set.contains(phone));
        result.addProperty("likes", set.size());
        return Res.ok(result);
    }

    // ---------------------------------------------------------------- comments

    private JsonObject commentOut(JsonObject o) {
        JsonObject c = copy(o, "owner");
        JsonObject user = new JsonObject();
        user.addProperty("fullname", fullname(str(o, "owner")));
        c.add("user", user);
        return c;
    }

    /** GET api/comment/list ?zone_id&zone_type&page&page_size: newest first. */
    synchronized Res comments(Req r) {
        List<JsonObject> items = where(where(newestFirst(comments), r, "zone_id", "zone_id"), r, "zone_type", "zone_type");
        JsonArray a = new JsonArray();
        for (JsonObject o : page(items, r, "page", "page_size")) a.add(commentOut(o));
        return Res.ok(a);
    }

    /** POST api/comment/item (zone_id, zone_type, message); PUT (id, message) by its writer. */
    synchronized Res comment(Req r) {
        String phone = caller(r);
        if (phone == null) return signInFirst();
        String message = r.p("message");
        if (message == null || message.trim().isEmpty()) return Res.error(400, "empty message");
        if (r.method.equals("PUT")) {
            JsonObject o = own(comments, phone, r.p("id"));
            if (o == null) return Res.error(404, "no such comment");
            o.addProperty("message", message);
            return Res.ok(commentOut(o));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id());
        o.addProperty("zone_id", r.i("zone_id", 0));
        o.addProperty("zone_type", r.p("zone_type"));
        o.addProperty("message", message);
        o.addProperty("owner", phone);
        o.addProperty("created_at", Dates.now());
        comments.add(o);
        return Res.json(201, commentOut(o));
    }

    // ---------------------------------------------------------------- per device

    /** The ids a device has bookmarked for a type ("category" or "picture"). */
    synchronized Set<String> bookmarks(String deviceId, String type) {
        if (deviceId == null) return Set.of();
        return new LinkedHashSet<>(bookmarks.getOrDefault(deviceId + "|" + type, Set.of()));
    }

    /** POST api/user/add/bookmark (device_id, type, item_ids...) and remove/bookmark (item_id...). */
    synchronized Res bookmark(Req r, boolean add) {
        String device = r.p("device_id");
        String type = r.p("type");
        if (device == null || type == null) return Res.error(400, "device_id and type are required");
        Set<String> set = bookmarks.computeIfAbsent(device + "|" + type, k -> new LinkedHashSet<>());
        for (String id : r.all(add ? "item_ids" : "item_id")) {
            if (add) set.add(id.trim());
            else set.remove(id.trim());
        }
        JsonObject o = success(true);
        JsonArray ids = new JsonArray();
        for (String id : set) ids.add(id);
        o.add("item_ids", ids);
        return Res.ok(o);
    }

    /** POST api/user/sendfirebasetoken: upsert by device_id. */
    synchronized Res pushToken(Req r) {
        String device = r.p("device_id");
        JsonObject o = new JsonObject();
        o.addProperty("registration_id", r.p("registration_id"));
        o.addProperty("device_id", device);
        o.addProperty("platform", r.p("platform"));
        o.addProperty("version_code", r.i("version_code", 0));
        o.addProperty("updated_at", Dates.now());
        pushTokens.put(String.valueOf(device), o);
        return Res.ok(o.deepCopy());
    }

    // ---------------------------------------------------------------- analytics

    /** POST event/add/ (header application, form data encrypted for AnalyticsKey): stores and returns the event row, data read. */
    synchronized Res analyticsEvent(Req r) {
        String data = AnalyticsKey.decrypt(r.p("data"));
        if (data == null) return Res.error(400, "data is not encrypted with the analytics key");
        JsonObject o = new JsonObject();
        o.addProperty("id", events.size() + 1);
        o.addProperty("client", "");
        o.addProperty("application", r.header("application"));
        o.addProperty("detail", data);
        o.addProperty("type", "");
        o.addProperty("created", Dates.now());
        events.add(o);
        return Res.ok(o.deepCopy());
    }

    /** The analytics events received, oldest first. */
    synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** POST application/client_detail/ adds, PUT application/client_detail updates the last one. */
    synchronized Res analyticsClient(Req r) {
        JsonObject o;
        if (r.method.equals("PUT") && !clients.isEmpty()) {
            o = clients.get(clients.size() - 1);
        } else {
            o = new JsonObject();
            o.addProperty("id", clients.size() + 1);
            o.addProperty("username", "");
            o.addProperty("client", "");
            o.addProperty("created", Dates.now());
            clients.add(o);
        }
        o.addProperty("application", r.header("application"));
        o.addProperty("detail", r.p("data"));
        return Res.ok(o.deepCopy());
    }

}
