/*
 * Walks the prayer book, daily deeds, prayer search and hadith screens under Robolectric, with
 * TestUtil.server called before each test. Most tests start on home, click a circle item by its
 * title through fromHome, open the screen that click starts and follow list clicks down to a
 * reader. Rows are checked against fixed sample names and texts. shownFragmentList finds the list
 * of the visible AhadisFragment, which both the book and the hadith screens use for their tabs,
 * and parts reads a reader's MafatihInsidePartAdapter. The recitation tests also set the CDN base
 * URL in preferences, check downloads on disk and control media playback through
 * ShadowMediaPlayer.
 */
package com.galnetec.khorshid.mafatih;

import static com.galnetec.khorshid.TestUtil.next;
import static com.galnetec.khorshid.TestUtil.open;
import static com.galnetec.khorshid.TestUtil.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.AhadisActivity;
import com.galnetec.khorshid.activities.AhadisInsideActivity;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.activities.MafatihInsidePageActivity;
import com.galnetec.khorshid.activities.MafatihMainPage;
import com.galnetec.khorshid.activities.MafatihNewActivity;
import com.galnetec.khorshid.activities.SearchActivity;
import com.galnetec.khorshid.adapters.HadisInsideItemAdapter;
import com.galnetec.khorshid.adapters.HadisItemAdapter;
import com.galnetec.khorshid.adapters.MafatihItemAdapter;
import com.galnetec.khorshid.adapters.MafatihInsidePartAdapter;
import com.galnetec.khorshid.adapters.SearchPartAdapter;
import com.galnetec.khorshid.fragments.AhadisFragment;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.CircleLayout;
import com.galnetec.khorshid.utils.PrefUtils;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

/** Jobs 11, 13, 14: prayer book sections and reading, daily deeds, prayer search, hadith. */
@RunWith(RobolectricTestRunner.class)
public class MafatihTest {

    @Before
    public void server() {
        // Each test here reaches the server through the screens, so this call comes before any of
        // them.
        TestUtil.server();
    }

    /** Clicks the home item with this title and opens the screen it starts. */
    static Intent fromHome(String title) {
        // Builds a fresh home on each call, waits until its circle has children, then clicks every
        // child whose title matches; a duplicate title would be clicked twice, and with no match
        // nothing is clicked at all.
        CircularIntroActivity home = Robolectric.buildActivity(CircularIntroActivity.class).setup().get();
        CircleLayout circle = home.findViewById(R.id.circle_layout);
        TestUtil.idleUntil(() -> circle.getChildCount() > 0);
        for (int i = 0; i < circle.getChildCount(); i++)
            if (((TextView) circle.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title))
                circle.getChildAt(i).performClick();
        return next(home);
    }

    /** The list of the tab fragment on show. */
    static RecyclerView shownFragmentList(android.support.v7.app.AppCompatActivity activity) {
        // Only AhadisFragment instances count, and the first one not hidden is used; if none is
        // shown, the AssertionError below fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof AhadisFragment && !f.isHidden())
                return f.getView().findViewById(R.id.fragment_recycler);
        throw new AssertionError("no fragment on show");
    }

    static MafatihInsidePartAdapter parts(Activity reader) {
        // The cast holds only for reader screens whose ayeRecycler uses MafatihInsidePartAdapter.
        return (MafatihInsidePartAdapter) ((RecyclerView) reader.findViewById(R.id.ayeRecycler)).getAdapter();
    }

    static MafatihInsidePageActivity openFirstPrayer() {
        // Opens the book from its home item and waits for a fragment and a non-empty list before
        // reading that list.
        MafatihNewActivity book = open(MafatihNewActivity.class, fromHome("راز و نیاز"));
        TestUtil.idleUntil(() -> book.getSupportFragmentManager().getFragments().size() > 0
                && shownFragmentList(book).getAdapter().getItemCount() > 0);
        RecyclerView list = shownFragmentList(book);
        // Row 0 is checked to be the expected sample prayer before it is clicked, so later counts
        // and texts refer to that prayer.
        assertEquals("دعای نمونه صبحگاهی", ((HadisItemAdapter) list.getAdapter()).soreListResponses.get(0).getName());
        row(list, 0).performClick();
        return open(MafatihInsidePageActivity.class, next(book));
    }

