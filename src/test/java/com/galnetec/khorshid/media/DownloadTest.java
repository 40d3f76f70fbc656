package com.galnetec.khorshid.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.activities.QuranDownloadManagerActivity;
import com.galnetec.khorshid.activities.QuranDownloadManagerInsideActivity;
import com.galnetec.khorshid.activities.SoreListActivity;
import com.galnetec.khorshid.models.Ghari;
import com.galnetec.khorshid.models.sql.DatabaseHandlerDownloadQueue;
import com.galnetec.khorshid.models.sql.OfflineDatabaseImporter;
import com.galnetec.khorshid.utils.PrefUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;

/** Job 10: suras' recitations are queued from a reciter's page, downloaded, unzipped and renamed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void tickedSurasRecitationsEndOnDiskWithQueueEmptied() {
        Application app = RuntimeEnvironment.getApplication();
        QuranDownloadManagerInsideActivity page = tickedReciterPage();
        String username = new Gson().fromJson(page.getIntent().getStringExtra("ghari"), Ghari.class).getUsername();
        // download the ticked suras
        page.findViewById(R.id.download_icon).performClick();
        TestUtil.open(QuranDownloadManagerActivity.class, TestUtil.next(page));
        DatabaseHandlerDownloadQueue queue = new DatabaseHandlerDownloadQueue(app);
        TestUtil.idleUntil(() -> queue.getDownloaded("quran").size() == 2);
        assertTrue(queue.getInQueueDownloads("quran").isEmpty() && queue.getInProgressDownloads("quran").isEmpty());
        // exactly those two suras' recitations, one file per verse
        assertEquals(Set.of(username + "_108", username + "_112"), Set.of(TestUtil.downloaded("").list()));
        assertEquals(Set.of("108001.kh", "108002.kh", "108003.kh"), Set.of(TestUtil.downloaded(username + "_108").list()));
        assertEquals(Set.of("112001.kh", "112002.kh", "112003.kh", "112004.kh"), Set.of(TestUtil.downloaded(username + "_112").list()));
    }

    @Test
    public void suraWhoseArchiveCannotUnpackIsDroppedNotMarkedDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuranDownloadManagerInsideActivity page = tickedReciterPage();
        String username = new Gson().fromJson(page.getIntent().getStringExtra("ghari"), Ghari.class).getUsername();
        // a plain file already sits where al-Kawthar's folder must be made, so its archive cannot unpack
        File blocker = TestUtil.downloaded(username + "_108");
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        // download the ticked suras
        page.findViewById(R.id.download_icon).performClick();
        TestUtil.open(QuranDownloadManagerActivity.class, TestUtil.next(page));
        DatabaseHandlerDownloadQueue queue = new DatabaseHandlerDownloadQueue(app);
        TestUtil.idleUntil(() -> queue.getInQueueDownloads("quran").isEmpty() && queue.getInProgressDownloads("quran").isEmpty());
        // al-Kawthar leaves the queue with an error instead of being listed as downloaded; al-Ikhlas is
        assertEquals(1, queue.getDownloaded("quran").size());
        assertTrue(queue.getDownloaded("quran").get(0).getUrl().endsWith(username + "_112.zip"));
        assertEquals("بروز خطا در سرور، لطفا مجدد تلاش کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of("112001.kh", "112002.kh", "112003.kh", "112004.kh"), Set.of(TestUtil.downloaded(username + "_112").list()));
    }

    /** Opens the first reciter's page from the download manager with al-Kawthar (108) and al-Ikhlas (112) ticked. */
    private static QuranDownloadManagerInsideActivity tickedReciterPage() {
        TestUtil.server();
        Application app = RuntimeEnvironment.getApplication();
        TestUtil.grantStorage();
        // the home screen fetches the config that names the CDN
        Robolectric.buildActivity(CircularIntroActivity.class).setup();
        TestUtil.idleUntil(() -> !PrefUtils.getFromPrefs(app, "__CURRENT_CDN_BASE_URL__", "").isEmpty());
        // the Quran screen, opened once, keeps the sura list on the device
        Robolectric.buildActivity(SoreListActivity.class).setup();
        TestUtil.idleUntil(() -> OfflineDatabaseImporter.isImported(app));

        // drawer "download" -> Quran opens on the recitation tab, listing the reciters
        QuranDownloadManagerActivity manager = Robolectric.buildActivity(QuranDownloadManagerActivity.class).setup().get();
        ViewPager pager = manager.findViewById(R.id.view_pager);
        RecyclerView reciters = TestUtil.page(pager, pager.getCurrentItem()).findViewById(R.id.items_recycler);
        TestUtil.idleUntil(() -> reciters.getAdapter().getItemCount() > 0);
        TestUtil.row(reciters, 0).performClick();
        Intent inside = TestUtil.next(manager);

        // the reciter's page lists the whole Quran: tick al-Kawthar (108) and al-Ikhlas (112)
        QuranDownloadManagerInsideActivity page = TestUtil.open(QuranDownloadManagerInsideActivity.class, inside);
        RecyclerView suras = page.findViewById(R.id.items_recycler);
        assertEquals(114, suras.getAdapter().getItemCount());
        for (int row : new int[]{107, 111}) {
            suras.scrollToPosition(row);
            ((CheckBox) TestUtil.row(suras, row).findViewById(R.id.checkbox)).setChecked(true);
        }
        return page;
    }

    @Test
    public void firstOpenListsTheRecitersOfBothTabs() {
        TestUtil.server();
        QuranDownloadManagerActivity manager = Robolectric.buildActivity(QuranDownloadManagerActivity.class).setup().get();
        ViewPager pager = manager.findViewById(R.id.view_pager);
        // "ترجمه گویا" lists the Persian reciter, "تلاوت" the two Arabic ones, each from its own reply
        RecyclerView persian = TestUtil.page(pager, 1).findViewById(R.id.items_recycler);
        RecyclerView arabic = TestUtil.page(pager, 2).findViewById(R.id.items_recycler);
        TestUtil.idleUntilAnswered();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, persian.getAdapter().getItemCount());
        assertEquals(2, arabic.getAdapter().getItemCount());
    }
}
