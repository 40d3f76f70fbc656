package com.galnetec.khorshid.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.TestUtil;
import com.galnetec.khorshid.activities.AudiodAndVideosFirstPageActivity;
import com.galnetec.khorshid.activities.AudiosAndVideosMainPageActivity;
import com.galnetec.khorshid.activities.AudiosAndVideosMiddlePageActivity;
import com.galnetec.khorshid.activities.ExoVideoPlayerActivity;
import com.galnetec.khorshid.activities.PlayerPendingIntentActivity;
import com.galnetec.khorshid.activities.VideoPlayerActivity;
import com.galnetec.khorshid.player.JcPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Job 15: a media category's tab lists its audios; one is downloaded, then plays in the player
 * service. Sub-categories and a eulogy category's persons open with their audios; a video and a
 * live item open their players.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** Home -> media: the category at that row of the first page, opened as tabs. */
    private static AudiosAndVideosMainPageActivity category(int position) {
        AudiodAndVideosFirstPageActivity first = Robolectric.buildActivity(AudiodAndVideosFirstPageActivity.class).setup().get();
        RecyclerView categories = first.findViewById(R.id.audio_and_video_recycler);
        TestUtil.idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > position);
        TestUtil.row(categories, position).performClick();
        AudiosAndVideosMainPageActivity page = TestUtil.open(AudiosAndVideosMainPageActivity.class, TestUtil.next(first));
        ViewPager pager = page.findViewById(R.id.view_pager);
        TestUtil.idleUntil(() -> pager.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return page;
    }

    /** The list of a category's first tab. */
    private static RecyclerView firstTab(AudiosAndVideosMainPageActivity page) {
        return TestUtil.page(page.findViewById(R.id.view_pager), 0).findViewById(R.id.fragment_recycler);
    }

    /** The middle page a tap on the list's first row opens, once its list has items. */
    private static RecyclerView middlePage(AudiosAndVideosMainPageActivity page, int list) {
        TestUtil.row(firstTab(page), 0).performClick();
        RecyclerView items = TestUtil.open(AudiosAndVideosMiddlePageActivity.class, TestUtil.next(page)).findViewById(list);
        TestUtil.idleUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        return items;
    }

    @Test
    public void categoryListsItemsAndPlayingOneStartsThePlayer() {
        TestUtil.server();
        App app = (App) RuntimeEnvironment.getApplication();
        TestUtil.grantStorage();
        // the device: a player service to bind to, and a media player that knows every file
        JcPlayerService service = Robolectric.setupService(JcPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JcPlayerService.class), service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));

        // home -> media: the first category ("audio") as tabs
        RecyclerView items = firstTab(category(0));
        assertEquals(3, items.getAdapter().getItemCount());
        View row = TestUtil.row(items, 0);
        String title = ((TextView) row.findViewById(R.id.item_title)).getText().toString();

        // first tap downloads the audio (kept as .kh), the second plays it
        row.findViewById(R.id.item_image_option).performClick();
        File kh = TestUtil.downloaded("a1.kh");
        TestUtil.idleUntil(kh::isFile);
        TestUtil.row(items, 0).findViewById(R.id.item_image_option).performClick();
        TestUtil.idleUntil(() -> app.getJcPlayerService() != null && app.getJcPlayerService().getIsPlaying());
        assertEquals(title, app.getJcAudio().getTitle());
        // playing, the service is in the foreground, so leaving the app does not end it
        assertEquals(880, shadowOf(service).getLastForegroundNotificationId());

        // the player notification opens the player screen
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(880));
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(880).contentIntent).getSavedIntent();
        PlayerPendingIntentActivity player = TestUtil.open(PlayerPendingIntentActivity.class, tapped);
        assertEquals(title, ((TextView) player.findViewById(R.id.jc_player_title)).getText().toString());
    }

    @Test
    public void subCategoryAndEulogyPersonsOpenWithTheirAudios() {
        TestUtil.server();
        // rows: lectures, videos (sub-categories), eulogies (persons), films, live, eulogy gatherings
        assertEquals(2, middlePage(category(1), R.id.item_recycler).getAdapter().getItemCount());

        // a eulogy sub-category lists its persons; a person lists their contents
        RecyclerView persons = middlePage(category(5), R.id.sub_category_recycler);
        assertEquals(2, persons.getAdapter().getItemCount());
        AudiosAndVideosMiddlePageActivity shown = (AudiosAndVideosMiddlePageActivity) persons.getContext();
        TestUtil.row(persons, 0).performClick();
        AudiosAndVideosMiddlePageActivity person = TestUtil.open(AudiosAndVideosMiddlePageActivity.class, TestUtil.next(shown));
        RecyclerView contents = person.findViewById(R.id.sub_category_recycler);
        TestUtil.idleUntil(() -> contents.getAdapter() != null && contents.getAdapter().getItemCount() == 1);
    }

    @Test
    public void filmPlaysInTheVideoPlayerAndALiveItemStreams() throws Exception {
        TestUtil.server();
        TestUtil.grantStorage();
        AudiosAndVideosMainPageActivity films = category(3);
        RecyclerView items = firstTab(films);
        TestUtil.row(items, 0).findViewById(R.id.item_image_option).performClick();
        File kh = TestUtil.downloaded("v31.kh");
        TestUtil.idleUntil(kh::isFile);
        TestUtil.row(items, 0).findViewById(R.id.item_image_option).performClick();
        Intent video = TestUtil.next(films);
        TestUtil.open(VideoPlayerActivity.class, video);
        assertEquals(kh.getAbsolutePath(), video.getStringExtra("video_path"));

        AudiosAndVideosMainPageActivity live = category(4);
        TestUtil.row(firstTab(live), 0).performClick();
        Intent stream = TestUtil.next(live);
        TestUtil.open(ExoVideoPlayerActivity.class, stream);
        assertTrue(stream.getStringExtra("video_path").endsWith("/media/live/haram.m3u8"));
        // the server answers the live address with a playlist whose segment it serves too
        URL playlist = new URL(stream.getStringExtra("video_path"));
        HttpURLConnection answer = (HttpURLConnection) playlist.openConnection();
        assertEquals(200, answer.getResponseCode());
        String segment = null;
        for (String line : new String(answer.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n"))
            if (line.startsWith("#EXTINF")) segment = "";
            else if ("".equals(segment)) segment = line.trim();
        assertEquals(200, ((HttpURLConnection) new URL(playlist, segment).openConnection()).getResponseCode());
    }

    @Test
    public void categoryTheServerRefusesOffersRetry() {
        TestUtil.server();
        // the short-clip category is listed by the server, which has no page for it and answers 404
        Intent clip = new Intent(RuntimeEnvironment.getApplication(), AudiosAndVideosMainPageActivity.class)
                .putExtra("title", "کلیپ کوتاه").putExtra("category_id", 404).putExtra("type", "clip");
        AudiosAndVideosMainPageActivity page = TestUtil.open(AudiosAndVideosMainPageActivity.class, clip);
        TestUtil.idleUntil(() -> TestUtil.dialogMessage().equals(page.getString(R.string.network_error_messege)));
        assertEquals("تلاش مجدد", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.MyAlertDialog_positiveButton)).getText().toString());
    }
}
