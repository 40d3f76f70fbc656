package com.galnetec.khorshid.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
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

import java.io.File;

/** Job 10: a sura's recitation is queued from a reciter's page, downloaded, unzipped and renamed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void suraRecitationDownloadEndsOnDiskWithQueueEmptied() {
        TestUtil.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the home screen fetches the config that names the CDN
        Robolectric.buildActivity(CircularIntroActivity.class).setup();
        TestUtil.idleUntil(() -> !PrefUtils.getFromPrefs(app, "__CURRENT_CDN_BASE_URL__", "").isEmpty());
        // the Quran screen, opened once, keeps the sura list on the device
        Robolectric.buildActivity(SoreListActivity.class).setup();
        TestUtil.idleUntil(() -> OfflineDatabaseImporter.isImported(app));

        // drawer "download" -> Quran opens on the recitation tab, listing the reciters
        QuranDownloadManagerActivity manager = Robolectric.buildActivity(QuranDownloadManagerActivity.class).setup().get();
        ViewPager pager = manager.findViewById(R.id.view_pager);
        RecyclerView reciters = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.items_recycler);
        TestUtil.idleUntil(() -> reciters.getAdapter().getItemCount() > 0);
        row(reciters, 0).itemView.performClick();
        Intent inside = shadowOf(manager).getNextStartedActivity();
        String username = new Gson().fromJson(inside.getStringExtra("ghari"), Ghari.class).getUsername();

        // the reciter's page: tick the first sura and download
        QuranDownloadManagerInsideActivity page = Robolectric.buildActivity(QuranDownloadManagerInsideActivity.class, inside).setup().get();
        ((CheckBox) row(page.findViewById(R.id.items_recycler), 0).itemView.findViewById(R.id.checkbox)).setChecked(true);
        page.findViewById(R.id.download_icon).performClick();
        Intent queued = shadowOf(page).getNextStartedActivity();
        assertEquals(QuranDownloadManagerActivity.class.getName(), queued.getComponent().getClassName());

        Robolectric.buildActivity(QuranDownloadManagerActivity.class, queued).setup();
        DatabaseHandlerDownloadQueue queue = new DatabaseHandlerDownloadQueue(app);
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_download_folder).replace("/", "") + "/" + username + "_001");
        TestUtil.idleUntil(() -> queue.getDownloaded("quran").size() == 1);
        assertTrue(queue.getInQueueDownloads("quran").isEmpty() && queue.getInProgressDownloads("quran").isEmpty());
        assertTrue(new File(folder, "001001.kh").isFile() && new File(folder, "001007.kh").isFile());
        assertEquals(7, folder.list().length);
    }
}