    @Test
    public void prayerFromTheBookShowsItsTextAndTranslation() {
        MafatihInsidePageActivity reader = openFirstPrayer();
        // The sample prayer has three parts; row 0 shows its text and its translation, which is
        // visible before any setting is changed.
        assertEquals(3, parts(reader).getItemCount());
        View row = row(reader.findViewById(R.id.ayeRecycler), 0);
        assertEquals("دعاء تجريبي 1", ((TextView) row.findViewById(R.id.text)).getText().toString());
        TextView translation = row.findViewById(R.id.subtitle);
        assertEquals("ترجمه بخش 1", translation.getText().toString());
        assertEquals(View.VISIBLE, translation.getVisibility());

        // The quick setting hides the translation and sets the font size (the slider value), both remembered.
        reader.findViewById(R.id.setting_icon).performClick();
        // The setting icon opens a popup window, found here as the application's latest popup.
        View setting = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        setting.findViewById(R.id.translate_layout).performClick();
        ((SeekBar) setting.findViewById(R.id.zoom_seek_bar)).setProgress(24);
        // A second reader started from the same intent must pick up both settings, so they have to
        // be stored and not only applied to the open screen.
        MafatihInsidePageActivity again = open(MafatihInsidePageActivity.class, reader.getIntent());
        for (Activity shown : new Activity[]{reader, again}) {
            row = row(shown.findViewById(R.id.ayeRecycler), 0);
            assertEquals(View.GONE, row.findViewById(R.id.subtitle).getVisibility());
            // getTextSize is in pixels, so 24 sp is compared as 24 × scaledDensity; at a
            // scaledDensity of 2 the expected size would be 48 px, within 0.01.
            assertEquals(24 * shown.getResources().getDisplayMetrics().scaledDensity, ((TextView) row.findViewById(R.id.text)).getTextSize(), 0.01);
        }
    }

