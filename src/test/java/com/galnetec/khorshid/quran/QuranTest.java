/*
 * Robolectric tests for the Quran screens: sura list, reading screen, search, tafsir and reading
 * settings. They use the local server from TestUtil.server() and the offline database that
 * OfflineDatabaseImporter loads. The helpers locate the views the tests need: the reader opened
 * from an intent, a sura-list fragment by its "type" argument, the verse list, a view inside the
 * latest popup, and a tafsir author chosen through settings. withBookList puts a proxy in front of
 * the server and repoints the "api.base.url" system property, so tests that use it stop the proxy
 * and call TestUtil.server() again in finally. The static
 * QuranMainPageActivityOffline.interpretIsPremium flag is set only around the clicks that need the
 * purchase and is reset afterwards.
 */
package com.galnetec.khorshid.quran;

import static com.galnetec.khorshid.TestUtil.next;
import static com.galnetec.khorshid.TestUtil.open;
import static com.galnetec.khorshid.TestUtil.row;
import static com.galnetec.khorshid.TestUtil.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.AdvancedSettingActivity;
import com.galnetec.khorshid.activities.QuranMainPageActivityOffline;
import com.galnetec.khorshid.activities.SearchQuranActivity;
import com.galnetec.khorshid.activities.SoreListActivity;
import com.galnetec.khorshid.activities.TafsirActivity;
import com.galnetec.khorshid.adapters.QuarnAyeAdapter;
import com.galnetec.khorshid.adapters.QuranSearchPartAdapter;
import com.galnetec.khorshid.fragments.SoreListFragment;
import com.galnetec.khorshid.models.Aye;
import com.galnetec.khorshid.models.sql.OfflineDatabaseImporter;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.PrefUtils;
import com.privalio.activities.ActivationTafsirPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Jobs 5-9: sura list, reading screen, Quran search, tafsir and reading settings, from the sura list on. */
@RunWith(RobolectricTestRunner.class)
public class QuranTest {

    /**
     * Set to the application before each test and used for preferences, resources and the database
     * import.
     */
    Context context;

    @Before
    public void setUp() {
        // Called only for its effect; the returned server is not needed here.
        TestUtil.server();
        context = RuntimeEnvironment.getApplication();
    }

    void importDb() {
        // The import takes an empty callback, and completion is found by polling isImported
        // instead.
        OfflineDatabaseImporter.importDatabase(context, () -> { });
        TestUtil.idleUntil(() -> OfflineDatabaseImporter.isImported(context));
    }

    static QuranMainPageActivityOffline reader(Intent intent) {
        // setClass changes the given intent itself, so callers can pass a bare Intent with extras
        // and have it aimed at the reader.
        return open(QuranMainPageActivityOffline.class, intent.setClass(RuntimeEnvironment.getApplication(), QuranMainPageActivityOffline.class));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static SoreListFragment list(AppCompatActivity activity, String type) {
        // Returns the first list fragment whose "type" argument matches, for example "all" or
        // "bookmark". If none matches, the AssertionError names the missing type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SoreListFragment && type.equals(f.getArguments().getString("type")))
                return (SoreListFragment) f;
        }
        throw new AssertionError("no " + type + " list");
    }

    static RecyclerView ayes(Activity reader) {
        return reader.findViewById(R.id.ayeRecycler);
    }

    static View popup(int id) {
        // Only the most recently shown popup is searched, so the verse or settings menu must have
        // been opened just before.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void suraFromTheListShowsItsVersesWithTranslation() {
        SoreListActivity activity = Robolectric.buildActivity(SoreListActivity.class).setup().get();
        // Waits for both the database import and the "all" list to have rows, because either may
        // finish last.
        TestUtil.idleUntil(() -> OfflineDatabaseImporter.isImported(context) && list(activity, "all").soreList.size() > 0);
        RecyclerView all = (RecyclerView) list(activity, "all").getView();
        assertEquals("الفاتحة", text(row(all, 0), R.id.soreName));
        row(all, 0).performClick();

        // start returns the controller so the reader can be paused later to store the last visit.
        ActivityController<QuranMainPageActivityOffline> controller = start(QuranMainPageActivityOffline.class, next(activity));
        QuranMainPageActivityOffline reader = controller.get();
        assertEquals("الفاتحة", ((TextView) reader.findViewById(R.id.title)).getText().toString());
        // Al-Fatiha has seven verses, so the adapter must hold exactly 7 rows.
        assertEquals(7, ayes(reader).getAdapter().getItemCount());
        View second = row(ayes(reader), 1);
        assertTrue(text(second, R.id.aye_text).startsWith("نص تجريبي للآية 2"));
        // The subtitle holds the translation line for the same verse.
        assertEquals("ترجمه یک، آیه 2", text(second, R.id.subtitle_text));

        // leaving the screen stores the last visit, which the go-to dialog opens again
        controller.pause();
        // Pausing the reader stored "1" under the last-visit key, the sura that was opened.
        assertEquals("1", PrefUtils.getFromPrefs(context, "__LAST_VISIT_PARENT__", "0"));
        activity.findViewById(R.id.gotoBtn).performClick();
        // The go-to dialog's last-visit choice starts an intent with "last_visit" set to true.
        // Opening it shows the same 7 verses again.
        ShadowDialog.getLatestDialog().findViewById(R.id.last_visit).performClick();
        Intent lastVisit = next(activity);
        assertTrue(lastVisit.getBooleanExtra("last_visit", false));
        assertEquals(7, ayes(reader(lastVisit)).getAdapter().getItemCount());
    }

