// Stands in for: the read-only catalogue of the app's content API server (not available here):
// menus, categories, contents, persons, books and their parts (Quran suras, verses and
// translations, interpretations, hadith), daily deeds, calendar events, pictures, news, ringtones,
// azan sounds, notifications, places, poems, banners and the config. Everything but the list of
// the 114 suras (below) comes from seed.json; each list is filtered by the query parameters the
// app sends and paged by page index (items offset*limit .. offset*limit+limit-1).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

final class Catalogue {

    private final JsonObject config;
    private final List<JsonObject> menus;
    private final List<JsonObject> banners;
    private final List<JsonObject> categories;
    private final Map<String, JsonObject> categoryInfos = new LinkedHashMap<>();
    private final List<JsonObject> contents;
    private final List<JsonObject> persons;
    private final List<JsonObject> books;
    private final List<JsonObject> parts;
    private final List<JsonObject> daily;
    private final List<JsonObject> events;
    private final List<JsonObject> pictures;
    private final List<JsonObject> news;
    private final List<JsonObject> ringtones;
    private final List<JsonObject> azans;
    private final List<JsonObject> notifications;
    private final List<JsonObject> locations;
    private final List<JsonObject> nazri;
    private final List<JsonObject> poems;
    private final Random random = new Random();

    Catalogue(JsonObject seed, String base) {
        config = seed.getAsJsonObject("config");
        menus = list(seed, "menus");
        banners = list(seed, "banners");
        categories = list(seed, "categories");
        for (JsonObject info : list(seed, "category_info")) categoryInfos.put(str(info, "id"), info);
        contents = list(seed, "contents");
        persons = list(seed, "persons");
        books = list(seed, "books");
        parts = list(seed, "parts");
        daily = list(seed, "daily");
        events = list(seed, "events");
        pictures = list(seed, "pictures");
        news = list(seed, "news");
        ringtones = list(seed, "ringtones");
        azans = list(seed, "azans");
        notifications = list(seed, "notifications");
        locations = list(seed, "locations");
        nazri = list(seed, "nazri");
        poems = list(seed, "poems");
        addQuran(seed.getAsJsonObject("quran"));
        // Fields the app reads without a null check are always sent: missing ones get defaults.
        fill(menus, "{enable:true,icon_color:'#00796B',badge_color:'#FFFFFF',background_color:'#FFFFFF',"
                + "type_id:'0',lock:false,partId:'',sub_type:''}");
        for (JsonObject m : menus) {
            String icon = str(m, "icon");
            if (icon != null && !icon.contains("/")) m.addProperty("icon", base + "media/icon/" + icon + ".png");
        }
        fill(categories, "{icon_id:'',region_type:'',order:0,number:0,part_number:0,has_child:false,has_sub:false,"
                + "has_besm:false,has_voice:false,juz:[],hizb:[],compress_size:0}");
        for (JsonObject c : categories) {
            if (!c.has("title")) c.add("title", c.get("name"));
            if (!c.has("image")) c.addProperty("image", base + "media/category/" + str(c, "id") + ".jpg");
            if (!c.has("icon")) c.addProperty("icon", base + "media/category/" + str(c, "id") + ".png");
        }
        String partDefaults = "{page:0,top_description:'',bottom_description:'',translation:[],interpretation:[],hizb:'',juz:'',author:''}";
        fill(parts, partDefaults);
        for (JsonObject d : daily) fill(list(d, "part"), partDefaults);
        fill(contents, "{subtitle:'',text:'',type:'full',is_bottom:false,photos:[],videos:[],audios:[],origin_url:'',vocalist_photo:''}");
        for (JsonObject c : contents) {
            if (!c.has("poster")) c.addProperty("poster", base + "media/content/" + str(c, "id") + ".jpg");
            if (!c.has("poster_url")) c.add("poster_url", c.get("poster"));
        }
        fill(persons, "{language:'persian',raio:'1.0',file_size:'35',file_number:114}");
        for (JsonObject p : persons) {
            if (!p.has("picture")) p.addProperty("picture", base + "media/person/" + str(p, "id") + ".jpg");
            if (!p.has("demo")) p.addProperty("demo", base + "cdn/" + str(p, "username") + "_033056.mp3");
        }
        for (JsonObject part : parts) {
            JsonObject category = byId(categories, str(part, "category_id"));
            if (category != null && !part.has("category")) part.add("category", categoryModel(category));
        }
    }