    @Test
    public void prayerRecitationIsDownloadedAndPlayed() {
        Application app = RuntimeEnvironment.getApplication();
        TestUtil.grantStorage();
        // Every data source is reported to the shadow player as 500 ms long with no preparation
        // delay, so play can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MafatihInsidePageActivity reader = openFirstPrayer();
        // the reciters of this prayer are offered, the first one chosen
        RecyclerView reciters = reader.findViewById(R.id.sound_recycler);
        // The adapter may not be set at first, so null is checked before the count; exactly one
        // reciter is expected.
        TestUtil.idleUntil(() -> reciters.getAdapter() != null && reciters.getAdapter().getItemCount() == 1);
        reader.findViewById(R.id.mic_icon).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.audio_layout).getVisibility());

        // Play is tried only after a CDN base URL has been stored; the failure test below shows
        // the download address depends on it.
        TestUtil.idleUntil(() -> !PrefUtils.getFromPrefs(app, "__CURRENT_CDN_BASE_URL__", "").isEmpty());
        // nothing downloaded yet: play offers the download, which lands unzipped on disk
        reader.findViewById(R.id.play_icon).performClick();
        // Accepting the dialog's offer starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertDialog_positiveButton).performClick();
        File folder = TestUtil.downloaded("doa_yek__1301");
        // The download counts as finished once this recitation's folder holds three entries after
        // unzipping.
        TestUtil.idleUntil(() -> folder.isDirectory() && folder.list().length == 3);

        // With the files in place, a second play starts playback: the first part is marked playing
        // and the window keeps the screen on.
        reader.findViewById(R.id.play_icon).performClick();
        assertTrue(parts(reader).getAyeList().get(0).isPlaying());
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void failedRecitationDownloadClosesItsProgressAndSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUtil.grantStorage();
        MafatihInsidePageActivity reader = openFirstPrayer();
        RecyclerView reciters = reader.findViewById(R.id.sound_recycler);
        TestUtil.idleUntil(() -> reciters.getAdapter() != null && reciters.getAdapter().getItemCount() == 1);
        reader.findViewById(R.id.mic_icon).performClick();

        // the download server cannot be reached
        TestUtil.idleUntil(() -> !PrefUtils.getFromPrefs(app, "__CURRENT_CDN_BASE_URL__", "").isEmpty());
        // Binding port 0 takes a free local port, and closing the socket when the block ends
        // leaves nothing listening there, so the stored URL cannot be reached.
        try (ServerSocket socket = new ServerSocket(0)) {
            PrefUtils.saveToPrefs(app, "__CURRENT_CDN_BASE_URL__", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        reader.findViewById(R.id.play_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertDialog_positiveButton).performClick();
        // The latest dialog after confirming is the download progress, recognised by its seek_bar.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing() && progress.findViewById(R.id.seek_bar) != null);
        String error = app.getString(R.string.network_error_messege);
        // The network error text must appear in a dialog; by then the progress must be closed and
        // no folder left on disk.
        TestUtil.idleUntil(() -> TestUtil.dialogMessage().equals(error));
        assertFalse(progress.isShowing());
        assertFalse(TestUtil.downloaded("doa_yek__1301").exists());
    }

    @Test
    public void dailyDeedsOpenADeed() {
        MafatihNewActivity book = open(MafatihNewActivity.class, fromHome("راز و نیاز"));
        CommonTabLayout tabs = book.findViewById(R.id.tab_layout);
        // The tab count is awaited before the weekdays tab is searched for by its title.
        TestUtil.idleUntil(() -> tabs.getTabCount() > 0);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (tabs.getTitleView(i).getText().toString().equals("ايام هفته")) tabs.getTitleView(i).performClick();
        // Idling the main looper lets the tab switch finish, so shownFragmentList sees the
        // fragment of the new tab.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) shownFragmentList(book).getParent()).findViewById(R.id.amaal_button).performClick();
        // amaal_button sits in the list's parent view; clicking it is expected to open the groups
        // screen.
        MafatihMainPage groups = open(MafatihMainPage.class, next(book));
        RecyclerView list = groups.findViewById(R.id.mafatih_sub_bab);
        // Two groups are expected, with the daily deeds group first.
        TestUtil.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("اعمال روزانه", ((MafatihItemAdapter) list.getAdapter()).babList.get(0).getName());
        row(list, 0).performClick();

        MafatihMainPage deeds = open(MafatihMainPage.class, next(groups));
        RecyclerView deedList = deeds.findViewById(R.id.mafatih_sub_bab);
        MafatihItemAdapter adapter = (MafatihItemAdapter) deedList.getAdapter();
        TestUtil.idleUntil(() -> adapter.getItemCount() == 2);
        // The two deeds may come in either order, so the morning one is found by name; if neither
        // name matches, index 1 is used and the next assertion fails.
        int morning = adapter.babList.get(0).getName().equals("ذکر صبحگاهی نمونه") ? 0 : 1;
        assertEquals("ذکر صبحگاهی نمونه", adapter.babList.get(morning).getName());
        row(deedList, morning).performClick();

        MafatihInsidePageActivity deed = open(MafatihInsidePageActivity.class, next(deeds));
        // The deed has two parts: the first carries its text and translation, the second carries
        // the repeat count as its bottom text.
        TestUtil.idleUntil(() -> parts(deed).getItemCount() == 2);
        assertEquals("ذكر تجريبي الأولى", parts(deed).getAyeList().get(0).getAye());
        assertEquals("ترجمه ذکر اول", parts(deed).getAyeList().get(0).getSubtitle());
        assertEquals("تکرار: ۳ بار", parts(deed).getAyeList().get(1).getBottomText());
    }

    @Test
    public void prayerSearchFindsAPrayer() {
        // Opens the book directly from an explicit intent instead of going through home.
        MafatihNewActivity book = open(MafatihNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), MafatihNewActivity.class));
        TestUtil.idleUntil(() -> book.getSupportFragmentManager().getFragments().size() > 0);
        book.findViewById(R.id.search_icon).performClick();
        SearchActivity search = open(SearchActivity.class, next(book));

        ((EditText) search.findViewById(R.id.search_input)).setText("شامگاهی");
        // The typed query is passed on through TestUtil.searchTyped before any results are
        // awaited.
        TestUtil.searchTyped();
        RecyclerView results = search.findViewById(R.id.search_items_recycler);
        // Exactly one prayer must match the query.
        TestUtil.idleUntil(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("دعای نمونه شامگاهی", ((SearchPartAdapter) results.getAdapter()).ayeList.get(0).getName());
        row(results, 0).performClick();

        MafatihInsidePageActivity reader = open(MafatihInsidePageActivity.class, next(search));
        // The prayer found by search opens in the reader with two parts.
        assertEquals(2, parts(reader).getItemCount());
        assertEquals("ترجمه بخش 2", parts(reader).getAyeList().get(1).getSubtitle());
    }

    @Test
    public void hadithListKeepsItsRowsAndOpensAHadithAfterTheScreenIsRecreated() {
        // TestUtil.start keeps the ActivityController so the screen can be recreated below; two
        // fragments must exist and the shown list must hold two rows.
        ActivityController<AhadisActivity> controller = TestUtil.start(AhadisActivity.class, fromHome("احادیث"));
        TestUtil.idleUntil(() -> controller.get().getSupportFragmentManager().getFragments().size() == 2
                && shownFragmentList(controller.get()).getAdapter().getItemCount() == 2);

        // the screen is turned: the system re-creates it with its lists
        controller.recreate();
        // get now returns the recreated instance, so the lists are read from it and not from the
        // first one.
        AhadisActivity hadis = controller.get();
        // Pending work of the new instance is let finish before its rows are read.
        TestUtil.idleUntilAnswered();
        RecyclerView list = shownFragmentList(hadis);
        List<SoreListResponse> rows = ((HadisItemAdapter) list.getAdapter()).soreListResponses;
        // The same two hadith categories must be present, in the same order, after recreation.
        assertEquals(2, rows.size());
        assertEquals("راستگویی", rows.get(0).getName());
        assertEquals("مهربانی", rows.get(1).getName());
        row(list, 0).performClick();

        AhadisInsideActivity inside = open(AhadisInsideActivity.class, next(hadis));
        HadisInsideItemAdapter adapter = (HadisInsideItemAdapter) ((RecyclerView) inside.findViewById(R.id.part_recycler)).getAdapter();
        TestUtil.idleUntil(() -> adapter.getItemCount() == 2);
        assertEquals("حديث تجريبي 1", adapter.partListResponses.get(0).getText());
    }

    @Test
    public void hadithCategoryOpensItsHadiths() {
        // Follows the same path without recreation, and also checks the row text on screen, not
        // only in the adapter.
        AhadisActivity hadis = open(AhadisActivity.class, fromHome("احادیث"));
        TestUtil.idleUntil(() -> hadis.getSupportFragmentManager().getFragments().size() == 2
                && shownFragmentList(hadis).getAdapter().getItemCount() == 2);
        RecyclerView list = shownFragmentList(hadis);
        assertEquals("راستگویی", ((HadisItemAdapter) list.getAdapter()).soreListResponses.get(0).getName());
        row(list, 0).performClick();

        AhadisInsideActivity inside = open(AhadisInsideActivity.class, next(hadis));
        RecyclerView parts = inside.findViewById(R.id.part_recycler);
        HadisInsideItemAdapter adapter = (HadisInsideItemAdapter) parts.getAdapter();
        TestUtil.idleUntil(() -> adapter.getItemCount() == 2);
        assertEquals("حديث تجريبي 1", adapter.partListResponses.get(0).getText());
        assertEquals("حديث تجريبي 1", ((TextView) row(parts, 0).findViewById(R.id.title)).getText().toString());

        // each tab shows an icon, and another one while it is the chosen tab
        CommonTabLayout tabs = hadis.findViewById(R.id.tab_layout);
        // icons[tab][0] holds the resource id of the tab's top drawable while another tab is
        // chosen, and icons[tab][1] while the tab itself is chosen; a missing drawable is stored
        // as 0.
        int[][] icons = new int[2][2];
        for (int chosen = 0; chosen < 2; chosen++) {
            // Choosing tab 0 and then tab 1 fills each cell once; for example, chosen = 0 fills
            // icons[0][1] and icons[1][0].
            tabs.setCurrentTab(chosen);
            for (int tab = 0; tab < 2; tab++) {
                Drawable icon = tabs.getTitleView(tab).getCompoundDrawables()[1];
                icons[tab][tab == chosen ? 1 : 0] = icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
            }
        }
        // Each tab must have both icons, and the two must differ.
        for (int[] tab : icons) {
            assertTrue(tab[0] != 0 && tab[1] != 0);
            assertNotEquals(tab[0], tab[1]);
        }
    }
}