    @Test
    public void bookmarkedSuraShowsInTheBookmarkTab() throws Exception {
        SoreListActivity activity = Robolectric.buildActivity(SoreListActivity.class).setup().get();
        // At least two suras are needed, because the second one is bookmarked.
        TestUtil.idleUntil(() -> OfflineDatabaseImporter.isImported(context) && list(activity, "all").soreList.size() > 1);
        SoreListResponse second = list(activity, "all").soreList.get(1);
        row((RecyclerView) list(activity, "all").getView(), 1).findViewById(R.id.bookmarkBtn).performClick();
        // The bookmark tab of the same screen updates at once, without any waiting.
        assertEquals(second.getName(), list(activity, "bookmark").soreList.get(0).getName());

        // stored on the device and on the server
        SoreListActivity again = Robolectric.buildActivity(SoreListActivity.class).setup().get();
        // A new list screen reads the bookmark with no waiting, which shows it is kept on the
        // device.
        assertEquals(1, list(again, "bookmark").soreList.size());
        boolean onServer = false;
        for (SoreListResponse sura : KhorshidApiUtils.getKhorshidService().getSoreListResponse("", "sura", 10).execute().body())
            onServer |= sura.getSoreListId() == second.getSoreListId() && sura.getIsBookmark();
        assertTrue(onServer);

        // removing it from the bookmark tab empties the tab
        row((RecyclerView) list(again, "bookmark").getView(), 0).findViewById(R.id.bookmarkBtn).performClick();
        // Removing the bookmark from its own tab empties that tab at once.
        assertEquals(0, list(again, "bookmark").soreList.size());
    }

    @Test
    public void goToJuzOpensTheSuraOfItsFirstVerse() {
        SoreListActivity activity = Robolectric.buildActivity(SoreListActivity.class).setup().get();
        TestUtil.idleUntil(() -> OfflineDatabaseImporter.isImported(context));
        activity.findViewById(R.id.gotoBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.go_to_input)).setText("30");
        dialog.findViewById(R.id.ok_button).performClick();
        // Typing 30 and pressing OK without choosing juz or sura leaves the dialog open.
        assertTrue("no option chosen keeps the dialog", dialog.isShowing());
        dialog.findViewById(R.id.joz_layout).performClick();
        dialog.findViewById(R.id.ok_button).performClick();