    // ---------------------------------------------------------------- seed helpers

    /** Adds each default field (lenient JSON) that an item lacks. */
    static void fill(List<JsonObject> items, String defaults) {
        JsonObject d = parse(defaults);
        for (JsonObject o : items) {
            for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray array = seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    /** A field as text; whole numbers lose their ".0"; arrays, objects and null give null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            if (d == Math.rint(d) && !Double.isInfinite(d)) return String.valueOf((long) d);
        }
        return p.getAsString();
    }

    /** True when the field equals the value, or, for an array field, holds it. */
    static boolean matches(JsonObject o, String key, String value) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive() && same(text(item), value)) return true;
            }
            return false;
        }
        return same(str(o, key), value);
    }

    private static String text(JsonElement e) {
        JsonObject holder = new JsonObject();
        holder.add("v", e);
        return str(holder, "v");
    }

    private static boolean same(String a, String b) {
        if (a == null || b == null) return false;
        if (a.equals(b)) return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
    }

    static int num(JsonObject o, String key, int fallback) {
        String s = str(o, key);
        if (s == null) return fallback;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JsonObject byId(List<JsonObject> items, String id) {
        if (id == null) return null;
        for (JsonObject o : items) {
            if (same(str(o, "id"), id)) return o;
        }
        return null;
    }

    /** Keeps the items whose field equals the query parameter, when the parameter was sent. */
    static List<JsonObject> where(List<JsonObject> items, Req r, String param, String field) {
        String value = r.p(param);
        if (value == null) return items;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (matches(o, field, value)) out.add(o);
        }
        return out;
    }

    static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (keep.test(o)) out.add(o);
        }
        return out;
    }

    /**
     * One page: items [offset*limit, offset*limit+limit). Without a limit parameter the whole
     * list is returned; a limit without offset gives the first page.
     */
    static List<JsonObject> page(List<JsonObject> items, Req r, String offsetParam, String limitParam) {
        if (!r.has(limitParam)) return items;
        int limit = Math.max(0, r.i(limitParam, 0));
        long from = (long) Math.max(0, r.i(offsetParam, 0)) * limit;
        if (from >= items.size()) return Collections.emptyList();
        return items.subList((int) from, (int) Math.min(items.size(), from + limit));
    }

    static List<JsonObject> page(List<JsonObject> items, Req r) {
        return page(items, r, "offset", "limit");
    }

    /** Copies of the items without the listed server-side fields. */
    static JsonArray out(List<JsonObject> items, String... hidden) {
        JsonArray array = new JsonArray();
        for (JsonObject o : items) array.add(copy(o, hidden));
        return array;
    }

    static JsonObject copy(JsonObject o, String... hidden) {
        JsonObject c = o.deepCopy();
        for (String key : hidden) c.remove(key);
        return c;
    }

    private static List<JsonObject> sortedBy(List<JsonObject> items, String field) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingInt(o -> num(o, field, 0)));
        return out;
    }

    // ---------------------------------------------------------------- Quran

    // The 114 suras in order (public facts of the Quran): Arabic names, the Medinan ones, and the
    // page and hizb (of 60) each begins on in the Medina mushaf; the juz is (hizb + 1) / 2.
    private static final String[] SURA_NAMES = ("الفاتحة,البقرة,آل عمران,النساء,المائدة,الأنعام,الأعراف," +
            "الأنفال,التوبة,يونس,هود,يوسف,الرعد,إبراهيم,الحجر,النحل,الإسراء,الكهف,مريم,طه," +
            "الأنبياء,الحج,المؤمنون,النور,الفرقان,الشعراء,النمل,القصص,العنكبوت," +
            "الروم,لقمان,السجدة,الأحزاب,سبإ,فاطر,يس,الصافات,ص,الزمر,غافر,فصلت," +
            "الشورى,الزخرف,الدخان,الجاثية,الأحقاف,محمد,الفتح,الحجرات,ق,الذاريات," +
            "الطور,النجم,القمر,الرحمن,الواقعة,الحديد,المجادلة,الحشر,الممتحنة,الصف," +
            "الجمعة,المنافقون,التغابن,الطلاق,التحريم,الملك,القلم,الحاقة,المعارج," +
            "نوح,الجن,المزمل,المدثر,القيامة,الإنسان,المرسلات,النبإ,النازعات,عبس," +
            "التكوير,الإنفطار,المطففين,الإنشقاق,البروج,الطارق,الأعلى,الغاشية,الفجر," +
            "البلد,الشمس,الليل,الضحى,الشرح,التين,العلق,القدر,البينة,الزلزلة," +
            "العاديات,القارعة,التكاثر,العصر,الهمزة,الفيل,قريش,الماعون,الكوثر," +
            "الكافرون,النصر,المسد,الإخلاص,الفلق,الناس").split(",");
    private static final List<Integer> MADANI = List.of(2, 3, 4, 5, 8, 9, 13, 22, 24, 33, 47, 48, 49, 55,
            57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 76, 98, 99, 110);
    private static final int[] SURA_PAGES = {1, 2, 50, 77, 106, 128, 151, 177, 187, 208, 221, 235,
            249, 255, 262, 267, 282, 293, 305, 312, 322, 332, 342, 350, 359, 367, 377, 385, 396,
            404, 411, 415, 418, 428, 434, 440, 446, 453, 458, 467, 477, 483, 489, 496, 499, 502,
            507, 511, 515, 518, 520, 523, 526, 528, 531, 534, 537, 542, 545, 549, 551, 553, 554,
            556, 558, 560, 562, 564, 566, 568, 570, 572, 574, 575, 577, 578, 580, 582, 583, 585,
            586, 587, 587, 589, 590, 591, 591, 592, 593, 594, 595, 595, 596, 596, 597, 597, 598,
            598, 599, 599, 600, 600, 601, 601, 601, 602, 602, 602, 603, 603, 603, 604, 604, 604};
    private static final int[] SURA_HIZBS = {1, 1, 5, 8, 11, 13, 16, 18, 19, 21, 22, 24, 25, 26, 27,
            27, 29, 30, 31, 32, 33, 34, 35, 35, 36, 37, 38, 39, 40, 41, 41, 42, 42, 43, 44, 44, 45,
            46, 46, 47, 48, 49, 49, 50, 50, 51, 51, 51, 52, 52, 52, 53, 53, 53, 54, 54, 54, 55, 55,
            55, 55, 56, 56, 56, 56, 56, 57, 57, 57, 57, 57, 58, 58, 58, 58, 58, 58, 59, 59, 59, 59,
            59, 59, 59, 59, 59, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
            60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60};

    /**
     * Turns the compact Quran seed into sura categories and verse parts, one part per verse and
     * translator, so that verses can be read per translator ("author"). All 114 suras go out in
     * order, since the app takes a sura's number from its place in the list: those the seed leaves
     * out are made from the table above and hold the seed's one sample verse.
     */
    private void addQuran(JsonObject quran) {
        Map<Integer, JsonObject> given = new LinkedHashMap<>();
        for (JsonObject s : list(quran, "suras")) given.put(num(s, "number", 0), s);
        for (int n = 1; n <= 114; n++) {
            JsonObject sura = given.get(n);
            if (sura == null) {
                sura = parse("{verses:[]}");
                sura.getAsJsonArray("verses").add(quran.get("sample_verse"));
                sura.addProperty("id", n);
                sura.addProperty("number", n);
                sura.addProperty("name", SURA_NAMES[n - 1]);
                sura.addProperty("has_besm", n != 1 && n != 9);
                sura.addProperty("region_type", MADANI.contains(n) ? "madani" : "makki");
                sura.addProperty("page", SURA_PAGES[n - 1]);
                sura.addProperty("juz", String.valueOf((SURA_HIZBS[n - 1] + 1) / 2));
                sura.addProperty("hizb", String.valueOf(SURA_HIZBS[n - 1]));
            }
            JsonArray verses = sura.getAsJsonArray("verses");
            JsonObject category = parse("{type:'sura',has_voice:true}");
            for (String k : new String[]{"id", "name", "number", "region_type", "has_besm"}) category.add(k, sura.get(k));
            category.add("order", sura.get("number"));
            category.addProperty("part_number", verses.size());
            category.add("juz", strings(str(sura, "juz")));
            category.add("hizb", strings(str(sura, "hizb")));
            categories.add(category);
            int number = num(sura, "number", 0);
            for (int v = 0; v < verses.size(); v++) {
                JsonObject verse = verses.get(v).getAsJsonObject();
                for (Map.Entry<String, JsonElement> t : verse.getAsJsonObject("translation").entrySet()) {
                    JsonObject part = parse("{type:'quran'}");
                    part.addProperty("part_id", number * 1000 + v + 1);
                    part.addProperty("number", v + 1);
                    part.add("text", verse.get("text"));
                    part.add("translation", strings(t.getValue().getAsString()));
                    if (verse.has("interpretation")) part.add("interpretation", verse.get("interpretation"));
                    part.addProperty("author", t.getKey());
                    for (String k : new String[]{"page", "hizb", "juz"}) part.add(k, sura.get(k));
                    part.add("book_id", quran.get("book_id"));
                    part.add("category_id", sura.get("id"));
                    part.add("sura_number", sura.get("number"));
                    parts.add(part);
                }
            }
        }
    }

    private static JsonArray strings(String value) {
        JsonArray a = new JsonArray();
        if (value != null) a.add(value);
        return a;
    }

    /** A category as the app's Category model reads it inside a part (parent is a list). */
    private static JsonObject categoryModel(JsonObject c) {
        JsonObject m = parse("{is_bookmark:false,parent:[]}");
        for (String k : new String[]{"id", "name", "number", "type", "region_type", "juz", "hizb", "part_number", "has_besm", "icon"}) {
            m.add(k, c.get(k));
        }
        if (c.has("parent")) m.getAsJsonArray("parent").add(c.get("parent"));
        m.add("categoryOrder", c.get("order"));
        return m;
    }

    /** How many parts a prayer category holds (its daily entries' parts, or its own parts). */
    int partCount(int categoryId) {
        int count = 0;
        for (JsonObject d : daily) {
            if (num(d, "category_id", -1) == categoryId) count += d.getAsJsonArray("part").size();
        }
        for (JsonObject p : parts) {
            if (num(p, "category_id", -1) == categoryId) count++;
        }
        return count;
    }

    // ---------------------------------------------------------------- endpoints

    /** GET api/user/config */
    Res config() {
        return Res.ok(config.deepCopy());
    }

    /** GET api/menu/list ?place_type= | ?parent= ; enabled items in their order. */
    Res menus(Req r) {
        List<JsonObject> items = where(where(menus, r, "place_type", "place_type"), r, "parent", "parent");
        items = filter(items, o -> !o.has("enable") || flag(o, "enable"));
        return Res.ok(out(sortedBy(items, "order")));
    }

    /** GET api/banner/list ?place_type&show_type | ?type&type_id */
    Res banners(Req r) {
        List<JsonObject> items = banners;
        for (String key : new String[]{"place_type", "show_type", "type", "type_id"}) items = where(items, r, key, key);
        return Res.ok(out(items));
    }

    /**
     * GET api/category/list: type, parent, name (part of the name), disable=1 (leave out disabled
     * rows), order ("-..." or "desc" reverses), device_id (is_bookmark from that device's
     * bookmarks), offset/limit.
     */
    Res categories(Req r, Set<String> bookmarked) {
        List<JsonObject> items = where(where(categories, r, "type", "type"), r, "parent", "parent");
        String name = r.p("name");
        if (name != null) {
            items = filter(items, o -> {
                String n = str(o, "name");
                return n != null && n.contains(name);
            });
        }
        if (r.i("disable", 0) == 1) items = filter(items, o -> !flag(o, "disable"));
        items = sortedBy(items, "order");
        String order = r.p("order");
        if (order != null && (order.startsWith("-") || order.equalsIgnoreCase("desc"))) Collections.reverse(items);
        return marked(out(page(items, r), "parent", "disable"), "is_bookmark", bookmarked);
    }

    /** The items with the field telling whether the device has bookmarked each. */
    private static Res marked(JsonArray items, String field, Set<String> bookmarked) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty(field, bookmarked.contains(str(o, "id")));
        }
        return Res.ok(items);
    }

    /** GET api/category/info ?id [&offset&limit]: the tabs of a media category, data paged. */
    Res categoryInfo(Req r) {
        JsonObject info = categoryInfos.get(r.p("id"));
        if (info == null) return Res.error(404, "category not found");
        JsonObject result = new JsonObject();
        result.add("type", info.get("type"));
        JsonObject tabs = new JsonObject();
        for (Map.Entry<String, JsonElement> tab : info.getAsJsonObject("tabs").entrySet()) {
            JsonObject source = tab.getValue().getAsJsonObject();
            JsonObject t = new JsonObject();
            t.add("has_child", source.get("has_child"));
            t.add("data", out(page(list(source, "data"), r)));
            tabs.add(tab.getKey(), t);
        }
        result.add("tabs", tabs);
        return Res.ok(result);
    }

    /** GET api/content/list ?category [&offset&limit] */
    Res contents(Req r) {
        return Res.ok(out(page(where(contents, r, "category", "category"), r), "persons", "person_id"));
    }

    /** GET api/content/info ?id */
    Res content(Req r) {
        JsonObject c = byId(contents, r.p("id"));
        return c == null ? Res.error(404, "content not found") : Res.ok(copy(c, "persons", "person_id"));
    }

    /** GET api/content/contentaudio ?person_id&category_id: that person's contents in a category (0: in any). */
    Res personAudios(Req r) {
        List<JsonObject> byPerson = where(contents, r, "person_id", "person_id");
        List<JsonObject> items = "0".equals(r.p("category_id")) ? byPerson : where(byPerson, r, "category_id", "category");
        return Res.ok(out(items, "persons", "person_id"));
    }

    /** GET api/content/person ?content_id: the persons of a content. */
    Res contentPersons(Req r) {
        JsonObject c = byId(contents, r.p("content_id"));
        List<JsonObject> items = c == null ? List.of() : filter(persons, p -> matches(c, "persons", str(p, "id")));
        return Res.ok(out(items, "categories", "books", "activity_type"));
    }

    /**
     * GET api/content/audio ?ghari&type&category[&start]: the audios of the contents in a
     * category (of that content type, by the person with that user name), from item start on.
     */
    Res audios(Req r) {
        List<JsonObject> items = contents;
        if (r.has("category") && r.i("category", 0) != 0) items = where(items, r, "category", "category");
        items = where(items, r, "type", "type");
        String ghari = r.p("ghari");
        if (ghari != null) {
            JsonObject person = null;
            for (JsonObject p : persons) {
                if (ghari.equals(str(p, "username"))) person = p;
            }
            String id = person == null ? "-1" : str(person, "id");
            items = filter(items, o -> matches(o, "person_id", id));
        }
        JsonArray result = new JsonArray();
        for (JsonObject c : items) {
            if (c.has("audios")) result.addAll(c.getAsJsonArray("audios"));
        }
        int start = Math.max(0, r.i("start", 0));
        JsonArray from = new JsonArray();
        for (int i = start; i < result.size(); i++) from.add(result.get(i).deepCopy());
        return Res.ok(from);
    }

    /** GET api/person/list ?activity_type [&offset&limit | &book_id] */
    Res persons(Req r) {
        List<JsonObject> items = where(where(persons, r, "activity_type", "activity_type"), r, "book_id", "books");
        return Res.ok(out(page(items, r), "categories", "books", "activity_type"));
    }

    /** GET api/person/mafatih ?category: reciters who recorded that prayer. */
    Res prayerReciters(Req r) {
        List<JsonObject> items = where(filter(persons, o -> "mafatih".equals(str(o, "activity_type"))), r, "category", "categories");
        return Res.ok(out(items, "categories", "books", "activity_type"));
    }

    /** GET api/category/person ?person: the prayers a reciter recorded. */
    Res reciterPrayers(Req r) {
        JsonObject person = byId(persons, r.p("person"));
        List<JsonObject> items = new ArrayList<>();
        if (person != null && person.has("categories")) {
            for (JsonElement id : person.getAsJsonArray("categories")) {
                JsonObject c = byId(categories, text(id));
                if (c != null) items.add(c);
            }
        }
        return Res.ok(out(items, "parent", "disable"));
    }

    /** GET api/category/voice ?limit&offset: prayers that have recitations. */
    Res voicedCategories(Req r) {
        List<JsonObject> items = filter(categories, o -> flag(o, "has_voice") && !"sura".equals(str(o, "type")));
        return Res.ok(out(page(sortedBy(items, "order"), r), "parent", "disable"));
    }

    /** GET api/book/list ?category: the books (e.g. interpretations) of a category. */
    Res books(Req r) {
        return Res.ok(out(where(books, r, "category", "category"), "category"));
    }

    /**
     * GET api/book/part/list: filtered by category_id, author, type, book_id, page_number,
     * sura_number, hizb_number, juz_number; start and find leave out parts numbered below them;
     * then paged.
     */
    Res parts(Req r) {
        List<JsonObject> items = parts;
        items = where(items, r, "category_id", "category_id");
        items = where(items, r, "author", "author");
        items = where(items, r, "type", "type");
        items = where(items, r, "book_id", "book_id");
        items = where(items, r, "page_number", "page");
        items = where(items, r, "sura_number", "sura_number");
        items = where(items, r, "hizb_number", "hizb");
        items = where(items, r, "juz_number", "juz");
        for (String key : new String[]{"start", "find"}) {
            int from = r.i(key, 0);
            if (from > 0) items = filter(items, o -> num(o, "number", 0) >= from);
        }
        return Res.ok(out(page(items, r)));
    }

    /** GET api/book/part ?part_id */
    Res part(Req r) {
        String id = r.p("part_id");
        for (JsonObject p : parts) {
            if (same(str(p, "part_id"), id)) return Res.ok(p.deepCopy());
        }
        return Res.error(404, "part not found");
    }

    /**
     * GET api/book/search ?part&book_name: parts of the named book whose text or translation
     * holds the words, one per verse.
     */
    Res search(Req r) {
        String words = r.p("part");
        if (words == null || words.trim().isEmpty()) return Res.ok(new JsonArray());
        String bookName = r.p("book_name");
        List<String> bookIds = new ArrayList<>();
        for (JsonObject b : books) {
            if (bookName == null || bookName.equals(str(b, "name"))) bookIds.add(str(b, "id"));
        }
        List<String> seen = new ArrayList<>();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : parts) {
            if (!bookIds.contains(str(p, "book_id")) || seen.contains(str(p, "part_id"))) continue;
            String all = str(p, "text") + " " + p.get("translation");
            if (all.contains(words.trim())) {
                seen.add(str(p, "part_id"));
                found.add(p);
            }
        }
        return Res.ok(out(found));
    }

    /** GET api/daily/info ?category_id */
    Res daily(Req r) {
        return Res.ok(out(where(daily, r, "category_id", "category_id"), "category_id"));
    }

    /**
     * GET api/calender/info: today's events, by today's Persian date ("jalali": "MM-dd") or by
     * weekday ("weekday": 1 Monday .. 7 Sunday) in Tehran time.
     */
    Res todayEvents() {
        int[] j = Dates.todayJalali();
        String today = String.format("%02d-%02d", j[1], j[2]);
        int weekday = LocalDate.now(Dates.LOCAL).getDayOfWeek().getValue();
        List<JsonObject> items = filter(events, o -> today.equals(str(o, "jalali")) || num(o, "weekday", 0) == weekday);
        return Res.ok(out(items, "jalali", "weekday"));
    }

    /** GET api/calender/year: every event. */
    Res yearEvents() {
        return Res.ok(out(events));
    }

    /** GET api/picture/list ?category&limit&offset&device_id */
    Res pictures(Req r, Set<String> bookmarked) {
        return marked(out(page(where(pictures, r, "category", "category"), r), "category"), "bookmark", bookmarked);
    }

    /** GET api/picture/bookmarks ?device_id */
    Res bookmarkedPictures(Set<String> bookmarked) {
        return marked(out(filter(pictures, o -> bookmarked.contains(str(o, "id"))), "category"), "bookmark", bookmarked);
    }

    Res news(Req r) {
        return Res.ok(out(page(news, r)));
    }

    Res ringtones(Req r) {
        return Res.ok(out(page(ringtones, r)));
    }

    Res azans() {
        return Res.ok(out(azans));
    }

    Res notifications(Req r) {
        return Res.ok(out(page(notifications, r)));
    }

    /** POST api/poem/hafezpoem/: one stored poem at random. */
    Res poem() {
        return Res.ok(poems.get(random.nextInt(poems.size())).deepCopy());
    }

    /**
     * GET /api/location ?latitude&longitude&radius(metres)&size: places within the radius,
     * nearest first, at most size of them, as {"data": [...]}.
     */
    Res places(Req r) {
        List<JsonObject> near = near(locations, r, o -> {
            JsonArray c = o.getAsJsonObject("location").getAsJsonArray("coordinates");
            return new double[]{c.get(1).getAsDouble(), c.get(0).getAsDouble()};
        });
        JsonObject result = new JsonObject();
        result.add("data", out(near));
        return Res.ok(result);
    }

    /** GET /api/nazriyab/list ?latitude&longitude&radius&size: vow-giving places nearby. */
    Res vowPlaces(Req r) {
        return Res.ok(out(near(nazri, r, o -> new double[]{o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()})));
    }

    private interface LatLon {
        double[] of(JsonObject o);
    }

    private static List<JsonObject> near(List<JsonObject> items, Req r, LatLon position) {
        double lat = r.d("latitude", 0);
        double lon = r.d("longitude", 0);
        double radius = r.d("radius", Double.MAX_VALUE);
        int size = r.i("size", Integer.MAX_VALUE);
        List<JsonObject> inside = new ArrayList<>();
        Map<JsonObject, Double> distance = new LinkedHashMap<>();
        for (JsonObject o : items) {
            double[] p = position.of(o);
            double d = metres(lat, lon, p[0], p[1]);
            if (d <= radius) {
                inside.add(o);
                distance.put(o, d);
            }
        }
        inside.sort(Comparator.comparingDouble(distance::get));
        return inside.subList(0, Math.min(Math.max(0, size), inside.size()));
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