        QuranMainPageActivityOffline reader = reader(next(activity));
        Aye first = null;
        // The loop keeps the last verse flagged as cursor. If none is flagged, first stays null
        // and the assertion below fails.
        for (Aye aye : ((QuarnAyeAdapter) ayes(reader).getAdapter()).ayeList)
            if (aye.isCursor()) first = aye;
        assertEquals("30", first.getJuz());
        assertEquals(first.getParentName(), ((TextView) reader.findViewById(R.id.title)).getText().toString());
        // the bismillah row comes first, then the verses
        assertEquals("به نام خداوند رحمتگر مهربان", text(row(ayes(reader), 0), R.id.subtitle_text));
    }

    @Test
    public void verseSearchFindsTheVerse() throws Exception {
        importDb();
        SearchQuranActivity search = Robolectric.buildActivity(SearchQuranActivity.class).setup().get();
        Fragment aya = null;
        // The search screen holds several fragments, and the verse search is the one whose
        // recycler uses QuranSearchPartAdapter. The loop keeps the last such fragment.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (((RecyclerView) f.getView().findViewById(R.id.search_items_recycler)).getAdapter() instanceof QuranSearchPartAdapter)
                aya = f;
        }
        RecyclerView results = aya.getView().findViewById(R.id.search_items_recycler);
        ((EditText) aya.getView().findViewById(R.id.search_input)).setText("للآية 5");
        // TestUtil.searchTyped is called after the query is typed, and then the test waits for
        // exactly one result.
        TestUtil.searchTyped();
        TestUtil.idleUntil(() -> results.getAdapter().getItemCount() == 1);
        // The result title writes the verse number in Persian digits, ۵, although the query used a
        // Latin 5.
        assertEquals("الفاتحة آیه ۵", text(row(results, 0), R.id.title));
        row(results, 0).performClick();

        QuranMainPageActivityOffline reader = reader(next(search));
        assertEquals(7, ayes(reader).getAdapter().getItemCount());
        // Index 4 is the fifth verse, counting from 0. The reader opens the whole sura with that
        // verse marked as cursor.
        assertTrue(((QuarnAyeAdapter) ayes(reader).getAdapter()).ayeList.get(4).isCursor());
    }

    @Test
    public void tafsirShowsForTheSuraAfterPurchaseAndForAVerse() {
        importDb();
        // The "category_id" extra 1 opens sura 1 in the reader directly, without the list.
        QuranMainPageActivityOffline reader = reader(new Intent().putExtra("category_id", 1));
        // the whole sura's interpretation needs the purchase
        reader.findViewById(R.id.tafsir_icon).performClick();
        // Without the purchase flag, the tafsir icon starts the activation page and not the
        // tafsir.
        assertEquals(ActivationTafsirPage.class.getName(), next(reader).getComponent().getClassName());
        // The flag is set only for this click and cleared right after, so it does not stay set for
        // later steps.
        QuranMainPageActivityOffline.interpretIsPremium = true;
        reader.findViewById(R.id.tafsir_icon).performClick();
        QuranMainPageActivityOffline.interpretIsPremium = false;
        TafsirActivity sura = open(TafsirActivity.class, next(reader));
        RecyclerView suraParts = sura.findViewById(R.id.tafsirRecycler);
        // the first author's parts load page after page from the first; then another author's
        TestUtil.idleUntil(() -> suraParts.getAdapter().getItemCount() == 7);
        assertEquals("تفسیر الف، آیه 1 سوره الفاتحة", text(row(suraParts, 0), R.id.tafsir_text));
        assertEquals("تفسیر الف، آیه 7 سوره الفاتحة", text(row(suraParts, 6), R.id.tafsir_text));
        // chooseAuthor picks list position 1, the second author. After the answers arrive it has 2
        // parts.
        chooseAuthor(sura, 1);
        TestUtil.idleUntilAnswered();
        assertEquals(2, suraParts.getAdapter().getItemCount());
        assertEquals("تفسیر ب، سوره الفاتحة، بخش 1", text(row(suraParts, 0), R.id.tafsir_text));
        // back to the first author: both its pages come from the cache, each part once
        chooseAuthor(sura, 0);
        // These rows are checked before any waiting, so they must come from what is already kept.
        assertEquals("تفسیر الف، آیه 1 سوره الفاتحة", text(row(suraParts, 0), R.id.tafsir_text));
        assertEquals("تفسیر الف، آیه 7 سوره الفاتحة", text(row(suraParts, 6), R.id.tafsir_text));
        TestUtil.idleUntilAnswered();
        // After every answer is in, the count is still 7, so no part was added twice.
        assertEquals(7, suraParts.getAdapter().getItemCount());

        // a verse's tafsir, with the authors now known, shows once
        row(ayes(reader), 2).performLongClick();
        popup(R.id.tafsir_layout).performClick();
        TafsirActivity tafsir = open(TafsirActivity.class, next(reader));
        RecyclerView parts = tafsir.findViewById(R.id.tafsirRecycler);
        TestUtil.idleUntil(() -> parts.getAdapter().getItemCount() > 0);
        TestUtil.idleUntilAnswered();
        // Waiting for all answers first makes the count of 1 show that the part was not listed
        // twice.
        assertEquals(1, parts.getAdapter().getItemCount());
        assertEquals("تفسیر الف، آیه 3 سوره الفاتحة", text(row(parts, 0), R.id.tafsir_text));
    }

    @Test
    public void suraTafsirShowsWhenTheServerListsOneBook() throws Exception {
        importDb();
        // the server lists one tafsir book only, and answers everything else as usual
        HttpServer oneBook = withBookList("[{\"id\":2,\"name\":\"تفسیر نمونه الف\"}]");
        try {
            QuranMainPageActivityOffline reader = reader(new Intent().putExtra("category_id", 1));
            QuranMainPageActivityOffline.interpretIsPremium = true;
            reader.findViewById(R.id.tafsir_icon).performClick();
            QuranMainPageActivityOffline.interpretIsPremium = false;
            RecyclerView parts = open(TafsirActivity.class, next(reader)).findViewById(R.id.tafsirRecycler);
            // With one listed book, the sura tafsir still loads all 7 parts.
            TestUtil.idleUntil(() -> parts.getAdapter().getItemCount() == 7);
            assertEquals("تفسیر الف، آیه 1 سوره الفاتحة", text(row(parts, 0), R.id.tafsir_text));
        } finally {
            // The proxy is stopped and TestUtil.server() is called as in setUp, so later tests do
            // not go to the stopped proxy.
            oneBook.stop(0);
            TestUtil.server();
        }
    }

    @Test
    public void suraTafsirOfAnotherBookDoesNotShowAnotherSurasKeptParts() throws Exception {
        importDb();
        // the server lists its two tafsir books and a third, 22: sura 112 with book 2 and sura 11 with book 22
        // read alike once their numbers are run together
        HttpServer threeBooks = withBookList("[{\"id\":2,\"name\":\"تفسیر نمونه الف\"},{\"id\":3,\"name\":\"تفسیر نمونه ب\"},{\"id\":22,\"name\":\"تفسیر نمونه ج\"}]");
        try {
            // sura 112's tafsir with the first book shows its part
            QuranMainPageActivityOffline ikhlas = reader(new Intent().putExtra("category_id", 112));
            // The purchase flag stays set for both suras here and is cleared in finally.
            QuranMainPageActivityOffline.interpretIsPremium = true;
            ikhlas.findViewById(R.id.tafsir_icon).performClick();
            RecyclerView first = open(TafsirActivity.class, next(ikhlas)).findViewById(R.id.tafsirRecycler);
            // Sura 112's tafsir has a single part.
            TestUtil.idleUntil(() -> first.getAdapter().getItemCount() == 1);
            assertEquals("تفسیر الف، آیه 1 سوره الإخلاص", text(row(first, 0), R.id.tafsir_text));

            // sura 11's tafsir with book 22, which has nothing for it
            QuranMainPageActivityOffline hud = reader(new Intent().putExtra("category_id", 11));
            hud.findViewById(R.id.tafsir_icon).performClick();
            TafsirActivity second = open(TafsirActivity.class, next(hud));
            RecyclerView parts = second.findViewById(R.id.tafsirRecycler);
            // Waiting for the answers first lets the book list load before the author dialog is
            // opened.
            TestUtil.idleUntilAnswered();
            // Position 2 is the third listed book, id 22.
            chooseAuthor(second, 2);
            TestUtil.idleUntilAnswered();
            // No parts must show, although parts of sura 112 with book 2 were fetched earlier in
            // this test.
            assertEquals(0, parts.getAdapter().getItemCount());
        } finally {
            QuranMainPageActivityOffline.interpretIsPremium = false;
            threeBooks.stop(0);
            TestUtil.server();
        }
    }

    /** A server in front of the replacement one, answering the book list with the given JSON and passing on the rest; the app is pointed at it. */
    static HttpServer withBookList(String books) throws Exception {
        // The real server's base URL is read first so that other requests can be passed on to it.
        String real = TestUtil.server().baseUrl();
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", exchange -> {
            // The whole URI, query included, is used. Dropping its leading "/" and adding it to
            // the base URL turns "/api/x?y" into the real server's "api/x?y".
            String uri = exchange.getRequestURI().toString();
            byte[] body;
            // A prefix match also catches the book list request when it carries a query string.
            if (uri.startsWith("/api/book/list")) {
                body = books.getBytes(StandardCharsets.UTF_8);
            } else {
                // Other requests are fetched from the real server by URL with a plain read, so
                // only the path and query are passed on, not the request method or body.
                try (InputStream in = new URL(real + uri.substring(1)).openStream()) {
                    body = in.readAllBytes();
                }
            }
            // Every answer, forwarded or not, goes out with status 200.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        front.start();
        // The trailing "/" in the base URL matches the forwarded paths, which lack their leading
        // slash.
        System.setProperty("api.base.url", "http://127.0.0.1:" + front.getAddress().getPort() + "/");
        return front;
    }

    static void chooseAuthor(TafsirActivity tafsir, int position) {
        // Opens the settings icon, then the author item in the popup, then the given row in the
        // dialog's azan_sound_recycler list.
        tafsir.findViewById(R.id.tafsir_setting_icon).performClick();
        popup(R.id.tafsir_type_layout).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.azan_sound_recycler), position).performClick();
    }

    @Test
    public void changedTranslatorAndFontSizeShowOnTheReadingScreenAndInAJuz() {
        importDb();
        // A controller is used so the reader can be paused and resumed to pick up the new
        // settings.
        ActivityController<QuranMainPageActivityOffline> controller = start(QuranMainPageActivityOffline.class,
                new Intent(context, QuranMainPageActivityOffline.class).putExtra("category_id", 1));
        QuranMainPageActivityOffline reader = controller.get();
        reader.findViewById(R.id.setting_icon).performClick();
        AdvancedSettingActivity settings = open(AdvancedSettingActivity.class, next(reader));
        // Waits until the settings screen shows the current translator before changing it.
        TestUtil.idleUntil(() -> "مترجم نمونه یک".equals(((TextView) settings.findViewById(R.id.translation_text)).getText().toString()));
        settings.findViewById(R.id.open_translator).performClick();
        RecyclerView translators = ShadowDialog.getLatestDialog().findViewById(R.id.persian_translator_recycler);
        // Row 1 in the translator dialog is the second translator, whose lines start with "ترجمه
        // دو".
        row(translators, 1).performClick();
        ((SeekBar) settings.findViewById(R.id.zoom_seek_bar)).setProgress(30);

        controller.pause().resume();
        TestUtil.idleUntil(() -> "ترجمه دو، آیه 1".equals(text(row(ayes(reader), 0), R.id.subtitle_text)));
        // The text size in pixels divided by scaledDensity gives the size in sp. At a
        // scaledDensity of 2, 60 px gives 30.
        assertEquals(30f, ((TextView) row(ayes(reader), 0).findViewById(R.id.aye_text)).getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // juz 30, whose sura is not yet stored in that translation, shows its verses in it
        SoreListActivity list = Robolectric.buildActivity(SoreListActivity.class).setup().get();
        list.findViewById(R.id.gotoBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.go_to_input)).setText("30");
        dialog.findViewById(R.id.joz_layout).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        QuarnAyeAdapter juz = (QuarnAyeAdapter) ayes(reader(next(list))).getAdapter();
        // Waits until the juz shows more than one row before reading its last verse.
        TestUtil.idleUntil(() -> juz.ayeList.size() > 1);
        // The last verse of the juz must carry the second translation.
        assertTrue(juz.ayeList.get(juz.ayeList.size() - 1).getSubtitle().startsWith("ترجمه دو"));
    }

    @Test
    public void translationToggleHidesItAndAVersePlaysItsRecitation() {
        importDb();
        QuranMainPageActivityOffline reader = reader(new Intent().putExtra("category_id", 1));
        reader.findViewById(R.id.translate_layout).performClick();
        // One click on the translation toggle hides the subtitle line of the verse rows.
        assertEquals(View.GONE, row(ayes(reader), 0).findViewById(R.id.subtitle_text).getVisibility());

        // The recitation address is the CDN base URL stored in preferences plus the file name that
        // the row 1 verse is expected to use.
        String url = PrefUtils.getFromPrefs(context, "__CURRENT_CDN_BASE_URL__", "") + "parhizgar_001002.mp3";
        // MediaInfo(500, 0) gives the shadow player a 500 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
        row(ayes(reader), 1).performLongClick();
        popup(R.id.play_layout).performClick();
        // Running the main looper lets playback start, so the verse is marked playing.
        shadowOf(Looper.getMainLooper()).idle();
        QuarnAyeAdapter adapter = (QuarnAyeAdapter) ayes(reader).getAdapter();
        assertTrue(adapter.ayeList.get(1).isPlaying());
        // Advancing 600 ms passes the 500 ms end of playback, so the playing mark must be cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(!adapter.ayeList.get(1).isPlaying());

        // playing closed the verse menu; one long-press opens it again
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(!menu.isShowing());
        // A single long press on another verse has to show the menu again.
        row(ayes(reader), 2).performLongClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
